/*
 * Reads and writes usr_global users and their usr_absence rows through Spring's JdbcTemplate, with
 * a few counts and deletes keyed by user. User queries start from SELECT_USER, append "AND ..."
 * conditions whose values go into a params list in marker order, end with ORDER_BY_SEQ and map
 * rows through userRowMapper. SearchQuery turns search keys into those conditions. Passwords and
 * emails pass through the inherited encryptPassword and encryptInformation before binding.
 */
package com.hs.framework.directory.dao.impl;

import com.hs.framework.directory.dao.AbstractDAO;
import com.hs.framework.directory.dao.UserDAO;
import com.hs.framework.directory.info.Absence;
import com.hs.framework.directory.info.User;
import com.hs.framework.directory.info.impl.AbsenceImpl;
import com.hs.framework.directory.info.impl.UserImpl;
import com.hs.framework.directory.search.SearchKey;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.springframework.jdbc.core.RowMapper;

/**
 * 사용자 조회를 위한 DAO implementation이다
 */
public class UserDAOImpl extends AbstractDAO implements UserDAO {

	/**
	 * Ends with "WHERE 1 = 1 " so each filter can be appended as "AND ..." without checking
	 * whether it is the first. The outer joins keep users whose position, rank or duty has no
	 * matching row, leaving that name null.
	 */
	private static final String SELECT_USER =
		"SELECT u.*, p.pos_name, r.rank_name, t.duty_name " +
		"FROM usr_global u " +
		"LEFT OUTER JOIN pos p ON p.pos_id = u.pos_id " +
		"LEFT OUTER JOIN rank r ON r.rank_id = u.rank_id " +
		"LEFT OUTER JOIN duty t ON t.duty_id = u.duty_id " +
		"WHERE 1 = 1 ";

	/**
	 * The leading space separates it from the last condition; user_id orders users with equal seq.
	 */
	private static final String ORDER_BY_SEQ = " ORDER BY u.seq, u.user_id";

	private static final String COUNT_USER_BY_CODE = "SELECT COUNT(*) FROM usr_global WHERE community_id = ? AND emp_code = ?";

	private static final String COUNT_USER_BY_LOGIN_ID = "SELECT COUNT(*) FROM usr_global WHERE community_id = ? AND login_id = ?";

	/**
	 * existEmail replaces both {0} with either nothing or a community filter. The two counts are
	 * added, so a match among users or among depts makes the sum positive.
	 */
	private static final String COUNT_EMAIL =
		"SELECT (SELECT COUNT(*) FROM usr_global WHERE e_mail = ? AND status <> '4' {0}) + " +
		"(SELECT COUNT(*) FROM dept_global WHERE e_mail = ? AND status <> '4' {0})";

	private static final String SELECT_LOGIN_PASSWORD = "SELECT login_passwd FROM usr_global WHERE user_id = ?";

	private static final String UPDATE_LOGIN_PASSWORD = "UPDATE usr_global SET login_passwd = ?, passwd_date = ?, modified_date = ? WHERE user_id = ?";

	private static final String SELECT_ABSENCE = "SELECT user_id, abs_sdate, abs_edate, not_sanc_id, abs_msg FROM usr_absence WHERE user_id = ? AND abs_sdate = ?";

	private static final String INSERT_ABSENCE = "INSERT INTO usr_absence ( user_id, abs_sdate, abs_edate, not_sanc_id, abs_msg ) VALUES (?,?,?,?,?)";

	private static final String UPDATE_ABSENCE = "UPDATE usr_absence SET user_id = ?, abs_sdate = ?, abs_edate = ?, not_sanc_id = ?, abs_msg = ? WHERE user_id = ? AND abs_sdate = ?";

	private static final String DELETE_ABSENCE = "DELETE FROM usr_absence WHERE user_id = ?";

	private static final String DELETE_AUTHENTICATION = "DELETE FROM usr_authentication WHERE user_id = ?";

	private static final String DELETE_GROUPS_BY_OWNER = "DELETE FROM usr_group WHERE owner_id = ?";

	public User getUser(String userID) {
		return first(getJdbcTemplate().query(SELECT_USER + "AND u.user_id = ?", new Object[] { userID }, userRowMapper));
	}

	public User getUser(String communityID, SearchKey key, boolean includeDeleted) {
		// A null deptID with scope 0 adds no dept filter, so only community, status and key narrow
		// the search before first is applied.
		return first(getUserList(communityID, null, 0, key, includeDeleted));
	}

