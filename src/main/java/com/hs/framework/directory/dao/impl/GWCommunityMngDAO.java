/*
 * Inserts, updates and deletes community rows. The INSERT and UPDATE text is built at run time
 * from comma-separated column lists with MessageFormat. The placeholder count comes from those
 * lists, so each bound value array has to list its getters in exactly the column order.
 */
package com.hs.framework.directory.dao.impl;

import com.hs.framework.directory.dao.AbstractDAO;
import com.hs.framework.directory.dao.CommunityMngDAO;
import com.hs.framework.directory.info.Community;
import com.hs.framework.directory.info.User;

import java.text.MessageFormat;

public class GWCommunityMngDAO extends AbstractDAO implements CommunityMngDAO{
	
	private static String COLUMNS_COMMUNITY_ALL = "community_id, name, alias, web_port, firewall_web_port, phone, fax, home_url, e_mail, max_user, expiry_date, default_locale, manager_id";
	private static String INSERT_COMMUNITY = "INSERT INTO community ( {0} ) VALUES ( {1} )";
	private static String DELETE_COMMUNITY = "DELETE FROM community WHERE community_id = ?";
	private static String COLUMNS_UPDATE_COMMUNITY = "name, alias, web_port, firewall_web_port, phone, fax, home_url, e_mail, max_user, expiry_date, default_locale, manager_id";
	private static String UPDATE_COMMUNITY = "UPDATE community SET {0} WHERE community_id = ?";
	
	/**
	 * Splitting the 13 column names gives 13 entries and so "?,?,...,?" with 13 placeholders. The
	 * unsplit column text, including its spaces, goes into the column list.
	 */
	public void addCommunity(Community community, User modifier){
		String[] columns = COLUMNS_COMMUNITY_ALL.split(",");
		String macroValues = "";
		for( int i=0; i < columns.length; i++){
			macroValues += (i==0)? "?" : ",?";
		}
		// MessageFormat fills {0} with the column list and {1} with the placeholder string.
		MessageFormat format = new MessageFormat(INSERT_COMMUNITY);
		String sql = format.format( new String[]{COLUMNS_COMMUNITY_ALL, macroValues});
		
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
	
	public void deleteCommunity(String id, User modifier){
		getJdbcTemplate().update(DELETE_COMMUNITY, new Object[]{id});
	}
	
	/**
	 * Builds "name = ?, alias = ?, ..." from the 12 updatable columns. split keeps the leading
	 * space of each name, which SQL ignores. community_id is bound last for the WHERE clause and
	 * is never itself changed.
	 */
	public void updateCommunity(Community community, User modifier){
		String[] columns = COLUMNS_UPDATE_COMMUNITY.split(",");
		String macroSet = "";
		for( int i=0; i < columns.length; i++){
			macroSet += (i==0)? columns[i] + " = ?" : "," + columns[i] + " = ?";
		}
		
		MessageFormat format = new MessageFormat(UPDATE_COMMUNITY);
		String sql = format.format( new String[]{macroSet});
		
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
