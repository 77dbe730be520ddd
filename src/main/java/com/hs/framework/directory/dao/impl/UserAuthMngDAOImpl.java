/*
 * Grants and revokes user authorities in the usr_auth table, where a row is identified by user_id,
 * auth and rel_id together. Single rows are inserted or deleted by all three keys, and bulk
 * deletes go by user, by rel_id, by a user plus authority types looked up in dir_auth, or by
 * several users for one rel_id and auth. The list-driven deletes build an IN list of '?' markers
 * with MessageFormat and pass values in the same order as the markers.
 */
package com.hs.framework.directory.dao.impl;

import com.hs.framework.directory.dao.AbstractDAO;
import com.hs.framework.directory.dao.UserAuthMngDAO;
import com.hs.framework.directory.info.User;
import com.hs.framework.directory.info.UserAuth;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

public class UserAuthMngDAOImpl extends AbstractDAO  implements UserAuthMngDAO {
	
	private static String INSERT_USERAUTH   = "INSERT INTO usr_auth( user_id, auth,  rel_id )VALUES(?,?,?)";
	private static String DELETE_USERAUTH  = "DELETE FROM usr_auth WHERE user_id = ? AND auth = ? AND rel_id = ?";
	private static String DELETE_USERAUTH_USER = "DELETE FROM usr_auth WHERE user_id = ?";
	private static String DELETE_USERAUTH_RELID = "DELETE FROM usr_auth WHERE rel_id = ?";
	/**
	 * MessageFormat replaces {0} with one '?' per authority type; the subquery turns those types
	 * into auth codes through dir_auth.
	 */
	private static String DELETE_USERAUTH_USERANDTYPE = "DELETE FROM usr_auth WHERE user_id = ? AND auth IN (SELECT auth_code FROM dir_auth WHERE auth_type in ({0}))";
	
	private static String DELETE_USERAUTH_USERS = "DELETE FROM usr_auth WHERE user_id in ({0}) AND rel_id = ? AND auth = ? ";
	
		/**
		 * 사용자 권한을 추가한다   
		 * @param userAuth 사용자 권한 객체
		 * @param modifier 수정을 요청한 사용자
		 */	
	public void addUserAuth(UserAuth userAuth, User modifier) {
		getJdbcTemplate().update(INSERT_USERAUTH, 
			new Object[]{
				userAuth.getUserID(),
				userAuth.getAuth(),
				userAuth.getRelID()
			});
	}
	
	/**
	 * 사용자 권한을 삭제한다   
	 */	
	public void deleteUserAuth(UserAuth userAuth, User modifier) {
		getJdbcTemplate().update(DELETE_USERAUTH,
			new Object[]{
				userAuth.getUserID(),
				userAuth.getAuth(),
				userAuth.getRelID()
			});
	}
	
	/**
	 * 사용자 권한을 삭제한다
	 * @param userID 사용자 아이디
	 */	
	public void deleteUserAuth(String userID, User modifier) {
		getJdbcTemplate().update(DELETE_USERAUTH_USER, new Object[]{ userID });
	}

	/**
	 * 사용자의 권한을 삭제한다
	 */		
	public void deleteUserAuthWithType(String userID, List types, User modifier) {
		String macro = "";
		List params = new ArrayList();
		params.add(userID);
		// Builds the marker list and the parameters together: types [A, B, C] give "?,?,?" and
		// params [userID, A, B, C], with userID first to match the user_id placeholder.
		for (int i=0; i<types.size(); i++) {
			macro += ((i == 0) ? "?" : ",?");
			params.add(types.get(i));
		}
		MessageFormat format = new MessageFormat(DELETE_USERAUTH_USERANDTYPE);
		String sql = format.format(new String[]{ macro });
		
		getJdbcTemplate().update(sql, params.toArray());
	}
	
	/**
	 * 권한을 삭제한다
	 * @param relID 권한 아이디
	 */			
	public void deleteUserAuthByRelID(String relID, User modifier) {
		getJdbcTemplate().update(DELETE_USERAUTH_RELID, new Object[]{relID});
	}

	/**
	 * 사용자의 권한을 삭제한다
	 */	
	public void deleteUserAuth(List<String> userIDs, String relID, String auth, User modifier) {
		String macro ="";
		List params = new ArrayList();
		// User ids go first and relID and auth after them, because the IN list comes before rel_id
		// and auth in DELETE_USERAUTH_USERS.
		for(int i = 0;i < userIDs.size();i++) {
			macro += ((i == 0) ? "?" : ",?");
			params.add(userIDs.get(i));
		}
		params.add(relID);
		params.add(auth);
		
		MessageFormat format = new MessageFormat(DELETE_USERAUTH_USERS);
		String sql = format.format(new String[]{ macro });
		getJdbcTemplate().update(sql, params.toArray());
	}
}
