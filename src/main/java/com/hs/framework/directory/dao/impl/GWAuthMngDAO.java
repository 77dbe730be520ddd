/*
 * Inserts, updates and deletes rows of dir_auth, which are keyed by auth_code, using the inherited
 * JdbcTemplate and positional parameters.
 */
package com.hs.framework.directory.dao.impl;

import com.hs.framework.directory.dao.AbstractDAO;
import com.hs.framework.directory.dao.AuthMngDAO;
import com.hs.framework.directory.info.Auth;
import com.hs.framework.directory.info.User;

public class GWAuthMngDAO extends AbstractDAO implements AuthMngDAO{

	private static String INSERT_AUTH = "INSERT INTO dir_auth( auth_code, auth_name, auth_desc, auth_type, auth_multi_f )VALUES(?,?,?,?,?)";
	private static String DELETE_AUTH = "DELETE FROM dir_auth WHERE auth_code = ?";
	private static String UPDATE_AUTH = "UPDATE dir_auth SET auth_name = ? , auth_desc = ?, auth_type = ?, auth_multi_f = ? WHERE auth_code = ?";
	
	/**
	 * The multi flag is stored as the string "1" for true and "0" for false, and updateAuth writes
	 * it the same way.
	 */
	public void addAuth(Auth auth, User modifier) {
		getJdbcTemplate().update(INSERT_AUTH, 
				new Object[]{
					auth.getCode(), 
					auth.getName(),
					auth.getDescription(),
					auth.getType(),
					auth.isMulti()? "1" : "0"
				});		
	}

	/**
	 * Only the code of the given Auth reaches the statement, so its other fields have no effect.
	 */
	public void deleteAuth(Auth auth, User modifier) {
		getJdbcTemplate().update(DELETE_AUTH, new Object[]{auth.getCode()});		
	}

	/**
	 * auth_code is the key and stays unchanged here; it is bound last to match the WHERE
	 * placeholder.
	 */
	public void updateAuth(Auth auth, User modifier) {
		getJdbcTemplate().update(UPDATE_AUTH, 
				new Object[]{
					auth.getName(),
					auth.getDescription(),
					auth.getType(),
					auth.isMulti()? "1" : "0",
					auth.getCode()
				});		
	}

}
