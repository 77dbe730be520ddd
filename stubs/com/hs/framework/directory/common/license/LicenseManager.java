/*
 * Stand-in for the licence component, which cannot be had here. It always refuses: there is no
 * licence, no key and no key generator, and no check passes.
 */
package com.hs.framework.directory.common.license;

/**
 * Licence checks. No licence is installed here, so every check refuses.
 */
public class LicenseManager {

	/**
	 * Always refuses: no licence is installed, so there is no header.
	 *
	 * @throws IllegalStateException always
	 */
	public static LicenseHeader getLicenseHeader(String communityID) {
		throw new IllegalStateException("No licence is installed (community " + communityID + ")");
	}

	/**
	 * There are no licence files to load here; returns at once.
	 */
	public static void reload() {
	}

	/**
	 * Always refuses: no licence is installed.
	 *
	 * @throws LicenseException always
	 */
	public static void isValidLicenseForRegisteredUser(String communityID, boolean registered, int count) throws LicenseException {
		throw new LicenseException("No valid licence: no licence is installed (community " + communityID + ")");
	}
}
