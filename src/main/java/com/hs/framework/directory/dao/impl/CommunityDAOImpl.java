package com.hs.framework.directory.dao.impl;

import com.hs.framework.directory.dao.AbstractDAO;
import com.hs.framework.directory.dao.CommunityDAO;
import com.hs.framework.directory.info.Community;
import com.hs.framework.directory.info.impl.CommunityImpl;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import org.springframework.jdbc.core.RowMapper;

/**
 * 커뮤니티 조회 DAO implementation (table community). Each community carries its user count
 * (usr_global rows of the community whose status is not "4") and its manager's name (LEFT JOIN,
 * so a missing manager gives null). A lookup that finds nothing returns null; the list is never
 * null and is ordered by community_id.
 */
public class CommunityDAOImpl extends AbstractDAO implements CommunityDAO {

	/**
	 * A user whose status is NULL counts as registered, as only "4" marks a deleted user.
	 */
	private static final String SELECT_COMMUNITY_ALL =
		"SELECT c.community_id, c.name, c.alias, c.web_port, c.firewall_web_port, " +
		"c.phone, c.fax, c.home_url, c.e_mail, c.max_user, c.expiry_date, " +
		"c.default_locale, c.manager_id, m.name AS manager_name, " +
		"( SELECT COUNT(*) FROM usr_global ug " +
		"  WHERE ug.community_id = c.community_id " +
		"  AND ( ug.status IS NULL OR ug.status <> '4' ) ) AS user_count " +
		"FROM community c LEFT OUTER JOIN usr_global m ON m.user_id = c.manager_id";

	private static final String SELECT_COMMUNITY =
		SELECT_COMMUNITY_ALL + " WHERE c.community_id = ?";

	private static final String SELECT_COMMUNITY_BY_NAME =
		SELECT_COMMUNITY_ALL + " WHERE c.name = ? ORDER BY c.community_id";

	private static final String SELECT_COMMUNITY_BY_ALIAS =
		SELECT_COMMUNITY_ALL + " WHERE c.alias = ? ORDER BY c.community_id";

	private static final String SELECT_COMMUNITY_LIST =
		SELECT_COMMUNITY_ALL + " ORDER BY c.community_id";

	/**
	 * 커뮤니티 정보를 조회한다
	 * @param communityID 커뮤니티아이디
	 */
	public Community getCommunity(String communityID) {
		return first(getJdbcTemplate().query(SELECT_COMMUNITY, new Object[] { communityID }, communityRowMapper));
	}

	/**
	 * 커뮤니티 이름으로 조회한다
	 */
	public Community getCommunityByName(String name) {
		return first(getJdbcTemplate().query(SELECT_COMMUNITY_BY_NAME, new Object[] { name }, communityRowMapper));
	}

	/**
	 * 커뮤니티 별칭(alias)으로 조회한다
	 */
	public Community getCommunityByAlias(String alias) {
		return first(getJdbcTemplate().query(SELECT_COMMUNITY_BY_ALIAS, new Object[] { alias }, communityRowMapper));
	}

	/**
	 * 모든 커뮤니티 목록을 조회한다
	 */
	public List<Community> getCommunityList() {
		return getJdbcTemplate().query(SELECT_COMMUNITY_LIST, communityRowMapper);
	}


	/**
	 * Needs every column of SELECT_COMMUNITY_ALL, including manager_name and user_count.
	 */
	private static RowMapper<Community> communityRowMapper = new RowMapper<Community>() {
		public Community mapRow(ResultSet rs, int rowNum) throws SQLException {
			CommunityImpl community = new CommunityImpl();
			community.setID(rs.getString("community_id"));
			community.setName(rs.getString("name"));
			community.setAlias(rs.getString("alias"));
			community.setWebport(rs.getString("web_port"));
			community.setFirewallWebport(rs.getString("firewall_web_port"));
			community.setPhone(rs.getString("phone"));
			community.setFax(rs.getString("fax"));
			community.setHomeUrl(rs.getString("home_url"));
			community.setEmail(rs.getString("e_mail"));
			// getInt gives 0 for a null max_user.
			community.setMaxUser(rs.getInt("max_user"));
			community.setExpiryDate(rs.getTimestamp("expiry_date"));
			community.setDefaultLocale(rs.getString("default_locale"));
			community.setManagerID(rs.getString("manager_id"));
			community.setManagerName(rs.getString("manager_name"));
			community.setUserCount(rs.getInt("user_count"));
			return community;
		}
	};
}
