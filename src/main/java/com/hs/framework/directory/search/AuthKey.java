package com.hs.framework.directory.search;

/**
 * Selects the users holding the given auth code.
 */
public class AuthKey extends SearchKey {

	private final String authCode;

	public AuthKey(String authCode) {
		this.authCode = authCode;
	}

	public String getAuthCode() {
		return authCode;
	}

	@Override
	public String toString() {
		return "AuthKey[" + authCode + "]";
	}
}
