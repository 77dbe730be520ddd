/*
 * Stand-in for the licence component, which cannot be had here. It always refuses: there is no
 * licence, no key and no key generator, and no check passes.
 */
package com.hs.framework.directory.common.license;

/**
 * Raised when a licence check fails.
 */
public class LicenseException extends Exception {

	private static final long serialVersionUID = 1L;

	public LicenseException(String message) {
		super(message);
	}
}
