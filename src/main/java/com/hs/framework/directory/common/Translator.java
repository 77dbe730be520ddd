/*
 * Converts between a string map and a line-based text form, and escapes values for CSV output.
 * translateToString writes each entry as key=value on its own line with the value URL-encoded in
 * UTF-8, and translateToMap reads that form back. Both report failures as OrgException, with text
 * taken from the static MessageSource, which the setter must fill before any failure is reported.
 */
package com.hs.framework.directory.common;

import com.hs.framework.directory.context.OrgException;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;

import org.apache.commons.lang.StringUtils;
import org.springframework.context.MessageSource;

public class Translator {
	private static MessageSource messageSource;
	/**
	 * Writes to a static field, so every static method uses the source from the most recently
	 * configured instance.
	 */
	public void setMessageSource(MessageSource messageSource) {
		Translator.messageSource = messageSource;
	}
	public static String translateToString(Map batchData) {
		StringBuffer sb = new StringBuffer();
		Iterator keys = batchData.keySet().iterator();
		while(keys.hasNext()) {
			String key = (String)keys.next();
			String s = (String)batchData.get(key);
			try {
				// Keys are written raw, so the round trip works only for keys without "=" or line
				// breaks; URL-encoding keeps a value's own newlines from splitting the line.
				sb.append(key).append("=").append(URLEncoder.encode(s,"UTF-8")).append("\n");
			} catch(UnsupportedEncodingException e) {
				String msg = messageSource.getMessage("directory.exception.10101.characterEncodingError", 
						null, "Charcter encoding error", Locale.getDefault());
				throw new OrgException(10101,msg);
			}
		}
		return sb.toString();
	}
	
	public static HashMap translateToMap(String value) {
		HashMap batchData = new HashMap();
		StringTokenizer st = new StringTokenizer(value,"\n");
		while(st.hasMoreTokens()) {
			try {
				String val = st.nextToken().trim();
				int idx = val.indexOf("=");
				// A line with no "=" gives idx -1, so substring throws, and the general catch
				// turns that into error 10103.
				String key = val.substring(0,idx);
				batchData.put(key , URLDecoder.decode(val.substring(idx+1),"UTF-8"));
			} catch(UnsupportedEncodingException e) {
				String msg = messageSource.getMessage("directory.exception.10101.characterEncodingError", 
						null, "Charcter encoding error", Locale.getDefault());
				throw new OrgException(10102,msg);
			} catch(Exception e) {
        String msg = messageSource.getMessage("directory.exception.10103.dataTranslateError", 
            null, "Data is not possible to be ranslated to Hash Map Data Type.", Locale.getDefault());
				throw new OrgException(10103,msg);
			}
		}
		return batchData;
	}
	
    public static String getCSVStr(String value) throws Exception {
    	
        if (value == null ) return "";
        
        // Line breaks are removed so that no value spans CSV lines. A value holding a quote or
        // comma is then quoted with its inner quotes doubled, so a"b,c becomes "a""b,c".
        value = StringUtils.replace(value,"\n","");
        value = StringUtils.replace(value,"\r","");
        
        if ( value.indexOf("\"") > -1 || value.indexOf(",") > -1 ) {
            value = "\"" + StringUtils.replace(value,"\"","\"\"") + "\"";
        }
        return value;
    }

}
