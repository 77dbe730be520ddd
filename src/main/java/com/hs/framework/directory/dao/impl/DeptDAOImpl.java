/*
 * Reads departments from dept_global by ID, as root departments, or as a filtered list.
 * getDeptList builds its SQL from SELECT_DEPT by appending conditions in order. It pushes each
 * bind value into params at the same moment its placeholder is written, so the two stay aligned.
 * getDept with a key reuses getDeptList at scope 0 and keeps the first row. The existence checks
 * count matching rows and test for more than zero.
 */
package com.hs.framework.directory.dao.impl;

import com.hs.framework.directory.dao.AbstractDAO;
import com.hs.framework.directory.dao.DeptDAO;
import com.hs.framework.directory.info.Dept;
import com.hs.framework.directory.info.impl.DeptImpl;
import com.hs.framework.directory.search.SearchKey;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.springframework.jdbc.core.RowMapper;

/**
 * 부서 조회를 위한 DAO implementation이다
 */
public class DeptDAOImpl extends AbstractDAO implements DeptDAO {

	/**
	 * "WHERE 1 = 1 " ends with a space, so every appended condition can start with "AND " and end
	 * with a space without checking whether it is the first.
	 */
	private static final String SELECT_DEPT =
		"SELECT d.dept_id, d.community_id, d.comp_id, d.dept_code, d.dept_name, d.dept_name_eng, " +
		"d.par_id, d.status, d.link_id, d.e_mail, d.seq " +
		"FROM dept_global d WHERE 1 = 1 ";

	/**
	 * dept_id breaks ties between equal seq values, so the order is stable. The row that
	 * getDept(communityID, key, includeDeleted) keeps is then the lowest seq, then the lowest
	 * dept_id.
	 */
	private static final String ORDER_BY_SEQ = " ORDER BY d.seq, d.dept_id";

	private static final String COUNT_DEPT_BY_CODE = "SELECT COUNT(*) FROM dept_global WHERE community_id = ? AND dept_code = ?";

	/**
	 * A name matches either the Korean or the English name, which is why it is bound twice. Only
	 * siblings under the same par_id are checked.
	 */
	private static final String COUNT_DEPT_BY_NAME = "SELECT COUNT(*) FROM dept_global WHERE community_id = ? AND par_id = ? AND (dept_name = ? OR dept_name_eng = ?)";

	public Dept getDept(String deptID) {
		return first(getJdbcTemplate().query(SELECT_DEPT + "AND d.dept_id = ?", new Object[] { deptID }, deptRowMapper));
	}

	public Dept getDept(String communityID, SearchKey key, boolean includeDeleted) {
		return first(getDeptList(communityID, null, 0, key, includeDeleted));
	}

	public List<Dept> getDeptList(String communityID, String parentID, int scope, SearchKey key, boolean includeDeleted) {
		List<Object> params = new ArrayList<Object>();
		StringBuilder sql = new StringBuilder(SELECT_DEPT);

		if (communityID != null) {
			sql.append("AND d.community_id = ? ");
			params.add(communityID);
		}
		// Scope 1 keeps the direct children of parentID, and scope 2 keeps every department below
		// it. Any other value adds no parent condition, so parentID is then ignored.
		if (scope == 1) {
			sql.append("AND d.par_id = ? ");
			params.add(parentID);
		} else if (scope == 2) {
			// parentID is bound twice. The second binding leaves parentID itself out even if
			// dept_tree lists it under itself.
			sql.append("AND d.dept_id IN (SELECT dt.dept_id FROM dept_tree dt WHERE dt.par_id = ?) AND d.dept_id <> ? ");
			params.add(parentID);
			params.add(parentID);
		}
		if (!includeDeleted) {
			// A comparison with NULL is never true in SQL, so this also drops rows whose status is
			// NULL.
			sql.append("AND d.status <> '4' ");
		}
		if (key != null) {
			// toDeptQuery must add its bind values after those already in params, because its text
			// is appended after the earlier placeholders. A null return means the key is not
			// supported and throws.
			String query = SearchQuery.toDeptQuery(key, params);
			if (query == null) {
				throw new IllegalArgumentException(key.toString());
			}
			sql.append("AND ").append(query);
		}
		sql.append(ORDER_BY_SEQ);

		return getJdbcTemplate().query(sql.toString(), params.toArray(), deptRowMapper);
	}

	public List<Dept> getRootDeptList(String communityID) {
		// Roots are rows whose par_id is the literal '000000000'. Unlike getDeptList without
		// includeDeleted, no status filter is applied here.
		return getJdbcTemplate().query(SELECT_DEPT + "AND d.community_id = ? AND d.par_id = '000000000'" + ORDER_BY_SEQ, new Object[] { communityID }, deptRowMapper);
	}

	public boolean existDeptByCode(String communityID, String deptCode) {
		return getJdbcTemplate().queryForInt(COUNT_DEPT_BY_CODE, new Object[] { communityID, deptCode }) > 0;
	}

	public boolean existDeptByName(String communityID, String parentID, String name) {
		return getJdbcTemplate().queryForInt(COUNT_DEPT_BY_NAME, new Object[] { communityID, parentID, name, name }) > 0;
	}

	private static RowMapper<Dept> deptRowMapper = new RowMapper<Dept>() {
		public Dept mapRow(ResultSet rs, int rowNum) throws SQLException {
			DeptImpl dept = new DeptImpl();
			dept.setID(rs.getString("dept_id"));
			dept.setCommunityID(rs.getString("community_id"));
			dept.setCompanyID(rs.getString("comp_id"));
			dept.setDeptCode(rs.getString("dept_code"));
			dept.setName(rs.getString("dept_name"));
			dept.setNameEng(rs.getString("dept_name_eng"));
			dept.setParentID(rs.getString("par_id"));
			dept.setStatus(rs.getString("status"));
			dept.setLinkID(rs.getString("link_id"));
			// defaultString turns a null e_mail into "", so a department read here never carries a
			// null e-mail.
			dept.setEmail(StringUtils.defaultString(rs.getString("e_mail")));
			// getInt gives 0 for a null seq.
			dept.setSeq(rs.getInt("seq"));
			return dept;
		}
	};
}
