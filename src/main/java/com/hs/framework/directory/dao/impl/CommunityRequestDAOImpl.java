/*
 * Reads community_request rows by request ID, by company name or by English company name. All
 * three queries select the same column list and pass through one shared row mapper, which copies
 * each column by name into a CommunityRequestImpl.
 */
package com.hs.framework.directory.dao.impl;

import com.hs.framework.directory.dao.AbstractDAO;
import com.hs.framework.directory.dao.CommunityRequestDAO;
import com.hs.framework.directory.info.CommunityRequest;
import com.hs.framework.directory.info.impl.CommunityRequestImpl;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import org.springframework.jdbc.core.RowMapper;

/**
 * 커뮤니티 신청 조회 DAO implementation (table community_request). A lookup that finds nothing
 * returns null; when several requests share a company name, the lowest request ID wins.
 */
public class CommunityRequestDAOImpl extends AbstractDAO implements CommunityRequestDAO {

	/**
	 * The column list shared by all three SELECTs. The row mapper reads each of these columns by
	 * name, so dropping one here makes mapRow throw SQLException, and adding one has no effect
	 * until the mapper also sets it.
	 */
	private static final String COLUMNS_COMMUNITY_REQUEST_ALL =
		"community_request_id, community_id, company_name, company_name_eng, company_type, " +
		"manager_name, e_mail, phone, mobile_phone, domain_flag, domain, user_count, " +
		"default_locale, service_months, request_type, request_date, approved_date, " +
		"expired_date, status";

	private static final String SELECT_COMMUNITY_REQUEST =
		"SELECT " + COLUMNS_COMMUNITY_REQUEST_ALL + " FROM community_request WHERE community_request_id = ?";

	private static final String SELECT_COMMUNITY_REQUEST_BY_NAME =
		"SELECT " + COLUMNS_COMMUNITY_REQUEST_ALL + " FROM community_request WHERE company_name = ? ORDER BY community_request_id";

	/**
	 * Ordering by community_request_id makes the lowest ID win here too when several requests
	 * share an English company name.
	 */
	private static final String SELECT_COMMUNITY_REQUEST_BY_NAME_ENG =
		"SELECT " + COLUMNS_COMMUNITY_REQUEST_ALL + " FROM community_request WHERE company_name_eng = ? ORDER BY community_request_id";

	/**
	 * 커뮤니티 신청 정보를 조회한다
	 * @param communityRequestID 신청아이디
	 */
	public CommunityRequest getCommunityRequest(String communityRequestID) {
		return first(getJdbcTemplate().query(SELECT_COMMUNITY_REQUEST, new Object[] { communityRequestID }, communityRequestRowMapper));
	}

	/**
	 * 회사 이름(company_name)으로 조회한다
	 */
	public CommunityRequest getCommunityRequestByName(String companyName) {
		return first(getJdbcTemplate().query(SELECT_COMMUNITY_REQUEST_BY_NAME, new Object[] { companyName }, communityRequestRowMapper));
	}

	/**
	 * 회사 영문 이름(company_name_eng)으로 조회한다
	 */
	public CommunityRequest getCommunityRequestByNameEng(String companyNameEng) {
		return first(getJdbcTemplate().query(SELECT_COMMUNITY_REQUEST_BY_NAME_ENG, new Object[] { companyNameEng }, communityRequestRowMapper));
	}


	/**
	 * Holds no fields and builds a new CommunityRequestImpl for each row, so one static instance
	 * serves every query in this class.
	 */
	private static RowMapper<CommunityRequest> communityRequestRowMapper = new RowMapper<CommunityRequest>() {
		public CommunityRequest mapRow(ResultSet rs, int rowNum) throws SQLException {
			CommunityRequestImpl request = new CommunityRequestImpl();
			request.setCommunityRequestID(rs.getString("community_request_id"));
			request.setCommunityID(rs.getString("community_id"));
			request.setCompanyName(rs.getString("company_name"));
			request.setCompanyNameEng(rs.getString("company_name_eng"));
			request.setCompanyType(rs.getString("company_type"));
			request.setManagerName(rs.getString("manager_name"));
			request.setEmail(rs.getString("e_mail"));
			request.setPhone(rs.getString("phone"));
			request.setMobilePhone(rs.getString("mobile_phone"));
			request.setDomainFlag(rs.getString("domain_flag"));
			request.setDomain(rs.getString("domain"));
			// getInt gives 0 for a null count.
			request.setUserCount(rs.getInt("user_count"));
			request.setDefaultLocale(rs.getString("default_locale"));
			// getInt also turns a null service_months into 0, so a request without a service
			// period reads as 0 months.
			request.setServiceMonths(rs.getInt("service_months"));
			request.setRequestType(rs.getString("request_type"));
			// getTimestamp returns null for a null column, so an unset request, approved or
			// expired date stays null rather than becoming a default date.
			request.setRequestDate(rs.getTimestamp("request_date"));
			request.setApprovedDate(rs.getTimestamp("approved_date"));
			request.setExpiredDate(rs.getTimestamp("expired_date"));
			request.setStatus(rs.getString("status"));
			return request;
		}
	};
}