	public List<User> getUserList(List<String> userIDs) {
		List<Object> params = new ArrayList<Object>();
		// in turns a null or empty list into "1 = 0", so the query still runs and returns nothing.
		// IDs [a, b] give "u.user_id IN (?, ?)" with params [a, b].
		String sql = SELECT_USER + "AND " + SearchQuery.in("u.user_id", userIDs, params) + ORDER_BY_SEQ;
		return getJdbcTemplate().query(sql, params.toArray(), userRowMapper);
	}

	/**
	 * Scope 1 keeps users of deptID itself, and scope 2 keeps users of any dept that dept_tree
	 * lists with par_id deptID. Any other scope adds no dept filter. A null communityID searches
	 * every community.
	 */
	public List<User> getUserList(String communityID, String deptID, int scope, SearchKey key, boolean includeDeleted) {
		List<Object> params = new ArrayList<Object>();
		StringBuilder sql = new StringBuilder(SELECT_USER);

		// Conditions and params are appended in step, so the values bind as community, then dept,
		// then the key's own values.
		if (communityID != null) {
			sql.append("AND u.community_id = ? ");
			params.add(communityID);
		}
		if (scope == 1) {
			sql.append("AND u.dept_id = ? ");
			params.add(deptID);
		} else if (scope == 2) {
			sql.append("AND u.dept_id IN (SELECT dt.dept_id FROM dept_tree dt WHERE dt.par_id = ?) ");
			params.add(deptID);
		}
		if (!includeDeleted) {
			sql.append("AND u.status <> '4' ");
		}
		if (key != null) {
			// toUserQuery adds its values to params itself and gives null for a key it cannot
			// express; that null becomes an exception instead of a dropped filter. An
			// ExpiryDateKey with operator "4", for instance, adds its date and returns
			// "u.expiry_date >= ?".
			String query = SearchQuery.toUserQuery(key, params);
			if (query == null) {
				throw new IllegalArgumentException(key.toString());
			}
			sql.append("AND ").append(query);
		}
		sql.append(ORDER_BY_SEQ);

		return getJdbcTemplate().query(sql.toString(), params.toArray(), userRowMapper);
	}

	public boolean existUserByCode(String communityID, String empCode) {
		return getJdbcTemplate().queryForInt(COUNT_USER_BY_CODE, new Object[] { communityID, empCode }) > 0;
	}

	public boolean existUserByLoginID(String communityID, String loginID) {
		return getJdbcTemplate().queryForInt(COUNT_USER_BY_LOGIN_ID, new Object[] { communityID, loginID }) > 0;
	}

	public boolean existEmail(String communityID, String email) {
		// The email is compared in the form that encryptInformation gives for the e_mail column.
		String value = encryptInformation("e_mail", email);
		if (communityID == null) {
			return getJdbcTemplate().queryForInt(COUNT_EMAIL.replace("{0}", ""), new Object[] { value, value }) > 0;
		}
		// Each subquery then ends with "AND community_id = ?", so the values bind as email,
		// community, email, community.
		return getJdbcTemplate().queryForInt(COUNT_EMAIL.replace("{0}", "AND community_id = ?"), new Object[] { value, communityID, value, communityID }) > 0;
	}

	public String getUserLoginPassword(String userID) {
		List<String> list = getJdbcTemplate().queryForList(SELECT_LOGIN_PASSWORD, new Object[] { userID }, String.class);
		return first(list);
	}

	public void updateLoginPassword(String userID, String loginPassword, boolean isCryptedPassword) {
		// Pass true for an already encrypted password so that it is not encrypted again.
		String password = isCryptedPassword ? loginPassword : encryptPassword(loginPassword);
		// One Date is used so that passwd_date and modified_date hold the same moment.
		Date now = new Date();
		getJdbcTemplate().update(UPDATE_LOGIN_PASSWORD, new Object[] { password, now, now, userID });
	}

	public Absence getAbsence(String userID, Date absSDate) {
		return first(getJdbcTemplate().query(SELECT_ABSENCE, new Object[] { userID, absSDate }, absenceRowMapper));
	}

