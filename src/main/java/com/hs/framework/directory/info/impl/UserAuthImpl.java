package com.hs.framework.directory.info.impl;

import com.hs.framework.directory.info.UserAuth;

/**
 * Plain bean implementation of {@link UserAuth}.
 */
public class UserAuthImpl implements UserAuth {

	private String userID;

	private String auth;

	private String relID;

	public UserAuthImpl() {
	}

	/**
	 * @param userID holder of the auth
	 * @param auth auth code
	 * @param relID ID the grant relates to
	 */
	public UserAuthImpl(String userID, String auth, String relID) {
		this.userID = userID;
		this.auth = auth;
		this.relID = relID;
	}

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public String getAuth() {
		return auth;
	}

	public void setAuth(String auth) {
		this.auth = auth;
	}

	public String getRelID() {
		return relID;
	}

	public void setRelID(String relID) {
		this.relID = relID;
	}
}
