/*
 * Stand-in for the licence component, which cannot be had here. It always refuses: there is no
 * licence, no key and no key generator, and no check passes.
 */
package com.hs.framework.directory.common.license;

/**
 * Header of a licence, holding its values.
 */
public class LicenseHeader {

	private final LicenseInfo licenseInfo;

	public LicenseHeader(LicenseInfo licenseInfo) {
		this.licenseInfo = licenseInfo;
	}

	public LicenseInfo getLicenseInfo() {
		return licenseInfo;
	}
}