	public void setAbsence(Absence oldAbsence, Absence newAbsence) {
		// Ordered like the columns of INSERT_ABSENCE and the SET list of UPDATE_ABSENCE.
		Object[] values = new Object[] { newAbsence.getUserID(), newAbsence.getAbsSDate(), newAbsence.getAbsEDate(), newAbsence.getNotSancID(), newAbsence.getAbsMsg() };
		if (oldAbsence == null) {
			getJdbcTemplate().update(INSERT_ABSENCE, values);
		} else {
			// The old user_id and abs_sdate fill the two WHERE markers. The values are copied into
			// an ArrayList because Arrays.asList has a fixed size. Moving an absence from start S1
			// to S2 binds [user, S2, end, notSanc, msg, user, S1].
			List<Object> params = new ArrayList<Object>(Arrays.asList(values));
			params.add(oldAbsence.getUserID());
			params.add(oldAbsence.getAbsSDate());
			getJdbcTemplate().update(UPDATE_ABSENCE, params.toArray());
		}
	}

	public void deleteAbsence(String userID) {
		getJdbcTemplate().update(DELETE_ABSENCE, new Object[] { userID });
	}

	public void deleteAuthentication(String userID) {
		getJdbcTemplate().update(DELETE_AUTHENTICATION, new Object[] { userID });
	}

	public void deleteGroupsByOwnerID(String ownerID) {
		getJdbcTemplate().update(DELETE_GROUPS_BY_OWNER, new Object[] { ownerID });
	}


	/**
	 * Every usr_global column but the password, with the names of the position, rank and duty.
	 */
	private static RowMapper<User> userRowMapper = new RowMapper<User>() {
		// Flags are true only when their column holds "1", so null reads as false. getInt gives 0
		// for SQL NULL, so a missing seq, capacity or security level becomes 0 rather than a
		// negative default.
		public User mapRow(ResultSet rs, int rowNum) throws SQLException {
			UserImpl user = new UserImpl();
			user.setID(rs.getString("user_id"));
			user.setCommunityID(rs.getString("community_id"));
			user.setDeptID(rs.getString("dept_id"));
			user.setDeptName(rs.getString("dept_name"));
			user.setName(rs.getString("name"));
			user.setStatus(rs.getString("status"));
			user.setAbsent("1".equals(rs.getString("abs_f")));
			user.setSecurityLevel(rs.getInt("sec_level"));
			user.setSeq(rs.getInt("seq"));
			user.setLock("1".equals(rs.getString("lock_f")));
			user.setOtherOffice("1".equals(rs.getString("other_office_f")));
			user.setEmpCode(rs.getString("emp_code"));
			user.setPositionID(rs.getString("pos_id"));
			user.setRankID(rs.getString("rank_id"));
			user.setDutyID(rs.getString("duty_id"));
			user.setPhone(rs.getString("phone"));
			// A null e_mail becomes the empty string.
			user.setEmail(StringUtils.defaultString(rs.getString("e_mail")));
			user.setMobilePhone(rs.getString("mobile_phone"));
			user.setPicturePath(rs.getString("pic_path"));
			user.setExpireDate(rs.getTimestamp("expiry_date"));
			user.setLoginID(rs.getString("login_id"));
			user.setLinkID(rs.getString("link_id"));
			user.setBusiness(rs.getString("business"));
			user.setNameEng(rs.getString("name_eng"));
			user.setFax(rs.getString("fax"));
			user.setClientIPAddr(rs.getString("client_ip_addr"));
			user.setCompanyID(rs.getString("comp_id"));
			user.setPhoneRuleID(rs.getInt("phone_rule_id"));
			user.setExtPhone(rs.getString("ext_phone"));
			user.setExtPhoneHead(rs.getString("ext_phone_head"));
			user.setExtPhoneExch(rs.getString("ext_phone_exch"));
			user.setPhyPhone(rs.getString("phy_phone"));
			user.setFwdPhone(rs.getString("fwd_phone"));
			user.setCapacity(rs.getInt("capacity"));
			user.setCloudfolderCapacity(rs.getInt("cloudfolder_capacity"));
			user.setPasswordDate(rs.getTimestamp("passwd_date"));
			user.setPositionName(rs.getString("pos_name"));
			user.setRankName(rs.getString("rank_name"));
			user.setDutyName(rs.getString("duty_name"));
			return user;
		}
	};

	private static RowMapper<Absence> absenceRowMapper = new RowMapper<Absence>() {
		public Absence mapRow(ResultSet rs, int rowNum) throws SQLException {
			AbsenceImpl absence = new AbsenceImpl();
			absence.setUserID(rs.getString("user_id"));
			absence.setAbsSDate(rs.getTimestamp("abs_sdate"));
			absence.setAbsEDate(rs.getTimestamp("abs_edate"));
			absence.setNotSancID(rs.getString("not_sanc_id"));
			absence.setAbsMsg(rs.getString("abs_msg"));
			return absence;
		}
	};
}
