/*
 * Finds the differences between five directory source tables (positions, ranks, duties,
 * departments and users) and their _copy counterparts for one community, then writes those
 * differences into the tables. Each entity has three queries: rows only in the source (add), rows
 * in both whose compared columns differ (modify), and rows only in the copy (delete). The row
 * mappers turn each result row into a map keyed by upper-case column names. The batch insert,
 * update and delete methods read those same keys, so a list returned by a query can be passed
 * straight to the matching write method. Department lists are reordered by tree depth, and user
 * lists are fetched a page at a time through a row-number wrapper.
 */
package com.hs.framework.directory.dao.impl;

import com.hs.framework.directory.context.OrgException;
import com.hs.framework.directory.dao.AbstractDAO;
import com.hs.framework.directory.dao.LinkageMngDAO;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.jdbc.core.BatchPreparedStatementSetter;
import org.springframework.jdbc.core.RowMapper;

/**
 * getJdbcTemplate() and logger come from AbstractDAO. Each public method runs one statement or a
 * series of batches through that template and does no transaction handling of its own.
 */
public class LinkageMngDAOImpl extends AbstractDAO
        implements LinkageMngDAO {
    /**
     * Upper bound on rows per JDBC batch. Each batch write method slices its list into subLists of
     * at most this size and issues one batchUpdate per slice.
     */
    private static final int MAX_BATCHSIZE = 1000;

    /**
     * MessageFormat pattern for a null-aware inequality test on one column between source alias s
     * and copy alias t; {0} is replaced by the column name at each occurrence. A plain <> yields
     * unknown when either side is NULL, so the two extra branches catch the case where exactly one
     * side is NULL, and two NULLs count as equal. For pos_name it expands to (s.pos_name <>
     * t.pos_name OR (s.pos_name IS NULL AND t.pos_name IS NOT NULL) OR (s.pos_name IS NOT NULL AND
     * t.pos_name IS NULL)).
     */
    private static final String COND_IS_MODIFIED = "(s.{0} <> t.{0} OR (s.{0} IS NULL AND t.{0} IS NOT NULL) OR (s.{0} IS NOT NULL AND t.{0} IS NULL))";


	/**
	 * Source rows of the community whose pos_code has no row in the copy table for the same
	 * community. The single ? is the community id.
	 */
	private static final String SELECT_POS_ADD = 
		"SELECT s.* " +
		"FROM dir_linkage_pos s " + 
		"WHERE s.community_id = ? " + 
		"AND NOT EXISTS ( " +
		"    SELECT 1 FROM dir_linkage_pos_copy t WHERE s.community_id = t.community_id AND s.pos_code = t.pos_code " +
		")";
	
	/**
	 * Rows present in both tables under the same community and pos_code. {0} receives the
	 * OR-joined COND_IS_MODIFIED tests built in getPosModifyList, and the s.* projection returns
	 * the source values that the copy should take.
	 */
	private static final String SELECT_POS_MODIFY = 
		"SELECT s.* " + 
		"FROM dir_linkage_pos s, dir_linkage_pos_copy t " +
		"WHERE s.community_id = t.community_id " +
		"AND s.pos_code = t.pos_code " + 
		"AND s.community_id = ? " + 
		"AND ( " +
		"    {0} " + 
		")";
	
	/**
	 * Copy rows whose pos_code no longer exists in the source for that community. t.* returns the
	 * copy's values, of which deletePosCopy reads only COMMUNITY_ID and POS_CODE.
	 */
	private static final String SELECT_POS_DELETE = 
		"SELECT t.* " +
		"FROM dir_linkage_pos_copy t " +
		"WHERE t.community_id = ? " + 
		"AND NOT EXISTS ( " +
		"    SELECT 1 FROM dir_linkage_pos s WHERE s.community_id = t.community_id AND s.pos_code = t.pos_code " +
		")";

	/**
	 * Insert column order. insertPos derives one ? per comma-separated entry, and its setter binds
	 * map keys in this same order, so adding a column means changing both.
	 */
	private static final String COLUMNS_POS_INSERT = "community_id, pos_name, pos_code, sec_level, link_id, pos_name_eng";
	/**
	 * Columns compared by getPosModifyList and written by updatePosCopy. community_id and pos_code
	 * are left out because they identify the row in the WHERE clause.
	 */
	private static final String COLUMNS_POS_UPDATE = "pos_name, sec_level, link_id, pos_name_eng";
	private static final String TABLES_POS = "dir_linkage_pos";
	private static final String TABLES_POS_COPY = "dir_linkage_pos_copy"; 

	/**
	 * {0} is the table name, {1} the column list and {2} the generated ? list. These templates
	 * contain no single quotes and no extra braces, which MessageFormat would treat as quoting or
	 * placeholders.
	 */
	private static final String INSERT_POS = "INSERT INTO {0} ({1}) VALUES ({2})";
	/**
	 * The SET clause goes into {1}. The two trailing ? bind community_id and pos_code after all
	 * SET values.
	 */
	private static final String UPDATE_POS = "UPDATE {0} SET {1} WHERE community_id = ? AND pos_code = ?";
	private static final String DELETE_POS = "DELETE FROM {0} WHERE community_id = ? AND pos_code = ?";
	/**
	 * Clears every row of one community from the table named in {0}; deletePosAll passes the
	 * source table.
	 */
	private static final String DELETE_POS_ALL = "DELETE FROM {0} WHERE community_id = ?";
	
	/**
	 * Rank version of SELECT_POS_ADD, matching source and copy on community_id and rank_code.
	 */
	private static final String SELECT_RANK_ADD = 
		"SELECT s.* " + 
		"FROM dir_linkage_rank s " + 
		"WHERE s.community_id = ? " + 
		"AND NOT EXISTS ( " +
		"    SELECT 1 FROM dir_linkage_rank_copy t WHERE s.community_id = t.community_id AND s.rank_code = t.rank_code " +
		")";
	
	/**
	 * Ranks in both tables with at least one differing column; {0} is filled by getRankModifyList.
	 */
	private static final String SELECT_RANK_MODIFY = 
		"SELECT s.* " +
		"FROM dir_linkage_rank s, dir_linkage_rank_copy t " +
		"WHERE s.community_id = t.community_id " +
		"AND s.rank_code = t.rank_code " + 
		"AND s.community_id = ? " + 
		"AND ( " +
		"    {0} " +
		")";
	
	/**
	 * Copy ranks whose rank_code is gone from the source.
	 */
	private static final String SELECT_RANK_DELETE = 
		"SELECT t.* " + 
		"FROM dir_linkage_rank_copy t " +
		"WHERE t.community_id = ? " + 
		"AND NOT EXISTS ( " +
		"    SELECT 1 FROM dir_linkage_rank s WHERE s.community_id = t.community_id AND s.rank_code = t.rank_code " +
		")";

	/**
	 * Insert order bound by insertRank; the count of ? marks is derived from it.
	 */
	private static final String COLUMNS_RANK_INSERT = "community_id, rank_name, rank_code, rank_level, rank_name_eng";
	/**
	 * Columns compared for rank changes and rewritten by updateRankCopy.
	 */
	private static final String COLUMNS_RANK_UPDATE = "rank_name, rank_level, rank_name_eng";
	private static final String TABLES_RANK = "dir_linkage_rank";
	private static final String TABLES_RANK_COPY = "dir_linkage_rank_copy"; 

	private static final String INSERT_RANK = "INSERT INTO {0} ({1}) VALUES ({2})";
	private static final String UPDATE_RANK = "UPDATE {0} SET {1} WHERE community_id = ? AND rank_code = ?";
	private static final String DELETE_RANK = "DELETE FROM {0} WHERE community_id = ? AND rank_code = ?";
	private static final String DELETE_RANK_ALL = "DELETE FROM {0} WHERE community_id = ?";
	

	/**
	 * Source duties absent from the copy, matched on community_id and duty_code.
	 */
	private static final String SELECT_DUTY_ADD = 
		"SELECT s.* " + 
		"FROM dir_linkage_duty s " + 
		"WHERE s.community_id = ? " + 
		"AND NOT EXISTS ( " +
		"    SELECT 1 FROM dir_linkage_duty_copy t WHERE s.community_id = t.community_id AND s.duty_code = t.duty_code " +
		")";
	
	/**
	 * Duties in both tables with at least one differing column; {0} is filled by
	 * getDutyModifyList.
	 */
	private static final String SELECT_DUTY_MODIFY = 
		"SELECT s.* " +
		"FROM dir_linkage_duty s, dir_linkage_duty_copy t " +
		"WHERE s.community_id = t.community_id " +
		"AND s.duty_code = t.duty_code " + 
		"AND s.community_id = ? " + 
		"AND ( " +
		"    {0} " +
		")";
	
	/**
	 * Copy duties whose duty_code is gone from the source.
	 */
	private static final String SELECT_DUTY_DELETE = 
		"SELECT t.* " + 
		"FROM dir_linkage_duty_copy t " +
		"WHERE t.community_id = ? " + 
		"AND NOT EXISTS ( " +
		"    SELECT 1 FROM dir_linkage_duty s WHERE s.community_id = t.community_id AND s.duty_code = t.duty_code " +
		")";

	/**
	 * seq is read as a string by dutyRowMapper and passed to setObject unchanged.
	 */
	private static final String COLUMNS_DUTY_INSERT = "community_id, duty_name, duty_code, seq";
	private static final String COLUMNS_DUTY_UPDATE = "duty_name, seq";
	private static final String TABLES_DUTY = "dir_linkage_duty";
	private static final String TABLES_DUTY_COPY = "dir_linkage_duty_copy"; 

	private static final String INSERT_DUTY = "INSERT INTO {0} ({1}) VALUES ({2})";
	private static final String UPDATE_DUTY = "UPDATE {0} SET {1} WHERE community_id = ? AND duty_code = ?";
	private static final String DELETE_DUTY = "DELETE FROM {0} WHERE community_id = ? AND duty_code = ?";
	private static final String DELETE_DUTY_ALL = "DELETE FROM {0} WHERE community_id = ?";

	/**
	 * All source departments of a community in ascending seq. sortByDepth keeps this order within
	 * each depth because Collections.sort is stable.
	 */
	private static final String SELECT_DEPT_ALL = 
		"SELECT d.* " +
		"FROM dir_linkage_dept d " +
		"WHERE d.community_id = ? " +
		"ORDER BY d.seq ASC";

	/**
	 * Copy departments in descending seq, the order that is kept within each depth after
	 * getDeptCopyList sorts deepest first.
	 */
	private static final String SELECT_DEPT_COPY_ALL = 
		"SELECT d.* " +
		"FROM dir_linkage_dept_copy d " +
		"WHERE d.community_id = ? " + 
		"ORDER BY d.seq DESC";
	
	/**
	 * Counts copy departments whose dept_code no longer exists in the source for the community.
	 */
	private static final String COUNT_DEPT_DELETE = 
		"SELECT COUNT(*) " + 
		"FROM dir_linkage_dept_copy t " +
		"WHERE t.community_id = ? " + 
		"AND NOT EXISTS ( " + 
		"    SELECT 1 FROM dir_linkage_dept s WHERE s.community_id = t.community_id AND s.dept_code = t.dept_code " +
		")";
	
	/**
	 * Counts every copy department of the community, whether or not it differs.
	 */
	private static final String COUNT_DEPT_COPY_ALL = 
		"SELECT COUNT(*) " +
		"FROM dir_linkage_dept_copy d " +
		"WHERE d.community_id = ?";

	/**
	 * Insert order bound by insertDept; par_code links a department to its parent for the depth
	 * calculation.
	 */
	private static final String COLUMNS_DEPT_INSERT = "community_id, dept_name, dept_code, par_code, seq, status, e_mail, link_id, dept_name_eng";
	/**
	 * Columns rewritten by updateDeptCopy, par_code among them.
	 */
	private static final String COLUMNS_DEPT_UPDATE = "dept_name, par_code, seq, status, e_mail, link_id, dept_name_eng";
	private static final String TABLES_DEPT = "dir_linkage_dept";
	private static final String TABLES_DEPT_COPY = "dir_linkage_dept_copy"; 

	private static final String INSERT_DEPT = "INSERT INTO {0} ({1}) VALUES ({2})";
	private static final String UPDATE_DEPT = "UPDATE {0} SET {1} WHERE community_id = ? AND dept_code = ?";
	private static final String DELETE_DEPT = "DELETE FROM {0} WHERE community_id = ? AND dept_code = ?";
	private static final String DELETE_DEPT_ALL = "DELETE FROM {0} WHERE community_id = ?";

	/**
	 * Source-only users, matched on community_id and emp_code. The single ? precedes the page
	 * bounds once this is wrapped by the pagination pattern.
	 */
	private static final String SELECT_USER_ADD = 
		"SELECT s.* " + 
		"FROM dir_linkage_user s " + 
		"WHERE s.community_id = ? " + 
		"AND NOT EXISTS ( " +
		"    SELECT 1 FROM dir_linkage_user_copy t WHERE s.community_id = t.community_id AND s.emp_code = t.emp_code " +
		")";
	
	/**
	 * Users in both tables with any differing column. The pagination wrapper places this whole
	 * query inside its {1}, so communityID binds first.
	 */
	private static final String SELECT_USER_MODIFY = 
		"SELECT s.* " + 
		"FROM dir_linkage_user s, dir_linkage_user_copy t " + 
		"WHERE s.community_id = t.community_id " + 
		"AND s.emp_code = t.emp_code " + 
		"AND s.community_id = ? " + 
		"AND ( " +
		"    {0} " +
		")";	
	
	/**
	 * Copy-only users, returned as copy values and paged in descending seq by getUserDeleteList.
	 */
	private static final String SELECT_USER_DELETE = 
		"SELECT t.* " + 
		"FROM dir_linkage_user_copy t " +
		"WHERE t.community_id = ? " + 
		"AND NOT EXISTS ( " +
		"    SELECT 1 FROM dir_linkage_user s WHERE s.community_id = t.community_id AND s.emp_code = t.emp_code " +
		")";

	/**
	 * Same condition as SELECT_USER_DELETE, returning a count instead of rows.
	 */
	private static final String COUNT_USER_DELETE = 
		"SELECT COUNT(*) " + 
		"FROM dir_linkage_user_copy t " +
		"WHERE t.community_id = ? " + 
		"AND NOT EXISTS ( " +
		"    SELECT 1 FROM dir_linkage_user s WHERE s.community_id = t.community_id AND s.emp_code = t.emp_code " +
		")";

	/**
	 * Counts every copy user of the community.
	 */
	private static final String COUNT_USER_COPY_ALL = 
		"SELECT COUNT(*) " +
		"FROM dir_linkage_user_copy u " +
		"WHERE u.community_id = ?";

	/**
	 * 29 insert columns. insertUser derives 29 ? marks from the comma split, and its setter binds
	 * map keys in exactly this order.
	 */
	private static final String COLUMNS_USER_INSERT = "community_id, name, emp_code, dept_code, pos_name, rank_name, duty_name, status, sec_level, seq, lock_f, login_passwd, " +
													"phone, e_mail, mobile_phone, login_id, link_id, expiry_date, " +
													"business, name_eng, fax, client_ip_addr, phone_rule_id, ext_phone, ext_phone_head, ext_phone_exch, phy_phone, fwd_phone, passwd_date";
	
	/**
	 * 27 columns, the insert list without community_id and emp_code. getUserModifyList compares
	 * all of them, login_passwd and passwd_date included, and updateUserCopy binds them before the
	 * two key values.
	 */
	private static final String COLUMNS_USER_UPDATE = "name, dept_code, pos_name, rank_name, duty_name, status, sec_level, seq, lock_f, login_passwd, " +
													"phone, e_mail, mobile_phone, login_id, link_id, expiry_date, " +
													"business, name_eng, fax, client_ip_addr, phone_rule_id, ext_phone, ext_phone_head, ext_phone_exch, phy_phone, fwd_phone, passwd_date";	
	
	private static final String TABLES_USER = "dir_linkage_user";
	private static final String TABLES_USER_COPY = "dir_linkage_user_copy";

	private static final String INSERT_USER = "INSERT INTO {0} ({1}) VALUES ({2})";	
	private static final String UPDATE_USER = "UPDATE {0} SET {1} WHERE community_id = ? AND emp_code = ?";
	private static final String DELETE_USER = "DELETE FROM {0} WHERE community_id = ? AND emp_code = ?";
	private static final String DELETE_USER_ALL = "DELETE FROM {0} WHERE community_id = ?";


	/**
	 * {0} is the ORDER BY expression and {1} the inner query. ROW_NUMBER counts from 1 and BETWEEN
	 * is inclusive, so bounds 1 and 100 return the first 100 rows, and 101 and 200 the next 100.
	 * The two ? here come after any ? inside {1} in the parameter array.
	 */
	private static final String SELECT_ROWNUM_FORM = 
		"SELECT * " +
		"FROM ( " + 
		"    SELECT ROW_NUMBER() OVER(ORDER BY {0}) AS rn, src.* " + 
		"FROM ({1}) src " +
		") page " + 
		"WHERE rn BETWEEN ? AND ?";

	/**
	 * Alternative wrapper without window functions. A session variable, reset to 0 by the joined
	 * derived table, is incremented once per row, and ORDER BY {0} sits inside the derived table.
	 * The bounds bind the same way as in SELECT_ROWNUM_FORM.
	 */
	protected static final String MYSQL_SELECT_ROWNUM_FORM = 
		"SELECT * " +
		"FROM ( " + 
		"    SELECT @RNUM := @RNUM + 1 AS rn, src.* " + 
		"FROM ({1}) src, (select @RNUM := 0) tmp " +
		"ORDER BY {0} " +
		") page " + 
		"WHERE rn BETWEEN ? AND ?";
	
	/**
	 * Pattern used by the three user paging methods. A subclass can return
	 * MYSQL_SELECT_ROWNUM_FORM, or any wrapper with the same {0}, {1} and two trailing ? layout.
	 */
	protected String getPaginationPattern() {
		return SELECT_ROWNUM_FORM;
	}

	/**
	 * Runs caller-supplied SQL as given, with no parameters, mapping every column generically.
	 */
	public List<Map> getListBySQL(String sql) {
		return getJdbcTemplate().query(sql, rowMapperBySQL);
	}
	
	
	/**
	 * The isMySQL flag picks the wrapper directly and ignores getPaginationPattern. orderQuery and
	 * sql are MessageFormat arguments, so their text, quotes included, is copied verbatim. Only
	 * start and end are bound, so sql must contain no ? placeholders of its own.
	 */
	public List<Map> getListBySQL(String sql, String orderQuery, int start, int end, boolean isMySQL) {
		String paginationPattern = isMySQL ? MYSQL_SELECT_ROWNUM_FORM : SELECT_ROWNUM_FORM;
		sql = new MessageFormat(paginationPattern).format(new String[] {orderQuery, sql});
		return getJdbcTemplate().query(sql, new Object[] {start, end}, rowMapperBySQL);
	}

	
	/**
	 * Source positions absent from the copy. Together with the modify and delete lists, this gives
	 * the full set of position changes for a community.
	 */
	public List<Map> getPosAddList(String communityID) {
		return getJdbcTemplate().query(SELECT_POS_ADD, new Object[] {communityID}, posRowMapper);
	}

	/**
	 * Builds one COND_IS_MODIFIED test per update column and joins them with OR, so a row is
	 * returned when any single column differs. For the four position columns the condition holds
	 * four parenthesised tests. Each name is trimmed because the split keeps the space that
	 * follows each comma.
	 */
	public List<Map> getPosModifyList(String communityID) {
		MessageFormat format = new MessageFormat(COND_IS_MODIFIED);
		String[] columns = COLUMNS_POS_UPDATE.split(",");
		String macroConds = "";
		for (String column : columns) {
			String cond = format.format(new String[] {column.trim()});
			macroConds += macroConds.length() == 0 ? cond : " OR " + cond;
		}
		
		String sql = new MessageFormat(SELECT_POS_MODIFY).format(new String[] {macroConds});
		return getJdbcTemplate().query(sql, new Object[] {communityID}, posRowMapper);
	}

	/**
	 * Copy positions gone from the source, mapped to the same keys that deletePosCopy reads.
	 */
	public List<Map> getPosDeleteList(String communityID) {
		return getJdbcTemplate().query(SELECT_POS_DELETE, new Object[] {communityID}, posRowMapper);
	}

	/**
	 * Writes into the source table dir_linkage_pos; insertPosCopy writes the same rows into the
	 * copy.
	 */
	public void insertPos(List<Map> list) {
		insertPos(list, false);
	}

	public void insertPosCopy(List<Map> list) {
		insertPos(list, true);
	}
	
	/**
	 * Both public insert methods share this body and differ only in the target table.
	 */
	private void insertPos(List<Map> list, boolean isCopy) {
		try {
			String[] columns = COLUMNS_POS_INSERT.split(",");
			String macroValues = "";
			for (String column : columns) {
				// One ? per column: the six position columns yield ?,?,?,?,?,?. The loop variable
				// is used only for counting.
				macroValues += macroValues.length() == 0 ? "?" : ",?";
			}
			
			String table = isCopy ? TABLES_POS_COPY : TABLES_POS;  
			String sql = new MessageFormat(INSERT_POS).format(new String[] {
					table, COLUMNS_POS_INSERT, macroValues});
			
			// Slices the list into batches of at most MAX_BATCHSIZE. With 2500 rows, to becomes
			// 1000, 2000 and then 2500, so the batches hold 1000, 1000 and 500 rows. An empty list
			// runs no statement at all.
			for (int from = 0; from < list.size();) {
				int to = from + MAX_BATCHSIZE < list.size() ? from + MAX_BATCHSIZE : list.size();
				// subList is a view of the caller's list, so that list must not be structurally
				// changed while the batch runs. The final local lets the anonymous setter capture
				// it.
				final List<Map> batchList = list.subList(from, to);
				from = to;
				
				// getBatchSize tells the template how many times to call setValues, with i running
				// from 0 to size-1 within this slice only.
				getJdbcTemplate().batchUpdate(sql, new BatchPreparedStatementSetter() {
					@Override
					public int getBatchSize() {
						return batchList.size();
					}
	
					@Override
					public void setValues(PreparedStatement ps, int i) throws SQLException {
						Map map = batchList.get(i);
						int index = 1;
						// Binding order follows COLUMNS_POS_INSERT. map.get returns null for a
						// missing key, and that value goes to setObject as is.
						ps.setObject(index++, map.get("COMMUNITY_ID"));
						ps.setObject(index++, map.get("POS_NAME"));
						ps.setObject(index++, map.get("POS_CODE"));
						ps.setObject(index++, map.get("SEC_LEVEL"));
						ps.setObject(index++, map.get("LINK_ID"));
						ps.setObject(index++, map.get("POS_NAME_ENG"));
					}			
				});
			}
		}
		catch (Throwable ex) {
			// rethrow lets the original exception propagate unwrapped. Batches sent before the
			// failure are not undone by this method.
			throw rethrow(ex);
		}
	}
	
	/**
	 * Updates copy rows matched by community_id and pos_code. Maps from getPosModifyList carry
	 * every key this setter reads.
	 */
	public void updatePosCopy(List<Map> list) {
		try {
			String[] columns = COLUMNS_POS_UPDATE.split(",");
			String macroSets = "";
			for (String column : columns) {
				// Builds the SET clause from the untrimmed split, giving pos_name = ?, sec_level =
				// ?, link_id = ?, pos_name_eng = ?; the kept leading spaces are harmless in SQL.
				macroSets += macroSets.length() == 0 ? (column + " = ?") : ("," + column + " = ?")  ;
			}
			
			String sql = new MessageFormat(UPDATE_POS).format(new String[] {TABLES_POS_COPY, macroSets});
			
			for (int from = 0; from < list.size();) {
				int to = from + MAX_BATCHSIZE < list.size() ? from + MAX_BATCHSIZE : list.size();
				final List<Map> batchList = list.subList(from, to);
				from = to;
				
				getJdbcTemplate().batchUpdate(sql, new BatchPreparedStatementSetter() {
					@Override
					public int getBatchSize() {
						return batchList.size();
					}
	
					@Override
					public void setValues(PreparedStatement ps, int i) throws SQLException {
						Map map = batchList.get(i);
						int index = 1;
						// SET values come first in COLUMNS_POS_UPDATE order, then the two WHERE
						// keys. A key pair with no match in the copy updates nothing and raises no
						// error.
						ps.setObject(index++, map.get("POS_NAME"));
						ps.setObject(index++, map.get("SEC_LEVEL"));
						ps.setObject(index++, map.get("LINK_ID"));
						ps.setObject(index++, map.get("POS_NAME_ENG"));
						ps.setObject(index++, map.get("COMMUNITY_ID"));
						ps.setObject(index++, map.get("POS_CODE"));
					}			
				});
			}
		}
		catch (Throwable ex) {
			throw rethrow(ex);
		}
	}
	
	/**
	 * Deletes copy rows by community_id and pos_code; only those two keys are read from each map.
	 */
	public void deletePosCopy(List<Map> list) {
		try {
			String sql = new MessageFormat(DELETE_POS).format(new String[] {TABLES_POS_COPY});
			
			for (int from = 0; from < list.size();) {
				int to = from + MAX_BATCHSIZE < list.size() ? from + MAX_BATCHSIZE : list.size();
				final List<Map> batchList = list.subList(from, to);
				from = to;
				
				getJdbcTemplate().batchUpdate(sql, new BatchPreparedStatementSetter() {
					@Override
					public int getBatchSize() {
						return batchList.size();
					}
	
					@Override
					public void setValues(PreparedStatement ps, int i) throws SQLException {
						Map map = batchList.get(i);
						int index = 1;
						ps.setObject(index++, map.get("COMMUNITY_ID"));
						ps.setObject(index++, map.get("POS_CODE"));
					}			
				});
			}
		}
		catch (Throwable ex) {
			throw rethrow(ex);
		}
	}

	/**
	 * Removes all source positions of the community in a single statement rather than in batches.
	 */
	public void deletePosAll(String communityID) {
		String sql = new MessageFormat(DELETE_POS_ALL).format(new String[] {TABLES_POS});
		getJdbcTemplate().update(sql, new Object[] {communityID});
	}
	
	public List<Map> getRankAddList(String communityID) {
		return getJdbcTemplate().query(SELECT_RANK_ADD, new Object[] {communityID}, rankRowMapper);
	}

	/**
	 * Same construction as getPosModifyList over the three rank update columns, giving three
	 * OR-joined tests.
	 */
	public List<Map> getRankModifyList(String communityID) {
		MessageFormat format = new MessageFormat(COND_IS_MODIFIED);
		String[] columns = COLUMNS_RANK_UPDATE.split(",");
		String macroConds = "";
		for (String column : columns) {
			String cond = format.format(new String[] {column.trim()});
			macroConds += macroConds.length() == 0 ? cond : " OR " + cond;
		}
		
		String sql = new MessageFormat(SELECT_RANK_MODIFY).format(new String[] {macroConds});
		return getJdbcTemplate().query(sql, new Object[] {communityID}, rankRowMapper);
	}

	public List<Map> getRankDeleteList(String communityID) {
		return getJdbcTemplate().query(SELECT_RANK_DELETE, new Object[] {communityID}, rankRowMapper);
	}

	public void insertRank(List<Map> list) {
		insertRank(list, false);
	}

	public void insertRankCopy(List<Map> list) {
		insertRank(list, true);
	}
	
	/**
	 * Shared by insertRank and insertRankCopy. The five columns produce five ? marks, and the
	 * batching matches insertPos.
	 */
	private void insertRank(List<Map> list, boolean isCopy) {
		try {
			String[] columns = COLUMNS_RANK_INSERT.split(",");
			String macroValues = "";
			for (String column : columns) {
				macroValues += macroValues.length() == 0 ? "?" : ",?";
			}
			
			String table = isCopy ? TABLES_RANK_COPY : TABLES_RANK;  
			String sql = new MessageFormat(INSERT_RANK).format(new String[] {
					table, COLUMNS_RANK_INSERT, macroValues});
			
			for (int from = 0; from < list.size();) {
				int to = from + MAX_BATCHSIZE < list.size() ? from + MAX_BATCHSIZE : list.size();
				final List<Map> batchList = list.subList(from, to);
				from = to;
				
				getJdbcTemplate().batchUpdate(sql, new BatchPreparedStatementSetter() {
					@Override
					public int getBatchSize() {
						return batchList.size();
					}
	
					@Override
					public void setValues(PreparedStatement ps, int i) throws SQLException {
						Map map = batchList.get(i);
						int index = 1;
						ps.setObject(index++, map.get("COMMUNITY_ID"));
						ps.setObject(index++, map.get("RANK_NAME"));
						ps.setObject(index++, map.get("RANK_CODE"));
						ps.setObject(index++, map.get("RANK_LEVEL"));
						ps.setObject(index++, map.get("RANK_NAME_ENG"));
					}			
				});
			}
		}
		catch (Throwable ex) {
			throw rethrow(ex);
		}
	}
	
	/**
	 * SET clause rank_name = ?, rank_level = ?, rank_name_eng = ?, followed by the two key values
	 * in the WHERE clause.
	 */
	public void updateRankCopy(List<Map> list) {
		try {
			String[] columns =COLUMNS_RANK_UPDATE.split(",");
			String macroSets = "";
			for (String column : columns) {
				macroSets += macroSets.length() == 0 ? (column + " = ?") : ("," + column + " = ?")  ;
			}
			
			String sql = new MessageFormat(UPDATE_RANK).format(new String[] {TABLES_RANK_COPY, macroSets});
			
			for (int from = 0; from < list.size();) {
				int to = from + MAX_BATCHSIZE < list.size() ? from + MAX_BATCHSIZE : list.size();
				final List<Map> batchList = list.subList(from, to);
				from = to;
				
				getJdbcTemplate().batchUpdate(sql, new BatchPreparedStatementSetter() {
					@Override
					public int getBatchSize() {
						return batchList.size();
					}
	
					@Override
					public void setValues(PreparedStatement ps, int i) throws SQLException {
						Map map = batchList.get(i);
						int index = 1;
						ps.setObject(index++, map.get("RANK_NAME"));
						ps.setObject(index++, map.get("RANK_LEVEL"));
						ps.setObject(index++, map.get("RANK_NAME_ENG"));
						ps.setObject(index++, map.get("COMMUNITY_ID"));
						ps.setObject(index++, map.get("RANK_CODE"));
					}			
				});
			}
		}
		catch (Throwable ex) {
			throw rethrow(ex);
		}
	}
	
	/**
	 * Deletes copy ranks in batches, keyed by COMMUNITY_ID and RANK_CODE.
	 */
	public void deleteRankCopy(List<Map> list) {
		try {
			String sql = new MessageFormat(DELETE_RANK).format(new String[] {TABLES_RANK_COPY});
			
			for (int from = 0; from < list.size();) {
				int to = from + MAX_BATCHSIZE < list.size() ? from + MAX_BATCHSIZE : list.size();
				final List<Map> batchList = list.subList(from, to);
				from = to;
				
				getJdbcTemplate().batchUpdate(sql, new BatchPreparedStatementSetter() {
					@Override
					public int getBatchSize() {
						return batchList.size();
					}
	
					@Override
					public void setValues(PreparedStatement ps, int i) throws SQLException {
						Map map = batchList.get(i);
						int index = 1;
						ps.setObject(index++, map.get("COMMUNITY_ID"));
						ps.setObject(index++, map.get("RANK_CODE"));
					}			
				});
			}
		}
		catch (Throwable ex) {
			throw rethrow(ex);
		}
	}

	/**
	 * Clears the community's rows from the source rank table.
	 */
	public void deleteRankAll(String communityID) {
		String sql = new MessageFormat(DELETE_RANK_ALL).format(new String[] {TABLES_RANK});
		getJdbcTemplate().update(sql, new Object[] {communityID});
	}
	
	public List<Map> getDutyAddList(String communityID) {
		return getJdbcTemplate().query(SELECT_DUTY_ADD, new Object[] {communityID}, dutyRowMapper);
	}

	/**
	 * Two OR-joined difference tests, one each for duty_name and seq.
	 */
	public List<Map> getDutyModifyList(String communityID) {
		MessageFormat format = new MessageFormat(COND_IS_MODIFIED);
		String[] columns = COLUMNS_DUTY_UPDATE.split(",");
		String macroConds = "";
		for (String column : columns) {
			String cond = format.format(new String[] {column.trim()});
			macroConds += macroConds.length() == 0 ? cond : " OR " + cond;
		}
		
		String sql = new MessageFormat(SELECT_DUTY_MODIFY).format(new String[] {macroConds});
		return getJdbcTemplate().query(sql, new Object[] {communityID}, dutyRowMapper);
	}

	public List<Map> getDutyDeleteList(String communityID) {
		return getJdbcTemplate().query(SELECT_DUTY_DELETE, new Object[] {communityID}, dutyRowMapper);
	}

	public void insertDuty(List<Map> list) {
		insertDuty(list, false);
	}

	public void insertDutyCopy(List<Map> list) {
		insertDuty(list, true);
	}
	
	/**
	 * Shared by insertDuty and insertDutyCopy, with four ? marks for the four duty columns.
	 */
	private void insertDuty(List<Map> list, boolean isCopy) {
		try {
			String[] columns = COLUMNS_DUTY_INSERT.split(",");
			String macroValues = "";
			for (String column : columns) {
				macroValues += macroValues.length() == 0 ? "?" : ",?";
			}
			
			String table = isCopy ? TABLES_DUTY_COPY : TABLES_DUTY;  
			String sql = new MessageFormat(INSERT_DUTY).format(new String[] {
					table, COLUMNS_DUTY_INSERT, macroValues});
			
			for (int from = 0; from < list.size();) {
				int to = from + MAX_BATCHSIZE < list.size() ? from + MAX_BATCHSIZE : list.size();
				final List<Map> batchList = list.subList(from, to);
				from = to;
				
				getJdbcTemplate().batchUpdate(sql, new BatchPreparedStatementSetter() {
					@Override
					public int getBatchSize() {
						return batchList.size();
					}
	
					@Override
					public void setValues(PreparedStatement ps, int i) throws SQLException {
						Map map = batchList.get(i);
						int index = 1;
						ps.setObject(index++, map.get("COMMUNITY_ID"));
						ps.setObject(index++, map.get("DUTY_NAME"));
						ps.setObject(index++, map.get("DUTY_CODE"));
						ps.setObject(index++, map.get("SEQ"));
					}			
				});
			}
		}
		catch (Throwable ex) {
			throw rethrow(ex);
		}
	}
	
	/**
	 * SET clause duty_name = ?, seq = ?, then COMMUNITY_ID and DUTY_CODE for the WHERE clause.
	 */
	public void updateDutyCopy(List<Map> list) {
		try {
			String[] columns =COLUMNS_DUTY_UPDATE.split(",");
			String macroSets = "";
			for (String column : columns) {
				macroSets += macroSets.length() == 0 ? (column + " = ?") : ("," + column + " = ?")  ;
			}
			
			String sql = new MessageFormat(UPDATE_DUTY).format(new String[] {TABLES_DUTY_COPY, macroSets});
			
			for (int from = 0; from < list.size();) {
				int to = from + MAX_BATCHSIZE < list.size() ? from + MAX_BATCHSIZE : list.size();
				final List<Map> batchList = list.subList(from, to);
				from = to;
				
				getJdbcTemplate().batchUpdate(sql, new BatchPreparedStatementSetter() {
					@Override
					public int getBatchSize() {
						return batchList.size();
					}
	
					@Override
					public void setValues(PreparedStatement ps, int i) throws SQLException {
						Map map = batchList.get(i);
						int index = 1;
						ps.setObject(index++, map.get("DUTY_NAME"));
						ps.setObject(index++, map.get("SEQ"));
						ps.setObject(index++, map.get("COMMUNITY_ID"));
						ps.setObject(index++, map.get("DUTY_CODE"));
					}			
				});
			}
		}
		catch (Throwable ex) {
			throw rethrow(ex);
		}
	}
	
	/**
	 * Deletes copy duties in batches, keyed by COMMUNITY_ID and DUTY_CODE.
	 */
	public void deleteDutyCopy(List<Map> list) {
		try {
			String sql = new MessageFormat(DELETE_DUTY).format(new String[] {TABLES_DUTY_COPY});
			
			for (int from = 0; from < list.size();) {
				int to = from + MAX_BATCHSIZE < list.size() ? from + MAX_BATCHSIZE : list.size();
				final List<Map> batchList = list.subList(from, to);
				from = to;
				
				getJdbcTemplate().batchUpdate(sql, new BatchPreparedStatementSetter() {
					@Override
					public int getBatchSize() {
						return batchList.size();
					}
	
					@Override
					public void setValues(PreparedStatement ps, int i) throws SQLException {
						Map map = batchList.get(i);
						int index = 1;
						ps.setObject(index++, map.get("COMMUNITY_ID"));
						ps.setObject(index++, map.get("DUTY_CODE"));
					}			
				});
			}
		}
		catch (Throwable ex) {
			throw rethrow(ex);
		}
	}

	/**
	 * Clears the community's rows from the source duty table.
	 */
	public void deleteDutyAll(String communityID) {
		String sql = new MessageFormat(DELETE_DUTY_ALL).format(new String[] {TABLES_DUTY});
		getJdbcTemplate().update(sql, new Object[] {communityID});
	}
	
	/**
	 * Rejects the list if any department code equals topParCode, computes each department's depth,
	 * sorts by it and strips the temporary key. With isASC true a parent at depth n comes before
	 * its children at n+1; with false the order is reversed. Collections.sort is stable, so within
	 * one depth the order from the SQL is kept. topParCode is used only for this check; depth is
	 * measured from the fixed 000000000 code in findDepth.
	 */
	private List<Map> sortByDepth(final String topParCode, List<Map> deptList, final boolean isASC) {
		for (Map tmp : deptList) {
			if (tmp.get("DEPT_CODE").equals(topParCode)) {
				String msg = "Invalid linkage - " + tmp.get("DEPT_NAME") + "'s dept code is the same as topParCode(" + topParCode + ").";
				System.out.println(msg);
				// Error 3000 is raised after printing the message to standard output, before any
				// map in the list has been changed.
				throw new OrgException(3000, msg);
			}
		}
		
		// After this call each map carries _DEPTH: a positive depth, or -1 when its parent chain
		// leads to a code absent from the list.
		setDeptDepthAndSeq(topParCode, deptList, 1);
		for (Map tmp : deptList) {
			if (tmp.get("_DEPTH") == null) {
				tmp.put("_DEPTH", new Integer(0));
			}
		}
		
		// Orphans at depth -1 sort first in ascending order and last in descending order.
		Collections.sort(deptList, new Comparator<Map>() {
			@Override
			public int compare(Map o1, Map o2) {
				int v1 = (Integer) o1.get("_DEPTH");
				int v2 = (Integer) o2.get("_DEPTH");
				
				if (v1 > v2) {
					return isASC ? 1 : -1;
				} else if (v1 == v2) {
					return 0;
				} else {
					return isASC ? -1 : 1;
				}
			}
		});

		// Removing _DEPTH leaves the returned maps with the same keys that deptRowMapper produced.
		for (Map tmp : deptList) {
			tmp.remove("_DEPTH");
		}

		return deptList;
	}

	/**
	 * Returns the depth of department deptCode and caches it in that department's _DEPTH. The code
	 * 000000000 counts as depth 0 and its direct children as 1. Example: A with parent 000000000
	 * gets 1; B under A calls findDepth(A), receives 1 and stores 2. A code absent from deptMap
	 * returns null, and that null propagates up, so no department on that chain gets a cached
	 * depth.
	 */
	private Integer findDepth(String deptCode, Map<String, Map> deptMap) {
		if ("000000000".equals(deptCode)) {
			return new Integer(0);
		}
		
		Map dept = deptMap.get(deptCode);
		if (dept == null) {
			logger.error("findDepth deptCode[" + deptCode + "]'s deptinfo does not exist.");
			return null;
		}
		
		// A cached depth ends the climb early, so across the whole list each chain is walked only
		// once.
		Integer _depth = (Integer)dept.get("_DEPTH");
		if (_depth != null) {
			logger.debug("findDepth 1 deptCode[" + deptCode + "]'s _depth is [" + _depth + "]");
			return _depth;
		}
		
		String _parentCode = (String)dept.get("PAR_CODE");
		if ("000000000".equals(_parentCode)) {
			_depth = new Integer(1);
			dept.put("_DEPTH", _depth);
			logger.debug("findDepth _parentCode[" + "000000000" + "]'s _depth is [1]");
			return _depth;
		}
		
		// The recursion climbs one parent per call; the department's depth is the parent's depth
		// plus one.
		_depth = findDepth(_parentCode, deptMap);
		logger.debug("findDepth _parentCode[" + _parentCode + "]'s _depth is [" + _depth + "]");
		
		if (_depth != null) {
			_depth = new Integer(_depth.intValue() + 1);
			dept.put("_DEPTH", _depth);
		}
		logger.debug("findDepth 2 deptCode[" + deptCode + "]'s _depth is [" + _depth + "]");
		
		return _depth;
	}
	
	/**
	 * Indexes the list by DEPT_CODE, then gives each department that lacks _DEPTH its parent's
	 * depth plus one, using findDepth. A department may already have been cached while climbing
	 * for one of its children, so entries with _DEPTH set are skipped. When DEPT_CODE values
	 * repeat, the index keeps only the last map.
	 */
	private void setDeptDepthAndSeq(String parentCode, List<Map> deptList, int depth) {
		Map<String, Map> deptMap = new HashMap<String, Map>();
		for(Map tmp: deptList) {
			deptMap.put((String)tmp.get("DEPT_CODE"), tmp);
		}
		
		
		for (Map tmp : deptList) {
			Integer _depth = (Integer)tmp.get("_DEPTH");
			if (_depth == null) {
				// The parent's depth plus one equals the department's own depth; for example,
				// parent 000000000 gives 0 + 1 = 1.
				_depth = findDepth((String)tmp.get("PAR_CODE"), deptMap);
				if (_depth == null) {
					_depth = new Integer(-1); // orphan deptinfo.
					logger.debug("setDeptDepthAndSeq _depth is NULL, PAR_CODE[" + (String) tmp.get("PAR_CODE") + "], " +
								 "DEPT_CODE[" + tmp.get("DEPT_CODE") + "]");
				}
				else {
					_depth = new Integer(_depth.intValue() + 1);
				}
				tmp.put("_DEPTH", _depth);
			}
		}
	}

	
	/**
	 * Recursive variant. Gives each department whose PAR_CODE equals parentCode the given _DEPTH
	 * and a _SEQ string counting from 0 in list order, then calls setDeptDepthAndSeq with that
	 * child's code.
	 */
	private void setDeptDepthAndSeq_old(String parentCode, List<Map> deptList, int depth) {
		int seq = 0;
		for (Map tmp : deptList) {
			if (tmp.get("PAR_CODE").equals(parentCode)) {
				tmp.put("_DEPTH", depth);
				tmp.put("_SEQ", Integer.toString(seq++));
				setDeptDepthAndSeq((String)tmp.get("DEPT_CODE"), deptList, depth + 1);
			}
		}
	}
	
	/**
	 * Source departments, sorted so that parents precede their children.
	 */
	public List<Map> getDeptList(String communityID, String topParCode) {
		List<Map> list = getJdbcTemplate().query(SELECT_DEPT_ALL, new Object[] {communityID}, deptRowMapper);
		return sortByDepth(topParCode, list, true);
	}

	/**
	 * Copy departments, sorted deepest first so that children precede their parents.
	 */
	public List<Map> getDeptCopyList(String communityID, String topParCode) {
		List<Map> list = getJdbcTemplate().query(SELECT_DEPT_COPY_ALL, new Object[] {communityID}, deptRowMapper);
		return sortByDepth(topParCode, list, false);
	}

	/**
	 * Number of copy departments no longer present in the source.
	 */
	public int getDeptDeleteCount(String communityID) {
		return getJdbcTemplate().queryForInt(COUNT_DEPT_DELETE, new Object[] {communityID});
	}

	public int getDeptCopyCount(String communityID) {
		return getJdbcTemplate().queryForInt(COUNT_DEPT_COPY_ALL, new Object[] {communityID});
	}
	
	public void insertDept(List<Map> list) {
		insertDept(list, false);
	}

	public void insertDeptCopy(List<Map> list) {
		insertDept(list, true);
	}
	
	/**
	 * Writes to dir_linkage_dept_copy when isCopy is true, otherwise to dir_linkage_dept. Rows go
	 * out in list order, so passing the result of getDeptList writes parents before children.
	 */
	private void insertDept(List<Map> list, boolean isCopy) {
		try {
			String[] columns = COLUMNS_DEPT_INSERT.split(",");
			String macroValues = "";
			for (String column : columns) {
				macroValues += macroValues.length() == 0 ? "?" : ",?";
			}
			
			String table = isCopy ? TABLES_DEPT_COPY : TABLES_DEPT;  
			String sql = new MessageFormat(INSERT_DEPT).format(new String[] {
					table, COLUMNS_DEPT_INSERT, macroValues});
			
			for (int from = 0; from < list.size();) {
				int to = from + MAX_BATCHSIZE < list.size() ? from + MAX_BATCHSIZE : list.size();
				final List<Map> batchList = list.subList(from, to);
				from = to;
				
				getJdbcTemplate().batchUpdate(sql, new BatchPreparedStatementSetter() {
					@Override
					public int getBatchSize() {
						return batchList.size();
					}
	
					@Override
					public void setValues(PreparedStatement ps, int i) throws SQLException {
						Map map = batchList.get(i);
						int index = 1;
						// Binding order follows COLUMNS_DEPT_INSERT: four identifying columns,
						// then seq, status, e_mail, link_id and dept_name_eng.
						ps.setObject(index++, map.get("COMMUNITY_ID"));
						ps.setObject(index++, map.get("DEPT_NAME"));
						ps.setObject(index++, map.get("DEPT_CODE"));
						ps.setObject(index++, map.get("PAR_CODE"));
						
						ps.setObject(index++, map.get("SEQ"));
						ps.setObject(index++, map.get("STATUS"));
						ps.setObject(index++, map.get("E_MAIL"));
						ps.setObject(index++, map.get("LINK_ID"));
						
						ps.setObject(index++, map.get("DEPT_NAME_ENG"));
					}			
				});
			}
		}
		catch (Throwable ex) {
			throw rethrow(ex);
		}
	}
	
	/**
	 * par_code is among the updated columns, so an update can move a department under another
	 * parent in the copy.
	 */
	public void updateDeptCopy(List<Map> list) {
		try {
			String[] columns = COLUMNS_DEPT_UPDATE.split(",");
			String macroSets = "";
			for (String column : columns) {
				macroSets += macroSets.length() == 0 ? (column + " = ?") : ("," + column + " = ?")  ;
			}
			
			String sql = new MessageFormat(UPDATE_DEPT).format(new String[] {TABLES_DEPT_COPY, macroSets});
			
			for (int from = 0; from < list.size();) {
				int to = from + MAX_BATCHSIZE < list.size() ? from + MAX_BATCHSIZE : list.size();
				final List<Map> batchList = list.subList(from, to);
				from = to;
				
				getJdbcTemplate().batchUpdate(sql, new BatchPreparedStatementSetter() {
					@Override
					public int getBatchSize() {
						return batchList.size();
					}
	
					@Override
					public void setValues(PreparedStatement ps, int i) throws SQLException {
						Map map = batchList.get(i);
						int index = 1;
						ps.setObject(index++, map.get("DEPT_NAME"));
						ps.setObject(index++, map.get("PAR_CODE"));
						ps.setObject(index++, map.get("SEQ"));
						ps.setObject(index++, map.get("STATUS"));
						ps.setObject(index++, map.get("E_MAIL"));
						ps.setObject(index++, map.get("LINK_ID"));
						
						ps.setObject(index++, map.get("DEPT_NAME_ENG"));
						ps.setObject(index++, map.get("COMMUNITY_ID"));
						ps.setObject(index++, map.get("DEPT_CODE"));
					}			
				});
			}
		}
		catch (Throwable ex) {
			throw rethrow(ex);
		}
	}
	
	/**
	 * Deletes copy departments by community_id and dept_code in list order. Passing output from
	 * getDeptCopyList removes children before their parents.
	 */
	public void deleteDeptCopy(List<Map> list) {
		try {
			String sql = new MessageFormat(DELETE_DEPT).format(new String[] {TABLES_DEPT_COPY});
			
			for (int from = 0; from < list.size();) {
				int to = from + MAX_BATCHSIZE < list.size() ? from + MAX_BATCHSIZE : list.size();
				final List<Map> batchList = list.subList(from, to);
				from = to;
				
				getJdbcTemplate().batchUpdate(sql, new BatchPreparedStatementSetter() {
					@Override
					public int getBatchSize() {
						return batchList.size();
					}
	
					@Override
					public void setValues(PreparedStatement ps, int i) throws SQLException {
						Map map = batchList.get(i);
						int index = 1;
						ps.setObject(index++, map.get("COMMUNITY_ID"));
						ps.setObject(index++, map.get("DEPT_CODE"));
					}			
				});
			}
		}
		catch (Throwable ex) {
			throw rethrow(ex);
		}
	}

	/**
	 * Clears the community's rows from the source department table.
	 */
	public void deleteDeptAll(String communityID) {
		String sql = new MessageFormat(DELETE_DEPT_ALL).format(new String[] {TABLES_DEPT});
		getJdbcTemplate().update(sql, new Object[] {communityID});
	}

	/**
	 * Pages through source-only users in ascending seq. The parameters are the community id for
	 * the inner query, then the inclusive row bounds.
	 */
	public List<Map> getUserAddList(String communityID, int start, int end) {
		String sql = new MessageFormat(getPaginationPattern()).format(new String[] {"seq ASC", SELECT_USER_ADD});
		return getJdbcTemplate().query(sql, new Object[] {communityID, start, end}, userRowMapper);
	}

	/**
	 * Builds the 27-column difference condition and puts it into SELECT_USER_MODIFY. That complete
	 * query is then wrapped in the pagination pattern as its {1}.
	 */
	public List<Map> getUserModifyList(String communityID, int start, int end) {
		MessageFormat format = new MessageFormat(COND_IS_MODIFIED);
		String[] columns = COLUMNS_USER_UPDATE.split(",");
		String macroConds = "";
		for (String column : columns) {
			String cond = format.format(new String[] {column.trim()});
			macroConds += macroConds.length() == 0 ? cond : " OR " + cond;
		}
		
		String sql = new MessageFormat(SELECT_USER_MODIFY).format(new String[] {macroConds});
		sql = new MessageFormat(getPaginationPattern()).format(new String[] {"seq ASC", sql});
		return getJdbcTemplate().query(sql, new Object[] {communityID, start, end}, userRowMapper);
	}

	/**
	 * Copy-only users, paged in descending seq.
	 */
	public List<Map> getUserDeleteList(String communityID, int start, int end) {
		String sql = new MessageFormat(getPaginationPattern()).format(new String[] {"seq DESC", SELECT_USER_DELETE});
		return getJdbcTemplate().query(sql, new Object[] {communityID, start, end}, userRowMapper);
	}
	
	/**
	 * Number of copy users no longer present in the source.
	 */
	public int getUserDeleteCount(String communityID) {
		return getJdbcTemplate().queryForInt(COUNT_USER_DELETE, new Object[] {communityID});
	}

	public int getUserCopyCount(String communityID) {
		return getJdbcTemplate().queryForInt(COUNT_USER_COPY_ALL, new Object[] {communityID});
	}

	public void insertUser(List<Map> list) {
		insertUser(list, false);
	}

	public void insertUserCopy(List<Map> list) {
		insertUser(list, true);
	}
	
	/**
	 * Shared by insertUser and insertUserCopy. It produces 29 ? marks and uses the same batch
	 * slicing as the other inserts.
	 */
	private void insertUser(List<Map> list, boolean isCopy) {
		try {
			String[] columns = COLUMNS_USER_INSERT.split(",");
			String macroValues = "";
			for (String column : columns) {
				macroValues += macroValues.length() == 0 ? "?" : ",?";
			}
			
			String table = isCopy ? TABLES_USER_COPY : TABLES_USER;  
			String sql = new MessageFormat(INSERT_USER).format(new String[] {
					table, COLUMNS_USER_INSERT, macroValues});
			
			for (int from = 0; from < list.size();) {
				int to = from + MAX_BATCHSIZE < list.size() ? from + MAX_BATCHSIZE : list.size();
				final List<Map> batchList = list.subList(from, to);
				from = to;
				
				getJdbcTemplate().batchUpdate(sql, new BatchPreparedStatementSetter() {
					@Override
					public int getBatchSize() {
						return batchList.size();
					}
	
					@Override
					public void setValues(PreparedStatement ps, int i) throws SQLException {
						Map map = batchList.get(i);
						int index = 1;
						// 29 bindings in COLUMNS_USER_INSERT order. Values from userRowMapper are
						// strings, EXPIRY_DATE and PASSWD_DATE included, and are passed to
						// setObject unchanged.
						ps.setObject(index++, map.get("COMMUNITY_ID"));
						ps.setObject(index++, map.get("NAME"));
						ps.setObject(index++, map.get("EMP_CODE"));
						ps.setObject(index++, map.get("DEPT_CODE"));
						ps.setObject(index++, map.get("POS_NAME"));
						
						ps.setObject(index++, map.get("RANK_NAME"));
						ps.setObject(index++, map.get("DUTY_NAME"));
						ps.setObject(index++, map.get("STATUS"));
						ps.setObject(index++, map.get("SEC_LEVEL"));
						ps.setObject(index++, map.get("SEQ"));

						ps.setObject(index++, map.get("LOCK_F"));
						ps.setObject(index++, map.get("LOGIN_PASSWD"));
						ps.setObject(index++, map.get("PHONE"));
						ps.setObject(index++, map.get("E_MAIL"));
						
						ps.setObject(index++, map.get("MOBILE_PHONE"));
						ps.setObject(index++, map.get("LOGIN_ID"));
						ps.setObject(index++, map.get("LINK_ID"));
						ps.setObject(index++, map.get("EXPIRY_DATE"));
						ps.setObject(index++, map.get("BUSINESS"));

						ps.setObject(index++, map.get("NAME_ENG"));
						ps.setObject(index++, map.get("FAX"));
						ps.setObject(index++, map.get("CLIENT_IP_ADDR"));
						ps.setObject(index++, map.get("PHONE_RULE_ID"));
						ps.setObject(index++, map.get("EXT_PHONE"));
						ps.setObject(index++, map.get("EXT_PHONE_HEAD"));
						ps.setObject(index++, map.get("EXT_PHONE_EXCH"));
						ps.setObject(index++, map.get("PHY_PHONE"));
						ps.setObject(index++, map.get("FWD_PHONE"));
						ps.setObject(index++, map.get("PASSWD_DATE"));
					}			
				});
			}
		}
		catch (Throwable ex) {
			throw rethrow(ex);
		}
	}
	
	/**
	 * Updates copy users matched by community_id and emp_code, in batches of at most
	 * MAX_BATCHSIZE.
	 */
	public void updateUserCopy(List<Map> list) {
		try {
			String[] columns = COLUMNS_USER_UPDATE.split(",");
			String macroSets = "";
			for (String column : columns) {
				macroSets += macroSets.length() == 0 ? (column + " = ?") : ("," + column + " = ?")  ;
			}
			
			String sql = new MessageFormat(UPDATE_USER).format(new String[] {TABLES_USER_COPY, macroSets});
			
			for (int from = 0; from < list.size();) {
				int to = from + MAX_BATCHSIZE < list.size() ? from + MAX_BATCHSIZE : list.size();
				final List<Map> batchList = list.subList(from, to);
				from = to;
				
				getJdbcTemplate().batchUpdate(sql, new BatchPreparedStatementSetter() {
					@Override
					public int getBatchSize() {
						return batchList.size();
					}
	
					@Override
					public void setValues(PreparedStatement ps, int i) throws SQLException {
						Map map = batchList.get(i);
						int index = 1;
						// 27 SET values in COLUMNS_USER_UPDATE order, followed by COMMUNITY_ID and
						// EMP_CODE for the WHERE clause.
						ps.setObject(index++, map.get("NAME"));
						ps.setObject(index++, map.get("DEPT_CODE"));
						ps.setObject(index++, map.get("POS_NAME"));
						ps.setObject(index++, map.get("RANK_NAME"));
						
						ps.setObject(index++, map.get("DUTY_NAME"));
						ps.setObject(index++, map.get("STATUS"));
						ps.setObject(index++, map.get("SEC_LEVEL"));
						ps.setObject(index++, map.get("SEQ"));
						ps.setObject(index++, map.get("LOCK_F"));
						
						ps.setObject(index++, map.get("LOGIN_PASSWD"));
						ps.setObject(index++, map.get("PHONE"));
						ps.setObject(index++, map.get("E_MAIL"));
						ps.setObject(index++, map.get("MOBILE_PHONE"));
						ps.setObject(index++, map.get("LOGIN_ID"));

						ps.setObject(index++, map.get("LINK_ID"));
						ps.setObject(index++, map.get("EXPIRY_DATE"));
						ps.setObject(index++, map.get("BUSINESS"));
						ps.setObject(index++, map.get("NAME_ENG"));
						ps.setObject(index++, map.get("FAX"));

						ps.setObject(index++, map.get("CLIENT_IP_ADDR"));
						ps.setObject(index++, map.get("PHONE_RULE_ID"));
						ps.setObject(index++, map.get("EXT_PHONE"));
						ps.setObject(index++, map.get("EXT_PHONE_HEAD"));
						ps.setObject(index++, map.get("EXT_PHONE_EXCH"));
						ps.setObject(index++, map.get("PHY_PHONE"));
						ps.setObject(index++, map.get("FWD_PHONE"));
						ps.setObject(index++, map.get("PASSWD_DATE"));

						ps.setObject(index++, map.get("COMMUNITY_ID"));
						ps.setObject(index++, map.get("EMP_CODE"));
					}			
				});
			}
		}
		catch (Throwable ex) {
			throw rethrow(ex);
		}
	}
	
	/**
	 * Deletes copy users in batches, keyed by COMMUNITY_ID and EMP_CODE.
	 */
	public void deleteUserCopy(List<Map> list) {
		try {
			String sql = new MessageFormat(DELETE_USER).format(new String[] {TABLES_USER_COPY});
			
			for (int from = 0; from < list.size();) {
				int to = from + MAX_BATCHSIZE < list.size() ? from + MAX_BATCHSIZE : list.size();
				final List<Map> batchList = list.subList(from, to);
				from = to;
				
				getJdbcTemplate().batchUpdate(sql, new BatchPreparedStatementSetter() {
					@Override
					public int getBatchSize() {
						return batchList.size();
					}
	
					@Override
					public void setValues(PreparedStatement ps, int i) throws SQLException {
						Map map = batchList.get(i);
						int index = 1;
						ps.setObject(index++, map.get("COMMUNITY_ID"));
						ps.setObject(index++, map.get("EMP_CODE"));
					}			
				});
			}
		}
		catch (Throwable ex) {
			throw rethrow(ex);
		}
	}
	
	/**
	 * Clears the community's rows from the source user table.
	 */
	public void deleteUserAll(String communityID) {
		String sql = new MessageFormat(DELETE_USER_ALL).format(new String[] {TABLES_USER});
		getJdbcTemplate().update(sql, new Object[] {communityID});
	}
	
    /**
     * Throws the given Throwable without wrapping it. The unchecked cast is erased at run time, so
     * the original object, checked or not, is what propagates. The method never returns; its
     * RuntimeException return type only lets callers write throw rethrow(ex) to end a catch block.
     */
    @SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(
			Throwable thrown) throws T {
        throw (T) thrown;
    }	
	
	/**
	 * Every column is read as a string and keyed by its upper-cased label, so callers can look up
	 * "COMMUNITY_ID" whatever case the driver reports. When two columns share a name, the later
	 * one overwrites the earlier. Paged results also carry the RN column added by the wrapper.
	 */
	private static RowMapper rowMapperBySQL = new RowMapper() { 
		public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
			Map<String, String> map = new HashMap<String, String>();

			ResultSetMetaData meta = rs.getMetaData();
			for (int i = 1; i <= meta.getColumnCount(); i++) {
				// getString is used for every column type, and a SQL NULL is stored as a null
				// value under its key.
				map.put(meta.getColumnLabel(i).toUpperCase(), rs.getString(i));
			}
			
			return map;
		}
	};

	
	/**
	 * Maps a position row to the keys that insertPos, updatePosCopy and deletePosCopy read;
	 * sec_level stays a string.
	 */
	private static RowMapper posRowMapper = new RowMapper() { 
		public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
			Map<String, String> map = new HashMap<String, String>();
			
			map.put("COMMUNITY_ID", rs.getString("community_id"));
			map.put("POS_NAME", rs.getString("pos_name"));
			map.put("POS_CODE", rs.getString("pos_code"));
			map.put("SEC_LEVEL", rs.getString("sec_level"));
			map.put("LINK_ID", rs.getString("link_id"));
			map.put("POS_NAME_ENG", rs.getString("pos_name_eng"));
			
			return map;
		}
	};

	/**
	 * Maps a rank row to the keys that the rank insert, update and delete setters read.
	 */
	private static RowMapper rankRowMapper = new RowMapper() { 
		public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
			Map<String, String> map = new HashMap<String, String>();
			
			map.put("COMMUNITY_ID", rs.getString("community_id"));
			map.put("RANK_NAME", rs.getString("rank_name"));
			map.put("RANK_CODE", rs.getString("rank_code"));
			map.put("RANK_LEVEL", rs.getString("rank_level"));
			map.put("RANK_NAME_ENG", rs.getString("rank_name_eng"));
			
			return map;
		}
	};

	/**
	 * Maps a duty row to the keys that the duty setters read, with seq kept as a string.
	 */
	private static RowMapper dutyRowMapper = new RowMapper() { 
		public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
			Map<String, String> map = new HashMap<String, String>();
			
			map.put("COMMUNITY_ID", rs.getString("community_id"));
			map.put("DUTY_NAME", rs.getString("duty_name"));
			map.put("DUTY_CODE", rs.getString("duty_code"));
			map.put("SEQ", rs.getString("seq"));
			
			return map;
		}
	};

	/**
	 * PAR_CODE feeds findDepth, and DEPT_CODE keys the index built in setDeptDepthAndSeq.
	 */
	private static RowMapper deptRowMapper = new RowMapper() { 
		public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
			Map<String, String> map = new HashMap<String, String>();
			
			map.put("COMMUNITY_ID", rs.getString("community_id"));
			map.put("DEPT_NAME", rs.getString("dept_name"));
			map.put("DEPT_CODE", rs.getString("dept_code"));
			map.put("PAR_CODE", rs.getString("par_code"));
			
			map.put("SEQ", rs.getString("seq"));
			map.put("STATUS", rs.getString("status"));
			map.put("E_MAIL", rs.getString("e_mail"));
			map.put("LINK_ID", rs.getString("link_id"));
			
			map.put("DEPT_NAME_ENG", rs.getString("dept_name_eng"));

			return map;
		}
	};

	/**
	 * Copies all 29 insert columns, login_passwd included. The rn column added by the pagination
	 * wrapper is not carried into the map.
	 */
	private static RowMapper userRowMapper = new RowMapper() { 
		public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
			Map<String, String> map = new HashMap<String, String>();
			
			map.put("COMMUNITY_ID", rs.getString("community_id"));
			map.put("NAME", rs.getString("name"));
			map.put("EMP_CODE", rs.getString("emp_code"));
			map.put("DEPT_CODE", rs.getString("dept_code"));
			
			map.put("POS_NAME", rs.getString("pos_name"));
			map.put("RANK_NAME", rs.getString("rank_name"));
			map.put("DUTY_NAME", rs.getString("duty_name"));
			map.put("STATUS", rs.getString("status"));
			
			map.put("SEC_LEVEL", rs.getString("sec_level"));
			map.put("SEQ", rs.getString("seq"));
			map.put("LOCK_F", rs.getString("lock_f"));
			map.put("LOGIN_PASSWD", rs.getString("login_passwd"));
			
			map.put("PHONE", rs.getString("phone"));
			map.put("E_MAIL", rs.getString("e_mail"));
			map.put("MOBILE_PHONE", rs.getString("mobile_phone"));
			map.put("LOGIN_ID", rs.getString("login_id"));
			
			map.put("LINK_ID", rs.getString("link_id"));
			map.put("EXPIRY_DATE", rs.getString("expiry_date"));
			map.put("BUSINESS", rs.getString("business"));
			map.put("NAME_ENG", rs.getString("name_eng"));
			
			map.put("FAX", rs.getString("fax"));
			map.put("CLIENT_IP_ADDR", rs.getString("client_ip_addr"));
			map.put("PHONE_RULE_ID", rs.getString("phone_rule_id"));
			map.put("EXT_PHONE", rs.getString("ext_phone"));
			map.put("EXT_PHONE_HEAD", rs.getString("ext_phone_head"));
			map.put("EXT_PHONE_EXCH", rs.getString("ext_phone_exch"));
			map.put("PHY_PHONE", rs.getString("phy_phone"));
			map.put("FWD_PHONE", rs.getString("fwd_phone"));
			map.put("PASSWD_DATE", rs.getString("passwd_date"));
			
			return map;
		}
	};
}
