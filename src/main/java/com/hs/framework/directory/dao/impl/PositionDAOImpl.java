package com.hs.framework.directory.dao.impl;

import com.hs.framework.directory.dao.AbstractDAO;
import com.hs.framework.directory.dao.PositionDAO;
import com.hs.framework.directory.info.Position;
import com.hs.framework.directory.info.impl.PositionImpl;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.springframework.jdbc.core.RowMapper;

/**
 * 직위 조회 DAO implementation (table pos). Lookups that find nothing return null; lists are
 * never null and are ordered by sec_level, then pos_name.
 */
public class PositionDAOImpl extends AbstractDAO implements PositionDAO {

	private static final String COLUMNS_POS_ALL =
		"pos_id, community_id, sec_level, pos_name, pos_code, link_id, pos_name_eng";

	private static final String ORDER_POS = " ORDER BY sec_level, pos_name";

	private static final String SELECT_POS =
		"SELECT " + COLUMNS_POS_ALL + " FROM pos WHERE pos_id = ?";

	private static final String SELECT_POS_BY_CODE =
		"SELECT " + COLUMNS_POS_ALL + " FROM pos WHERE community_id = ? AND pos_code = ? ORDER BY pos_id";

	private static final String SELECT_POS_BY_NAME =
		"SELECT " + COLUMNS_POS_ALL + " FROM pos WHERE community_id = ? AND pos_name = ? ORDER BY pos_id";

	private static final String SELECT_POS_BY_LINK_ID =
		"SELECT " + COLUMNS_POS_ALL + " FROM pos WHERE community_id = ? AND link_id = ? ORDER BY pos_id";

	/**
	 * Followed by the ID condition (SearchQuery.in) and ORDER_POS.
	 */
	private static final String SELECT_POS_BY_IDS =
		"SELECT " + COLUMNS_POS_ALL + " FROM pos WHERE ";

	private static final String SELECT_POS_BY_COMMUNITY =
		"SELECT " + COLUMNS_POS_ALL + " FROM pos WHERE community_id = ?" + ORDER_POS;

	private static final String COUNT_POS_BY_NAME =
		"SELECT COUNT(*) FROM pos WHERE community_id = ? AND pos_name = ?";

	private static final String COUNT_POS_BY_NAME_OR_NAME_ENG =
		"SELECT COUNT(*) FROM pos WHERE community_id = ? AND ( pos_name = ? OR pos_name_eng = ? )";

	/**
	 * 직위 정보를 조회한다
	 * @param positionID 직위아이디
	 */
	public Position getPosition(String positionID) {
		return first(getJdbcTemplate().query(SELECT_POS, new Object[] { positionID }, positionRowMapper));
	}

	/**
	 * 직위 코드로 조회한다
	 */
	public Position getPositionByCode(String communityID, String code) {
		return first(getJdbcTemplate().query(SELECT_POS_BY_CODE, new Object[] { communityID, code }, positionRowMapper));
	}

	/**
	 * 직위 이름(pos_name only)으로 조회한다
	 */
	public Position getPositionByName(String communityID, String name) {
		return first(getJdbcTemplate().query(SELECT_POS_BY_NAME, new Object[] { communityID, name }, positionRowMapper));
	}

	/**
	 * 외부 시스템 아이디(link_id)로 조회한다
	 */
	public Position getPositionByLinkID(String communityID, String linkID) {
		return first(getJdbcTemplate().query(SELECT_POS_BY_LINK_ID, new Object[] { communityID, linkID }, positionRowMapper));
	}

	/**
	 * 직위 아이디 목록으로 조회한다. An empty list matches nothing.
	 */
	public List<Position> getPositionList(List<String> positionIDs) {
		List<Object> params = new ArrayList<Object>();
		String sql = SELECT_POS_BY_IDS + SearchQuery.in("pos_id", positionIDs, params) + ORDER_POS;
		return getJdbcTemplate().query(sql, params.toArray(), positionRowMapper);
	}

	/**
	 * 커뮤니티의 직위 목록을 조회한다
	 */
	public List<Position> getPositionList(String communityID) {
		return getJdbcTemplate().query(SELECT_POS_BY_COMMUNITY, new Object[] { communityID }, positionRowMapper);
	}

	/**
	 * True when a position of the community has the name as pos_name, or with checkNameEng also
	 * as pos_name_eng.
	 */
	public boolean existPositionByName(String communityID, String name, boolean checkNameEng) {
		int count;
		if (checkNameEng) {
			count = getJdbcTemplate().queryForInt(COUNT_POS_BY_NAME_OR_NAME_ENG, new Object[] { communityID, name, name });
		} else {
			count = getJdbcTemplate().queryForInt(COUNT_POS_BY_NAME, new Object[] { communityID, name });
		}
		return count > 0;
	}



	private static RowMapper<Position> positionRowMapper = new RowMapper<Position>() {
		public Position mapRow(ResultSet rs, int rowNum) throws SQLException {
			PositionImpl position = new PositionImpl();
			position.setID(rs.getString("pos_id"));
			position.setCommunityID(rs.getString("community_id"));
			// getInt gives 0 for a null sec_level.
			position.setSecurityLevel(rs.getInt("sec_level"));
			position.setName(rs.getString("pos_name"));
			position.setCode(rs.getString("pos_code"));
			position.setLinkID(rs.getString("link_id"));
			position.setNameEng(rs.getString("pos_name_eng"));
			return position;
		}
	};
}
