package com.hs.framework.directory.dao.impl;

import com.hs.framework.directory.dao.AbstractDAO;
import com.hs.framework.directory.dao.DirGroupDAO;
import com.hs.framework.directory.info.DirGroup;
import com.hs.framework.directory.info.impl.DirGroupImpl;
import com.hs.framework.directory.search.SearchKey;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.springframework.jdbc.core.RowMapper;

/**
 * 그룹 조회 DAO implementation (tables dir_group and dir_group_tree). A lookup that finds
 * nothing returns null; lists are never null and are ordered by seq.
 */
public class DirGroupDAOImpl extends AbstractDAO implements DirGroupDAO {

	private static final String COLUMNS_GROUP_ALL =
		"group_id, community_id, name, type, status, hir_id, par_id, seq";

	private static final String SELECT_GROUP =
		"SELECT " + COLUMNS_GROUP_ALL + " FROM dir_group WHERE group_id = ?";

	/**
	 * Conditions are appended to this, each starting with " AND ", then ORDER_GROUP.
	 */
	private static final String SELECT_GROUP_LIST =
		"SELECT " + COLUMNS_GROUP_ALL + " FROM dir_group WHERE 1 = 1";

	private static final String COND_COMMUNITY_ID = " AND community_id = ?";

	private static final String COND_CHILDREN = " AND par_id = ?";

	/**
	 * dir_group_tree holds a row for each ancestor of a group and one for the group itself, so
	 * the group itself is left out. Binds parentID twice.
	 */
	private static final String COND_DESCENDANTS =
		" AND group_id IN ( SELECT group_id FROM dir_group_tree WHERE par_id = ? ) AND group_id <> ?";

	private static final String ORDER_GROUP = " ORDER BY seq";

	private static final String COUNT_GROUP_BY_NAME =
		"SELECT COUNT(*) FROM dir_group WHERE community_id = ? AND par_id = ? AND name = ?";

	/**
	 * 그룹 정보를 조회한다
	 * @param groupID 그룹아이디
	 */
	public DirGroup getDirGroup(String groupID) {
		return first(getJdbcTemplate().query(SELECT_GROUP, new Object[] { groupID }, dirGroupRowMapper));
	}

	/**
	 * Groups ordered by seq: scope 0 = every group of the community, 1 = the direct children of
	 * parentID, 2 = every group strictly below parentID. A null communityID adds no community
	 * condition; a key narrows the list through SearchQuery.toGroupQuery, and a key that it does
	 * not support throws IllegalArgumentException.
	 */
	public List<DirGroup> getDirGroupList(String communityID, String parentID, int scope, SearchKey key) {
		StringBuilder sql = new StringBuilder(SELECT_GROUP_LIST);
		List<Object> params = new ArrayList<Object>();

		if (communityID != null) {
			sql.append(COND_COMMUNITY_ID);
			params.add(communityID);
		}

		if (scope == 1) {
			sql.append(COND_CHILDREN);
			params.add(parentID);
		} else if (scope == 2) {
			sql.append(COND_DESCENDANTS);
			params.add(parentID);
			params.add(parentID);
		}

		if (key != null) {
			// toGroupQuery appends its values to params after the ones bound so far.
			String query = SearchQuery.toGroupQuery(key, params);
			if (query == null) {
				throw new IllegalArgumentException(key.toString());
			}
			sql.append(" AND ").append(query);
		}

		sql.append(ORDER_GROUP);
		return getJdbcTemplate().query(sql.toString(), params.toArray(), dirGroupRowMapper);
	}

	/**
	 * True when a group with the name sits directly under parentID in the community.
	 */
	public boolean existDirGroupByName(String communityID, String parentID, String name) {
		return getJdbcTemplate().queryForInt(COUNT_GROUP_BY_NAME, new Object[] { communityID, parentID, name }) > 0;
	}

	private static RowMapper<DirGroup> dirGroupRowMapper = new RowMapper<DirGroup>() {
		public DirGroup mapRow(ResultSet rs, int rowNum) throws SQLException {
			DirGroupImpl group = new DirGroupImpl();
			group.setID(rs.getString("group_id"));
			group.setCommunityID(rs.getString("community_id"));
			group.setName(rs.getString("name"));
			group.setType(rs.getString("type"));
			group.setStatus(rs.getString("status"));
			group.setHierarchyID(rs.getString("hir_id"));
			group.setParentID(rs.getString("par_id"));
			// getInt gives 0 for a null seq.
			group.setSeq(rs.getInt("seq"));
			return group;
		}
	};
}
