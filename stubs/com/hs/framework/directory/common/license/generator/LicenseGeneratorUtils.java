/*
 * Stand-in for the licence component, which cannot be had here. It always refuses: there is no
 * licence, no key and no key generator, and no check passes.
 */
package com.hs.framework.directory.common.license.generator;

import com.hs.framework.directory.common.license.LicenseException;
import com.hs.framework.directory.common.license.LicenseInfo;

import java.io.File;

/**
 * Licence key generation. Not available here: every call refuses and nothing is made or written.
 */
public class LicenseGeneratorUtils {

	/**
	 * Always refuses; no key is made.
	 *
	 * @throws LicenseException always
	 */
	public static String generateKey(LicenseInfo info, boolean flag) throws LicenseException {
		throw new LicenseException("No licence generator is installed; no key can be made");
	}

	/**
	 * Always refuses; no file is written.
	 *
	 * @throws LicenseException always
	 */
	public static void saveLicenseFile(File file, String key, String name, String product) throws LicenseException {
		throw new LicenseException("No licence generator is installed; no licence file can be written");
	}
}
