package com.hs.framework.directory.dao.impl;

import com.hs.framework.directory.dao.AbstractDAO;
import com.hs.framework.directory.dao.DutyDAO;
import com.hs.framework.directory.info.Duty;
import com.hs.framework.directory.info.impl.DutyImpl;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.springframework.jdbc.core.RowMapper;

/**
 * 직책 조회 DAO implementation (table duty). Lookups that find nothing return null; lists are
 * never null and are ordered by seq, then duty_name.
 */
public class DutyDAOImpl extends AbstractDAO implements DutyDAO {

	private static final String COLUMNS_DUTY_ALL =
		"duty_id, community_id, seq, duty_name, duty_code";

	private static final String ORDER_DUTY = " ORDER BY seq, duty_name";

	private static final String SELECT_DUTY =
		"SELECT " + COLUMNS_DUTY_ALL + " FROM duty WHERE duty_id = ?";

	private static final String SELECT_DUTY_BY_CODE =
		"SELECT " + COLUMNS_DUTY_ALL + " FROM duty WHERE community_id = ? AND duty_code = ? ORDER BY duty_id";

	private static final String SELECT_DUTY_BY_NAME =
		"SELECT " + COLUMNS_DUTY_ALL + " FROM duty WHERE community_id = ? AND duty_name = ? ORDER BY duty_id";

	/**
	 * Followed by the ID condition (SearchQuery.in) and ORDER_DUTY.
	 */
	private static final String SELECT_DUTY_BY_IDS =
		"SELECT " + COLUMNS_DUTY_ALL + " FROM duty WHERE ";

	/**
	 * 직책 정보를 조회한다
	 * @param dutyID 직책아이디
	 */
	public Duty getDuty(String dutyID) {
		return first(getJdbcTemplate().query(SELECT_DUTY, new Object[] { dutyID }, dutyRowMapper));
	}

	/**
	 * 직책 코드로 조회한다
	 */
	public Duty getDutyByCode(String communityID, String code) {
		return first(getJdbcTemplate().query(SELECT_DUTY_BY_CODE, new Object[] { communityID, code }, dutyRowMapper));
	}

	/**
	 * 직책 이름(duty_name)으로 조회한다
	 */
	public Duty getDutyByName(String communityID, String name) {
		return first(getJdbcTemplate().query(SELECT_DUTY_BY_NAME, new Object[] { communityID, name }, dutyRowMapper));
	}

	/**
	 * 직책 아이디 목록으로 조회한다. An empty list matches nothing.
	 */
	public List<Duty> getDutyList(List<String> dutyIDs) {
		List<Object> params = new ArrayList<Object>();
		String sql = SELECT_DUTY_BY_IDS + SearchQuery.in("duty_id", dutyIDs, params) + ORDER_DUTY;
		return getJdbcTemplate().query(sql, params.toArray(), dutyRowMapper);
	}



	private static RowMapper<Duty> dutyRowMapper = new RowMapper<Duty>() {
		public Duty mapRow(ResultSet rs, int rowNum) throws SQLException {
			DutyImpl duty = new DutyImpl();
			duty.setID(rs.getString("duty_id"));
			duty.setCommunityID(rs.getString("community_id"));
			// getInt gives 0 for a null seq.
			duty.setSeq(rs.getInt("seq"));
			duty.setName(rs.getString("duty_name"));
			duty.setCode(rs.getString("duty_code"));
			return duty;
		}
	};
}
