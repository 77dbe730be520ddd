package com.hs.framework.directory.config;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * Static access to the settings of the directory.
 * <p>
 * The settings come from {@code directory.properties} on the classpath, loaded once on first use;
 * a missing file means no settings. A value is looked up in this order: a value changed at run
 * time through {@link #setProperty(String, String)}, then a System property of the same key, then
 * the file.
 */
public class OrgConfigData {

	private static final String PROPERTIES_FILE = "directory.properties";

	private static Logger logger = Logger.getLogger(OrgConfigData.class);

	/**
	 * Settings read from the file; null until loaded.
	 */
	private static Properties fileProperties;

	/**
	 * Values changed at run time.
	 */
	private static final Map<String, String> changedProperties = new HashMap<String, String>();

	private static synchronized Properties getFileProperties() {
		if (fileProperties == null) {
			fileProperties = loadProperties();
		}
		return fileProperties;
	}

	private static Properties loadProperties() {
		Properties properties = new Properties();
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		if (loader == null) {
			loader = OrgConfigData.class.getClassLoader();
		}
		InputStream in = loader == null ? ClassLoader.getSystemResourceAsStream(PROPERTIES_FILE) : loader.getResourceAsStream(PROPERTIES_FILE);
		if (in == null) {
			logger.warn(PROPERTIES_FILE + " not found on the classpath; no settings are loaded");
			return properties;
		}
		try {
			properties.load(in);
		} catch (IOException e) {
			logger.warn("Can't read " + PROPERTIES_FILE + "; no settings are loaded", e);
			properties.clear();
		} finally {
			try {
				in.close();
			} catch (IOException e) {
				// nothing left to do
			}
		}
		return properties;
	}

	/**
	 * @return the value of the key, or null when it is not set
	 */
	public static String getProperty(String key) {
		synchronized (OrgConfigData.class) {
			if (changedProperties.containsKey(key)) {
				return changedProperties.get(key);
			}
		}
		String value = System.getProperty(key);
		if (value != null) {
			return value;
		}
		return getFileProperties().getProperty(key);
	}

	/**
	 * @return the value of the key, or defaultValue when it is not set or empty
	 */
	public static String getProperty(String key, String defaultValue) {
		String value = getProperty(key);
		if (value == null || value.length() == 0) {
			return defaultValue;
		}
		return value;
	}

	/**
	 * @return true when the value is "true" (ignoring case and surrounding blanks), else false
	 */
	public static boolean getPropertyForBoolean(String key) {
		return getPropertyForBoolean(key, false);
	}

	/**
	 * @return true when the value is "true" (ignoring case and surrounding blanks), defaultValue
	 *         when the key is not set or blank, else false
	 */
	public static boolean getPropertyForBoolean(String key, boolean defaultValue) {
		String value = getProperty(key);
		if (value == null || value.trim().length() == 0) {
			return defaultValue;
		}
		return "true".equalsIgnoreCase(value.trim());
	}

	/**
	 * @return the value as an int, or defaultValue when it is not set or not a number
	 */
	public static int getPropertyForInt(String key, int defaultValue) {
		String value = getProperty(key);
		if (value == null) {
			return defaultValue;
		}
		try {
			return Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	/**
	 * Changes the running value of the key (in memory only; the file is not written). A null
	 * value drops the change, so the System property or the file applies again.
	 */
	public static synchronized void setProperty(String key, String value) {
		if (value == null) {
			changedProperties.remove(key);
		} else {
			changedProperties.put(key, value);
		}
	}
}
