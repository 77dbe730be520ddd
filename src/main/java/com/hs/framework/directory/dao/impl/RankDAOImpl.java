package com.hs.framework.directory.dao.impl;

import com.hs.framework.directory.dao.AbstractDAO;
import com.hs.framework.directory.dao.RankDAO;
import com.hs.framework.directory.info.Rank;
import com.hs.framework.directory.info.impl.RankImpl;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.springframework.jdbc.core.RowMapper;

/**
 * 직급 조회 DAO implementation (table rank). Lookups that find nothing return null; lists are
 * never null and are ordered by rank_level, then rank_name. "rank" is never followed by "(" in
 * this SQL, so IGNORE_SPACE does not turn it into the RANK function.
 */
public class RankDAOImpl extends AbstractDAO implements RankDAO {

	private static final String COLUMNS_RANK_ALL =
		"rank_id, rank_level, community_id, rank_name, rank_code, rank_name_eng";

	private static final String ORDER_RANK = " ORDER BY rank_level, rank_name";

	private static final String SELECT_RANK =
		"SELECT " + COLUMNS_RANK_ALL + " FROM rank WHERE rank_id = ?";

	private static final String SELECT_RANK_BY_CODE =
		"SELECT " + COLUMNS_RANK_ALL + " FROM rank WHERE community_id = ? AND rank_code = ? ORDER BY rank_id";

	private static final String SELECT_RANK_BY_NAME =
		"SELECT " + COLUMNS_RANK_ALL + " FROM rank WHERE community_id = ? AND rank_name = ? ORDER BY rank_id";

	/**
	 * Followed by the ID condition (SearchQuery.in) and ORDER_RANK.
	 */
	private static final String SELECT_RANK_BY_IDS =
		"SELECT " + COLUMNS_RANK_ALL + " FROM rank WHERE ";

	private static final String COUNT_RANK_BY_NAME =
		"SELECT COUNT(*) FROM rank WHERE community_id = ? AND ( rank_name = ? OR rank_name_eng = ? )";

	/**
	 * 직급 정보를 조회한다
	 * @param rankID 직급아이디
	 */
	public Rank getRank(String rankID) {
		return first(getJdbcTemplate().query(SELECT_RANK, new Object[] { rankID }, rankRowMapper));
	}

	/**
	 * 직급 코드로 조회한다
	 */
	public Rank getRankByCode(String communityID, String code) {
		return first(getJdbcTemplate().query(SELECT_RANK_BY_CODE, new Object[] { communityID, code }, rankRowMapper));
	}

	/**
	 * 직급 이름(rank_name only)으로 조회한다
	 */
	public Rank getRankByName(String communityID, String name) {
		return first(getJdbcTemplate().query(SELECT_RANK_BY_NAME, new Object[] { communityID, name }, rankRowMapper));
	}

	/**
	 * 직급 아이디 목록으로 조회한다. An empty list matches nothing.
	 */
	public List<Rank> getRankList(List<String> rankIDs) {
		List<Object> params = new ArrayList<Object>();
		String sql = SELECT_RANK_BY_IDS + SearchQuery.in("rank_id", rankIDs, params) + ORDER_RANK;
		return getJdbcTemplate().query(sql, params.toArray(), rankRowMapper);
	}

	/**
	 * True when a rank of the community has the name as rank_name or rank_name_eng.
	 */
	public boolean existRankByName(String communityID, String name) {
		return getJdbcTemplate().queryForInt(COUNT_RANK_BY_NAME, new Object[] { communityID, name, name }) > 0;
	}



	private static RowMapper<Rank> rankRowMapper = new RowMapper<Rank>() {
		public Rank mapRow(ResultSet rs, int rowNum) throws SQLException {
			RankImpl rank = new RankImpl();
			rank.setID(rs.getString("rank_id"));
			// getInt gives 0 for a null rank_level.
			rank.setLevel(rs.getInt("rank_level"));
			rank.setCommunityID(rs.getString("community_id"));
			rank.setName(rs.getString("rank_name"));
			rank.setCode(rs.getString("rank_code"));
			rank.setNameEng(rs.getString("rank_name_eng"));
			return rank;
		}
	};
}
