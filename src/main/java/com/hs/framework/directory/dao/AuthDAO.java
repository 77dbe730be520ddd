package com.hs.framework.directory.dao;

import com.hs.framework.directory.info.Auth;
import com.hs.framework.directory.info.UserAuth;

import java.util.List;

/**
 * 권한 조회 DAO (dir_auth, usr_auth). A lookup that finds nothing returns null.
 */
public interface AuthDAO {

	public Auth getAuth(String authCode);

	/**
	 * True when any usr_auth row grants the auth.
	 */
	public boolean isAuthInUse(String authCode);

	/**
	 * The usr_auth rows held by userID with the auth; a null relID matches every relID.
	 */
	public List<UserAuth> getUserAuthList(String userID, String relID, String authCode);
}
