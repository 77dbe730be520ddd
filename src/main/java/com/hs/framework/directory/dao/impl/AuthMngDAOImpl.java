/*
 * Writes authority records to the dir_auth table: addAuth inserts a row, updateAuth rewrites the
 * non-key columns of the row with the same code, and deleteAuth removes that row by code. Each
 * method binds values from the Auth into a fixed parameterized statement and runs it through the
 * JdbcTemplate from AbstractDAO. The multi flag is stored as the string "1" or "0".
 */
package com.hs.framework.directory.dao.impl;

import com.hs.framework.directory.dao.AbstractDAO;
import com.hs.framework.directory.dao.AuthMngDAO;
import com.hs.framework.directory.info.Auth;
import com.hs.framework.directory.info.User;

/**
 * 권한 정보를 관리하는 DAO
 * 
 * @see Auth
 */
public class AuthMngDAOImpl extends AbstractDAO implements AuthMngDAO {

	private static String INSERT_AUTH =
		"INSERT INTO dir_auth( auth_code, auth_name, auth_desc, auth_type, auth_multi_f )" +
		"VALUES(?,?,?,?,?)";

	private static String DELETE_AUTH =
		"DELETE FROM dir_auth " +
		"WHERE auth_code = ?";

	/**
	 * auth_code comes after the four SET marks, so updateAuth binds the code last.
	 */
	private static String UPDATE_AUTH =
		"UPDATE dir_auth " +
		"SET " +
		"auth_name = ? , " +
		"auth_desc = ?, " +
		"auth_type = ?, " +
		"auth_multi_f = ? " +
		"WHERE auth_code = ?";

	public void addAuth(Auth auth, User modifier) {
		getJdbcTemplate().update(
				INSERT_AUTH,
				new Object[] { auth.getCode(), auth.getName(), auth.getDescription(), auth.getType(), auth.isMulti() ? "1" : "0" });

	}

	public void deleteAuth(Auth auth, User modifier) {
		getJdbcTemplate().update(DELETE_AUTH, new Object[]{auth.getCode()});	
	}

	public void updateAuth(Auth auth, User modifier) {
		getJdbcTemplate().update(
				UPDATE_AUTH,
				new Object[]{auth.getName(), auth.getDescription(), auth.getType(), auth.isMulti() ? "1" : "0", auth.getCode()});
	}
}
