package com.hs.framework.directory.info;

/**
 * A role grant: a user (or dept) holds an auth code towards a related user or dept.
 */
public interface UserAuth {

	String getUserID();

	void setUserID(String userID);

	String getAuth();

	void setAuth(String auth);

	String getRelID();

	void setRelID(String relID);
}
