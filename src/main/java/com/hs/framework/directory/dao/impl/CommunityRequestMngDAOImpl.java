/*
 * Writes community request rows to the database. addCommunityRequest inserts one row with sixteen
 * columns, and updateCommunityRequest sets eighteen columns on the row whose community_request_id
 * matches. Both methods build their SQL the same way: they split a comma-separated column list,
 * expand a MessageFormat template with the matching placeholders, and pass a positional argument
 * array to the JdbcTemplate inherited from AbstractDAO.
 */
package com.hs.framework.directory.dao.impl;

import com.hs.framework.directory.dao.AbstractDAO;
import com.hs.framework.directory.dao.CommunityRequestMngDAO;
import com.hs.framework.directory.info.CommunityRequest;
import com.hs.framework.directory.info.User;

import java.text.MessageFormat;

public class CommunityRequestMngDAOImpl extends AbstractDAO implements CommunityRequestMngDAO {

	/**
	 * The column order must match the order of the argument array in addCommunityRequest, since
	 * values bind by position.
	 */
	private static String COLUMNS_COMMUNITY_REQUEST_ALL = "community_request_id, company_name, company_name_eng, company_type, manager_name, e_mail, phone, mobile_phone, domain_flag, domain, user_count, default_locale, service_months, request_type, request_date, status";
	private static String INSERT_COMMUNITY_REQUEST = "INSERT INTO community_request ( {0} ) VALUES ( {1} )";
	private static String COLUMNS_UPDATE_COMMUNITY_REQUEST = "community_id, company_name, company_name_eng, company_type, manager_name, e_mail, phone, mobile_phone, domain_flag, domain, user_count, default_locale, service_months, request_type, request_date, approved_date, expired_date, status";
	private static String UPDATE_COMMUNITY_REQUEST = "UPDATE community_request SET {0} WHERE community_request_id = ?";
	
	public void addCommunityRequest(CommunityRequest request, User modifier) {
		String[] colAry = COLUMNS_COMMUNITY_REQUEST_ALL.split(",");
		int colSize = colAry.length;
		String macro = "";
		for(int i = 0 ; i < colSize ; i++) {
			// Adds one placeholder per column, so three columns would give "?,?,?".
			macro += (i == 0 ? "?" : ",?");
		}
		MessageFormat fm = new MessageFormat(INSERT_COMMUNITY_REQUEST);
		// {0} receives the column list unchanged and {1} receives the placeholder string, giving
		// sixteen columns against sixteen placeholders.
		String query = fm.format(new String[] {COLUMNS_COMMUNITY_REQUEST_ALL, macro});
		
		getJdbcTemplate().update(query,
				new Object[] { request.getCommunityRequestID(), request.getCompanyName(), request.getCompanyNameEng(), request.getCompanyType(), request.getManagerName(),
							   request.getEmail(), request.getPhone(), request.getMobilePhone(), request.getDomainFlag() , request.getDomain(),
							   request.getUserCount(), request.getDefaultLocale(), request.getServiceMonths() , request.getRequestType() , request.getRequestDate(), request.getStatus()});
	}

	public void updateCommunityRequest(CommunityRequest request, User modifier) {
		String[] colArr = COLUMNS_UPDATE_COMMUNITY_REQUEST.split(",");
		int colLength = colArr.length;
		String macroSet = "";
		for(int i = 0 ; i < colLength ; i++) {
			// The split pieces after the first keep a leading space, giving "community_id = ?,
			// company_name = ?" and so on.
			macroSet += (i == 0 ? colArr[i] + " = ?" : "," + colArr[i] + " = ?");
		}
		MessageFormat fm = new MessageFormat(UPDATE_COMMUNITY_REQUEST);
		String query = fm.format(new String[] {macroSet});
		// The final community request id binds the WHERE placeholder, so the array holds nineteen
		// values for eighteen SET columns.
		getJdbcTemplate().update(
				query,
				new Object[] { request.getCommunityID(), request.getCompanyName(), request.getCompanyNameEng(), request.getCompanyType(), request.getManagerName(),
							   request.getEmail(), request.getPhone(), request.getMobilePhone(), request.getDomainFlag(), request.getDomain(),
							   request.getUserCount(), request.getDefaultLocale(), request.getServiceMonths(), request.getRequestType(), request.getRequestDate(),
							   request.getApprovedDate(), request.getExpiredDate(), request.getStatus(), request.getCommunityRequestID() });
	}

}
