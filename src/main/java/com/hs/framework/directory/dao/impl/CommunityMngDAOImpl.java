/*
 * Writes community rows: addCommunity inserts all thirteen columns, updateCommunity rewrites every
 * column except community_id, and deleteCommunity removes a row by ID. The insert and update
 * statements are built by splitting a comma-separated column string and formatting the result into
 * a MessageFormat template. Values are bound by position through the JdbcTemplate from
 * AbstractDAO, so each bind array must follow its column string exactly.
 */
package com.hs.framework.directory.dao.impl;

import com.hs.framework.directory.dao.AbstractDAO;
import com.hs.framework.directory.dao.CommunityMngDAO;
import com.hs.framework.directory.info.Community;
import com.hs.framework.directory.info.User;

import java.text.MessageFormat;

/**
 * 커뮤니티 정보를 관리하는 DAO
 * 
 * @see Community
 */
public class CommunityMngDAOImpl extends AbstractDAO implements CommunityMngDAO {

	/**
	 * COMMUNITY_ID, NAME, ALIAS, WEB_PORT, FIREWALL_WEB_PORT, 
	 * PHONE, FAX, HOME_URL, E_MAIL, MAX_USER, 
	 * EXPIRY_DATE, DEFAULT_LOCALE, MANAGER_ID
	 */
	private static String COLUMNS_COMMUNITY_ALL =
		"community_id, name, alias, web_port, firewall_web_port, " +
		"phone, fax, home_url, e_mail, max_user, " +
		"expiry_date, default_locale, manager_id";

	private static String INSERT_COMMUNITY =
		"INSERT INTO community ( {0} ) VALUES ( {1} )";
	private static String DELETE_COMMUNITY =
		"DELETE FROM community WHERE community_id = ?";
	/**
	 * Same as COLUMNS_COMMUNITY_ALL without community_id, which stays the key and appears only in
	 * the WHERE clause.
	 */
	private static String COLUMNS_UPDATE_COMMUNITY =
		"name, alias, web_port, firewall_web_port, " +
		"phone, fax, home_url, e_mail, max_user, " +
		"expiry_date, default_locale, manager_id";
	private static String UPDATE_COMMUNITY =
		"UPDATE community SET {0} WHERE community_id = ?";
	
	public void addCommunity(Community community, User modifier) {
		// Thirteen columns give thirteen ? marks. The values below must appear in
		// COLUMNS_COMMUNITY_ALL order, starting with the community ID.
		String[] columns = COLUMNS_COMMUNITY_ALL.split(",");
		String symbols = "";
		for (int i = 0; i < columns.length; i++) {
			symbols += (i == 0 ? "?" : ",?");
		}
		
		MessageFormat sqlFormatter = new MessageFormat(INSERT_COMMUNITY);
		String sql = sqlFormatter.format(new String[]{
				COLUMNS_COMMUNITY_ALL,
				symbols });
		
		getJdbcTemplate().update(sql,
				new Object[]{
    				community.getID(),
    				community.getName(),
    				community.getAlias(),
    				community.getWebport(),
    				community.getFirewallWebport(),
    				community.getPhone(),
    				community.getFax(),
    				community.getHomeUrl(),
    				community.getEmail(),
    				community.getMaxUser(),
    				community.getExpiryDate(),
    				community.getDefaultLocale(),
    				community.getManagerID()
    				});
	}

	public void deleteCommunity(String communityID, User modifier) {
		getJdbcTemplate().update(DELETE_COMMUNITY,
				new Object[]{
    				communityID
				});
	}
	

	public void updateCommunity(Community community, User modifier) {
		String[] columns = COLUMNS_UPDATE_COMMUNITY.split(",");
		String symbols = "";
		for (int i = 0; i < columns.length; i++) {
			// Produces "name = ?, alias = ?, ..." with twelve SET marks, which the template
			// follows with the WHERE mark.
			symbols += (i == 0 ? (columns[i] + " = ?") : ("," + columns[i] + " = ?"));
		}
		
		MessageFormat sqlFormat = new MessageFormat(UPDATE_COMMUNITY);
		String sql = sqlFormat.format(new String[] {
				symbols
				});
		
		// The ID is bound last to fill WHERE community_id = ?. The other twelve values follow the
		// COLUMNS_UPDATE_COMMUNITY order, so a column added there needs its value inserted at the
		// same position here.
		getJdbcTemplate().update(sql,
				new Object[]{
        				community.getName(),
        				community.getAlias(),
        				community.getWebport(),
        				community.getFirewallWebport(),
        				community.getPhone(),
        				community.getFax(),
        				community.getHomeUrl(),
        				community.getEmail(),
        				community.getMaxUser(),
        				community.getExpiryDate(),
        				community.getDefaultLocale(),
        				community.getManagerID(),
        				community.getID()
        				});
		
	}

}
