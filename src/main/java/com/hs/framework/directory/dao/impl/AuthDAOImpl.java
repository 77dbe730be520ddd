package com.hs.framework.directory.dao.impl;

import com.hs.framework.directory.dao.AbstractDAO;
import com.hs.framework.directory.dao.AuthDAO;
import com.hs.framework.directory.info.Auth;
import com.hs.framework.directory.info.UserAuth;
import com.hs.framework.directory.info.impl.AuthImpl;
import com.hs.framework.directory.info.impl.UserAuthImpl;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import org.springframework.jdbc.core.RowMapper;

/**
 * 권한 조회 DAO implementation (tables dir_auth and usr_auth). A lookup that finds nothing
 * returns null; lists are never null.
 */
public class AuthDAOImpl extends AbstractDAO implements AuthDAO {

	private static final String SELECT_AUTH =
		"SELECT auth_code, auth_name, auth_desc, auth_type, auth_multi_f FROM dir_auth WHERE auth_code = ?";

	private static final String COUNT_USER_AUTH_BY_AUTH =
		"SELECT COUNT(*) FROM usr_auth WHERE auth = ?";

	private static final String SELECT_USER_AUTH =
		"SELECT user_id, auth, rel_id FROM usr_auth WHERE user_id = ? AND auth = ? ORDER BY rel_id";

	private static final String SELECT_USER_AUTH_BY_REL_ID =
		"SELECT user_id, auth, rel_id FROM usr_auth WHERE user_id = ? AND auth = ? AND rel_id = ? ORDER BY rel_id";

	/**
	 * 권한 정보를 조회한다
	 * @param authCode 권한코드
	 */
	public Auth getAuth(String authCode) {
		return first(getJdbcTemplate().query(SELECT_AUTH, new Object[] { authCode }, authRowMapper));
	}

	/**
	 * True when any usr_auth row grants the auth.
	 */
	public boolean isAuthInUse(String authCode) {
		return getJdbcTemplate().queryForInt(COUNT_USER_AUTH_BY_AUTH, new Object[] { authCode }) > 0;
	}

	/**
	 * The usr_auth rows held by userID with the auth; a null relID matches every relID.
	 */
	public List<UserAuth> getUserAuthList(String userID, String relID, String authCode) {
		if (relID == null) {
			return getJdbcTemplate().query(SELECT_USER_AUTH, new Object[] { userID, authCode }, userAuthRowMapper);
		}
		return getJdbcTemplate().query(SELECT_USER_AUTH_BY_REL_ID, new Object[] { userID, authCode, relID }, userAuthRowMapper);
	}

	/**
	 * auth_multi_f "1" gives true; any other value, null included, gives false.
	 */
	private static RowMapper<Auth> authRowMapper = new RowMapper<Auth>() {
		public Auth mapRow(ResultSet rs, int rowNum) throws SQLException {
			AuthImpl auth = new AuthImpl();
			auth.setCode(rs.getString("auth_code"));
			auth.setName(rs.getString("auth_name"));
			auth.setDescription(rs.getString("auth_desc"));
			auth.setType(rs.getString("auth_type"));
			auth.setMulti("1".equals(rs.getString("auth_multi_f")));
			return auth;
		}
	};

	private static RowMapper<UserAuth> userAuthRowMapper = new RowMapper<UserAuth>() {
		public UserAuth mapRow(ResultSet rs, int rowNum) throws SQLException {
			return new UserAuthImpl(rs.getString("user_id"), rs.getString("auth"), rs.getString("rel_id"));
		}
	};
}
