/*
 * Reads and writes batch work items in batch_info and their messages in batch_msg through the
 * JdbcTemplate from AbstractDAO. Most statements are templates whose {n} slots MessageFormat fills
 * with column lists, condition fragments or placeholder strings. Every data value is bound through
 * ? parameters, collected in a list in the same order as the ? marks in the final SQL. The list
 * queries and getNextBatchList share toBatchQuery for search conditions, and paging numbers rows
 * with ROW_NUMBER over batch_id. lock and unlock add and delete a row whose batch ID is "LOCK".
 */
package com.hs.framework.directory.dao.impl;

import com.hs.framework.directory.dao.AbstractDAO;
import com.hs.framework.directory.dao.BatchMngDAO;
import com.hs.framework.directory.info.Batch;
import com.hs.framework.directory.info.BatchMsg;
import com.hs.framework.directory.info.User;
import com.hs.framework.directory.info.impl.BatchImpl;
import com.hs.framework.directory.info.impl.BatchMsgImpl;
import com.hs.framework.directory.search.SearchKey;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.jdbc.core.BatchPreparedStatementSetter;
import org.springframework.jdbc.core.RowMapper;

public class BatchMngDAOImpl extends AbstractDAO implements BatchMngDAO {

	/**
	 * COMMUNITY_ID, BATCH_ID, TYPE, OP_TYPE, STATUS, MATCH_F, ERROR_TYPE, 
	 * OBJECT_ID, NAME, DATA, LINE_VALUE, PROCESS_DATE
	 */
	private static String COLUMNS_BATCH_ALL =
		"bi.community_id, bi.batch_id, bi.type, bi.op_type, bi.status, " +
		"bi.match_f, bi.error_type, bi.object_id, bi.name, bi.data, " +
		"bi.line_value, bi.process_date";
	/**
	 * Same columns as COLUMNS_BATCH_ALL without the alias and without process_date. addBatch
	 * splits this string on commas to count its eleven ? marks, so the bind array there must list
	 * values in exactly this order.
	 */
	private static String COLUMNS_BATCH_ALL_NOALIAS =
		"community_id, batch_id, type, op_type, status, " +
		"match_f, error_type, object_id, name, data, " +
		"line_value";
	/**
	 * SET columns for updateBatch, which splits this string on commas.
	 */
	private static String COLUMNS_UPDATE_BATCH =
		"op_type, status, object_id, name";
	/**
	 * Used instead of the list above when the new status is "1"; it adds process_date as a fifth
	 * SET column.
	 */
	private static String COLUMNS_UPDATE_BATCH_WITH_PROCESS_DATE =
		"op_type, status, object_id, name, process_date";
	private static String COLUMNS_BATCH_BATCHID =
		"bi.batch_id";
	
	private static String SELECT_BATCH_BATCH =
		"SELECT " +
		"{0} " + 
		"FROM batch_info bi " +
		"WHERE bi.batch_id = ?";
	/**
	 * {0} takes the column list, {1} the community condition, {2} the search condition and {3} the
	 * status filter. "WHERE 1 = 1" lets each fragment either start with AND or be empty.
	 */
	private static String SELECT_BATCH_ALL =
		"SELECT " +
		"{0} " + 
		"FROM batch_info bi " +
		"WHERE 1 = 1 " + 
		"{1} " +
		"{2} " +
		"{3} " +
		"ORDER BY bi.batch_id";
	/**
	 * {0}  : 조회 컬럼
	 * {1}  : BatchQuery 조건
	 * {2}  : community_id 조건
	 * Bind : BatchQuery 값, community_id, 시작 행, 끝 행
	 */
	private static String SELECT_BATCH_ALL_PAGING_WITH_MSG =
		"SELECT " + 
		"bi.rn, {0}, " +
		"bi.msg_date, bi.summary, " +
		"bi.message " +
		"FROM (" + 
		"		SELECT ROW_NUMBER() OVER(ORDER BY bi.batch_id) AS rn, bi.*, bm.msg_date, bm.summary, bm.message " +
		"	FROM batch_info bi LEFT OUTER JOIN batch_msg bm ON bi.batch_id = bm.batch_id AND bi.community_id = bm.community_id " +
		"	WHERE 1 = 1 " +
		"	{1} " +
		"	{2} )" +
		" bi WHERE bi.rn > ? AND bi.rn <= ?";
	
	/**
	 * Same paging scheme as the message-joined template, without the join. {1} is the search
	 * condition and {2} the community condition, so search values are bound before the community
	 * ID, followed by the two row bounds. The outer alias is again bi, so the bi.-prefixed column
	 * list resolves against the numbered subquery.
	 */
	private static String SELECT_BATCH_ALL_PAGING =
		"SELECT " +
		"{0} " +
		"FROM (" +
		"		SELECT ROW_NUMBER() OVER(ORDER BY bi.batch_id) AS rn, bi.* " +
		"	FROM batch_info bi " +
		"	WHERE 1 = 1 " +
		"	{1}     {2} ) " +
		"bi WHERE bi.rn > ? AND bi.rn <= ?";
	
	/**
	 * {1} receives one ? per requested ID, built by getBatchList(List).
	 */
	private static String SELECT_BATCH_BATCHS =
		"SELECT {0} " +
		"FROM batch_info bi " +
		"WHERE bi.batch_id in ({1})";

	private static String COND_COMMUNITY_ID =
		" AND bi.community_id = ?";
	/**
	 * The private getBatchList binds these marks to "0" and "2" when allStatus is false.
	 */
	private static String COND_BATCH_STATUS =
		" AND bi.status in (?, ?)";

	private static String INSERT_BATCH =
		"INSERT INTO batch_info ( {0} )" +
		"VALUES( {1} )";
	private static String UPDATE_BATCH =
		"UPDATE batch_info " +
		"SET {0} " +
		"WHERE batch_id = ?";
	private static String UPDATE_BATCH_STATUS =
		"UPDATE batch_info " +
		"SET status = ? " +
		"WHERE batch_id = ?";
	/**
	 * updateBatchStatus chooses this statement when the new status is "0". It has the same two ?
	 * marks as UPDATE_BATCH_STATUS, so one setter fills either statement.
	 */
	private static String UPDATE_BATCH_STATUS_WITH_PROCESS_DATE =
		"UPDATE batch_info " +
		"SET status = ?, process_date = null " +
		"WHERE batch_id = ?";
	private static String DELETE_BATCH =
		"DELETE FROM batch_info " +
		"WHERE batch_id = ?";

	/**
	 * COMMUNITY_ID, BATCH_ID, MSG_DATE, SUMMARY, MESSAGE 
	 */
	private static String COLUMNS_BATCH_MSG_ALL =
		"bm.community_id, bm.batch_id, bm.msg_date, bm.summary, " +
		"bm.message";

	private static String SELECT_BATCH_MSG =
		"SELECT " +
		"{0} " +
		"FROM batch_msg bm " +
		"WHERE bm.batch_id = ?";
	private static String INSERT_BATCH_MSG =
		"INSERT INTO batch_msg (community_id, batch_id, msg_date, summary, message)" +
		"VALUES(?, ?, ?, ?, ?)";
	private static String DELETE_BATCH_MSG =
		"DELETE FROM batch_msg " +
		"WHERE batch_id = ?";
	
	private static String COUNT_BATCH =
		"SELECT count(*) FROM batch_info bi " +
		"WHERE bi.batch_id = ?";
	
	/**
	 * Records the lock as an ordinary batch row through addBatch, with community ID, batch ID and
	 * name all "LOCK". Its status "L" keeps it out of getNextBatch, which reads only statuses "0"
	 * and "2".
	 */
	public void lock() {
		Batch batch = new BatchImpl();
		batch.setCommunityID("LOCK");
		batch.setID("LOCK");
		batch.setType("L");
		batch.setOpType("L");
		batch.setStatus("L");
		batch.setName("LOCK");
		batch.setData("LOCK");
		batch.setLineValue("LOCK");
		addBatch(batch, null);
	}
	
	public void unlock() {
		deleteBatch("LOCK", null);
	}

	public Batch getBatch(String batchID) {
		MessageFormat sqlFormatter = new MessageFormat(SELECT_BATCH_BATCH);		
		String sql = sqlFormatter.format(new String[]{ 
				COLUMNS_BATCH_ALL,
		});		
		
		// queryForObject expects exactly one row. Spring raises EmptyResultDataAccessException
		// when the ID is absent and IncorrectResultSizeDataAccessException when more than one row
		// matches.
		return (Batch)getJdbcTemplate().queryForObject(sql, new Object[]{
				batchID
			}, batchRowMapper);
	}

	/**
	 * Fetches full Batch rows for a list of IDs with one IN query. For three IDs the IN list
	 * becomes "?,?,?" and the IDs are bound in list order. The template has no ORDER BY, so rows
	 * come back in whatever order the database returns.
	 */
	public List getBatchList(List batchIDs) {
		List<Object> queryParamList = new ArrayList<Object>();
		List<String> sqlFormatParamList = new ArrayList<String>();
		sqlFormatParamList.add(COLUMNS_BATCH_ALL);
		
		String batchIDSymbols = "";
		int batchIDSize = batchIDs.size();
		for (int i = 0; i < batchIDSize; i++) {			
			batchIDSymbols += (i == 0 ? "?" : ",?");
			queryParamList.add(batchIDs.get(i));			
		}
		sqlFormatParamList.add(batchIDSymbols);
		
		MessageFormat sqlFormatter = new MessageFormat(SELECT_BATCH_BATCHS);		
		String sql = sqlFormatter.format(sqlFormatParamList.toArray());		
		
		return getJdbcTemplate().query(sql, queryParamList.toArray(), batchRowMapper);
	}

	/**
	 * Returns batch_id strings, not Batch objects, over all statuses, through batchIDRowMapper.
	 */
	public List getBatchIds(String communityID, SearchKey searchKey) {
		return getBatchList(communityID, searchKey, true, true);
	}

	/**
	 * Returns full Batch rows over all statuses, ordered by batch_id, with no row limit.
	 */
	public List getBatchList(String communityID, SearchKey searchKey) {
		return getBatchList(communityID, searchKey, false, true);
	}
	
	/**
	 * Protected so a subclass can supply another paging statement. A replacement must keep slots
	 * {0}, {1} and {2} with the same meaning and end with the two row-bound ? marks, because
	 * getBatchList binds values in that order.
	 */
	protected String getBatchAllPagingWithMsgSQL(){
		return SELECT_BATCH_ALL_PAGING_WITH_MSG;
	}

	/**
	 * Returns one page as maps built by batchMapRowMapper, with each batch joined to its batch_msg
	 * row if it has one.
	 */
	public List getBatchList(String communityID, SearchKey searchKey, int startIndex, int endIndex) {
		List<Object> queryParamList = new ArrayList<Object>();
		List<String> sqlFormatParamList = new ArrayList<String>();
		
		String sql = getBatchAllPagingWithMsgSQL();
		sqlFormatParamList.add(COLUMNS_BATCH_ALL);
		
		// Search values must be added before communityID because in this template the search slot
		// {1} precedes the community slot {2}.
		sqlFormatParamList.add(toBatchQuery(searchKey, queryParamList));
		if (null == communityID) {
			sqlFormatParamList.add("");
		} else {
			sqlFormatParamList.add(COND_COMMUNITY_ID);
			queryParamList.add(communityID);
		}
		
		MessageFormat sqlFormatter = new MessageFormat(sql);
		sql = sqlFormatter.format(sqlFormatParamList.toArray());
		
		// The lower bound is exclusive and the upper bound inclusive. startIndex 0 with endIndex
		// 10 selects row numbers 1 to 10, and 10 with 20 selects the next ten.
		queryParamList.add(startIndex);
		queryParamList.add(endIndex);

		return getJdbcTemplate().query(sql, queryParamList.toArray(), batchMapRowMapper);
	}
	
	/**
	 * Shared by getBatchIds, the two-argument getBatchList and getNextBatch. idOnly picks both the
	 * column list and the row mapper. allStatus false restricts rows to statuses "0" and "2".
	 * Fragments are added in slot order {0} to {3}, and bind values follow the same order, which
	 * matches the order of the ? marks in the SQL.
	 */
	private List getBatchList(String communityID, SearchKey searchKey, boolean idOnly, boolean allStatus) {
		List<Object> queryParamList = new ArrayList<Object>();
		List<String> sqlFormatParamList = new ArrayList<String>();

		String sql = SELECT_BATCH_ALL;
		if (idOnly) {
			sqlFormatParamList.add(COLUMNS_BATCH_BATCHID);
		} else {
			sqlFormatParamList.add(COLUMNS_BATCH_ALL);
		}
		if (null == communityID) {
			sqlFormatParamList.add("");
		} else {
			sqlFormatParamList.add(COND_COMMUNITY_ID);
			queryParamList.add(communityID);
		}
		sqlFormatParamList.add(toBatchQuery(searchKey, queryParamList));
		if (!allStatus) {
			sqlFormatParamList.add(COND_BATCH_STATUS);
			queryParamList.add("0");
			queryParamList.add("2");
		} else {
			sqlFormatParamList.add("");
		}
		
		MessageFormat sqlFormatter = new MessageFormat(sql);
		sql = sqlFormatter.format(sqlFormatParamList.toArray());
		
		if (idOnly) {
			return getJdbcTemplate().query(sql, queryParamList.toArray(), batchIDRowMapper);
		} else {
			return getJdbcTemplate().query(sql, queryParamList.toArray(), batchRowMapper);
		}
	}

	/**
	 * Turns an optional SearchKey into an extra WHERE fragment; a null key yields an empty string,
	 * so the slot adds nothing.
	 */
	private String toBatchQuery(SearchKey searchKey, List<Object> parameterValues){
		String query = "";
		if (null != searchKey){
			// The shared bind list is passed along, so any values added here sit after those
			// already collected and before those added later, matching where this fragment falls
			// in the statement.
			query = SearchQuery.toBatchQuery(searchKey, parameterValues);
			// A null fragment is rejected with the key's text as the message, so no bare AND
			// reaches the SQL.
			if (null == query){
				throw new IllegalArgumentException(searchKey.toString());
			}
			// The leading AND chains the fragment after the template's WHERE 1 = 1.
			query = " AND " + query;
		}
		return query;
	}
	
	/**
	 * Returns the first batch by batch_id, across all communities, whose status is "0" or "2", or
	 * null when none matches. The whole matching list is read to pick that one row.
	 */
	public Batch getNextBatch() {
		List batchList = getBatchList(null, null, false, false);
		
		Batch batch = null;
		if (batchList != null && batchList.size() > 0) {
			batch = (Batch)batchList.get(0);
		}
		
		return batch;
	}
	
	protected String getBatchAllPagingSQL(){
		return SELECT_BATCH_ALL_PAGING;
	}

	/**
	 * Uses the same paging and bind order as the message-joined getBatchList, but reads batch_info
	 * alone and maps each row to a Batch.
	 */
	public List getNextBatchList(String communityID, SearchKey searchKey, int startIndex, int endIndex, User modifier) {
		List<Object> queryParamList = new ArrayList<Object>();
		List<String> sqlFormatParamList = new ArrayList<String>();
		
		String sql = getBatchAllPagingSQL();
		sqlFormatParamList.add(COLUMNS_BATCH_ALL);
		
		sqlFormatParamList.add(toBatchQuery(searchKey, queryParamList));
		if (null == communityID) {
			sqlFormatParamList.add("");
		} else {
			sqlFormatParamList.add(COND_COMMUNITY_ID);
			queryParamList.add(communityID);
		}
		
		MessageFormat sqlFormatter = new MessageFormat(sql);
		sql = sqlFormatter.format(sqlFormatParamList.toArray());
		
		queryParamList.add(startIndex);
		queryParamList.add(endIndex);

		return getJdbcTemplate().query(sql, queryParamList.toArray(), batchRowMapper);
	}

	/**
	 * process_date is not written here; updateBatch sets it when the status becomes "1".
	 */
	public void addBatch(Batch batch, User modifier) {
		
		MessageFormat sqlFormatter = new MessageFormat(INSERT_BATCH);
		
		// Eleven columns give eleven ? marks. The count follows the column string, so a column
		// added there also needs a matching value in the bind array below.
		String[] columns = COLUMNS_BATCH_ALL_NOALIAS.split(",");
		String symbols = "";
		for (int i = 0, n = columns.length; i < n; i++) {
			symbols += (i == 0 ? "?" : ",?"); 
		}
		
		String sql = sqlFormatter.format(new String[]{ 
				COLUMNS_BATCH_ALL_NOALIAS,
				symbols});		
    	
    	// Values follow the COLUMNS_BATCH_ALL_NOALIAS order, and the match flag is stored as "1"
    	// or "0".
    	getJdbcTemplate().update(sql,
    			new Object[]{
    				batch.getCommunityID(),
    				batch.getID(),
    				batch.getType(),
    				batch.getOpType(),
    				batch.getStatus(),
    				(batch.isMatch()) ? "1" : "0",
    				batch.getErrorType(),
    				batch.getObjectID(),
    				batch.getName(),
    				batch.getData(),
    				batch.getLineValue()
    				});
	}

	public void updateBatch(Batch batch, User modifier) {
		MessageFormat sqlFormatter = new MessageFormat(UPDATE_BATCH);
		
		// Status "1" also stamps process_date with the current time.
		boolean setProcessDate = "1".equals(batch.getStatus());
		String[] columns = setProcessDate ? COLUMNS_UPDATE_BATCH_WITH_PROCESS_DATE.split(",") : COLUMNS_UPDATE_BATCH.split(",");
		String symbol = "";
		int columnLen = columns.length;
		for (int i = 0; i < columnLen; i++) {
			// For status "1" this builds "op_type= ?, status= ?, object_id= ?, name= ?,
			// process_date= ?". The template then adds one more mark for batch_id.
			symbol += (i == 0 ? (columns[i] + "= ?") : ("," + columns[i] + "= ?")); 
		}

			
		List<Object> parameterList = new ArrayList<Object>();
		parameterList.add(batch.getOpType());
		parameterList.add(batch.getStatus());
		parameterList.add(batch.getObjectID());
		parameterList.add(batch.getName());
		if (setProcessDate) {
			parameterList.add(new Date());
		}
		// The ID goes last because it fills the WHERE batch_id = ? mark, which follows all the SET
		// marks.
		parameterList.add(batch.getID());
		
		String sql = sqlFormatter.format(new String[]{ 
				symbol								
			});
		
		getJdbcTemplate().update(sql,
				parameterList.toArray());
		
	}

	/**
	 * Sets one status on many batches in a single JDBC batch. Each list element must be a String
	 * ID, because setValues casts it.
	 */
	public void updateBatchStatus(final List batchIds, final String status, User modifier) {
		try {
			boolean clearProcessDate = "0".equals(status);
			// Status "0" also clears process_date, removing the stamp that updateBatch sets for
			// status "1".
			getJdbcTemplate().batchUpdate(clearProcessDate ? UPDATE_BATCH_STATUS_WITH_PROCESS_DATE : UPDATE_BATCH_STATUS,
				new BatchPreparedStatementSetter(){
					public int getBatchSize() {
						return batchIds.size();
					}
					public void setValues(PreparedStatement ps, int i) throws SQLException {
						String id = (String)batchIds.get(i);
						ps.setString(1, status);
						ps.setString(2, id);
					}
				}
			);
		} catch (Throwable throwable) {
			// rethrow passes the original exception through unchanged, checked or not, instead of
			// wrapping it. The throw keyword only satisfies the compiler, since rethrow never
			// returns.
			throw rethrow(throwable);
		}
	}

	public void deleteBatch(String batchID, User modifier) {

		MessageFormat sqlFormatter = new MessageFormat(DELETE_BATCH);		
		// DELETE_BATCH has no {n} slot, so formatting returns the statement unchanged and the " ?
		// " argument has nowhere to go. batchID binds to the statement's single ?.
		String sql = sqlFormatter.format(new String[]{ 
				" ? " 
		});		
		
		
		getJdbcTemplate().update(sql,
				new Object[]{batchID}
				);		
	}

	/**
	 * Deletes batch_info rows only; deleteBatchMsgs removes batch_msg rows for the same IDs.
	 */
	public void deleteBatchs(final List batchIds, User modifier) {
		try {
			getJdbcTemplate().batchUpdate(DELETE_BATCH,
				new BatchPreparedStatementSetter(){
					public int getBatchSize() {
						return batchIds.size();
					}
					public void setValues(PreparedStatement ps, int i) throws SQLException {
						String batchID = (String)batchIds.get(i);
						ps.setString(1, batchID);
					}
				}
			);
		} catch (Throwable throwable) {
			throw rethrow(throwable);
		}
	}

	public BatchMsg getBatchMsg(String batchID) {
		MessageFormat sqlFormatter = new MessageFormat(SELECT_BATCH_MSG);		
		String sql = sqlFormatter.format(new String[]{ 
				COLUMNS_BATCH_MSG_ALL
		});		
		
		// Like getBatch, this throws when no message row exists for the ID or when more than one
		// does.
		return (BatchMsg)getJdbcTemplate().queryForObject(sql,
				new Object[]{
					batchID
				},
				batchMsgRowMapper);
	}

	public void addBatchMsg(BatchMsg batchMsg, User modifier) {
		// Values follow the column order written in INSERT_BATCH_MSG.
		getJdbcTemplate().update(INSERT_BATCH_MSG,
    			new Object[]{
    				batchMsg.getCommunityID(),
    				batchMsg.getBatchID(),
    				batchMsg.getMsgDate(),
    				batchMsg.getSummary(),
    				batchMsg.getMessage()    							
    			});
	}

	public void deleteBatchMsg(String batchID, User modifier) {
		getJdbcTemplate().update(DELETE_BATCH_MSG, new Object[]{batchID});	
	}

	public void deleteBatchMsgs(final List batchIds, User modifier) {
		try {
			getJdbcTemplate().batchUpdate(DELETE_BATCH_MSG,
				new BatchPreparedStatementSetter(){
					public int getBatchSize() {
						return batchIds.size();
					}
					public void setValues(PreparedStatement ps, int i) throws SQLException {
						String batchID = (String)batchIds.get(i);
						ps.setString(1, batchID);
					}
				}
			);
		} catch (Throwable throwable) {
			throw rethrow(throwable);
		}
	}
	
	public boolean existBatch(String batchID) {
		// Counts the matching rows and reports true for any count above zero.
		return getJdbcTemplate().queryForInt(COUNT_BATCH, new Object[]{
				batchID
			}) > 0;
	}

	/**
	 * 예외를 감싸지 않고 그대로 다시 던진다.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The cast to T is unchecked and erased at run time, so the original Throwable, checked or
		// not, is thrown unchanged.
		throw (T) thrown;
	}
	
	/**
	 * Maps a full batch_info row. Every query it serves must select all twelve columns read here,
	 * including process_date.
	 */
	private static RowMapper batchRowMapper = new RowMapper(){

		public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
			Batch batch = new BatchImpl();
			batch.setCommunityID(rs.getString("community_id"));
			batch.setID(rs.getString("batch_id"));
			batch.setType(rs.getString("type"));
			batch.setOpType(rs.getString("op_type"));
			batch.setStatus(rs.getString("status"));
			// Only "1" counts as a match; "0", null or any other value gives false.
			batch.setMatch("1".equals(rs.getString("match_f")));
			batch.setErrorType(rs.getString("error_type"));
			batch.setObjectID(rs.getString("object_id"));
			batch.setName(rs.getString("name"));
			batch.setProcessDate(rs.getTimestamp("process_date"));
			batch.setData(rs.getString("data"));
			batch.setLineValue(rs.getString("line_value"));		
			   
			return batch;
		}
	};
	
	/**
	 * Yields the batch_id string alone, for the ID-only query that selects nothing else.
	 */
	private static RowMapper batchIDRowMapper = new RowMapper(){
		public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
			return rs.getString("batch_id");
		}
	};
	
	private static RowMapper batchMsgRowMapper = new RowMapper(){
		public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
			BatchMsg batchMsg = new BatchMsgImpl();
			batchMsg.setCommunityID(rs.getString("community_id"));
			batchMsg.setBatchID(rs.getString("batch_id"));
			batchMsg.setMsgDate(rs.getTimestamp("msg_date"));
			batchMsg.setSummary(rs.getString("summary"));
			batchMsg.setMessage(rs.getString("message"));
			
			return batchMsg;
		}
	};
	
	/**
	 * Builds a map keyed by upper-case column names for the message-joined page. MATCH_F stays a
	 * raw string here instead of becoming a boolean.
	 */
	private static RowMapper batchMapRowMapper = new RowMapper(){
		public  Object mapRow(ResultSet rs, int rowNum) throws SQLException {
			Map<String,Object> map = new HashMap<String,Object>();
			// RN is the row's position from ROW_NUMBER, giving each row's overall index across
			// pages.
			map.put("RN", new Integer(rs.getInt("rn")));
			map.put("COMMUNITY_ID", rs.getString("community_id"));
			map.put("BATCH_ID", rs.getString("batch_id"));
			map.put("TYPE", rs.getString("type"));
			map.put("OP_TYPE", rs.getString("op_type"));
			map.put("STATUS",rs.getString("status"));
			map.put("MATCH_F",rs.getString("match_f"));
			map.put("ERROR_TYPE",rs.getString("error_type"));
			map.put("OBJECT_ID",rs.getString("object_id"));
			map.put("NAME",rs.getString("name"));
			map.put("PROCESS_DATE",rs.getTimestamp("process_date"));
			map.put("DATA",rs.getString("data"));
			map.put("LINE_VALUE",rs.getString("line_value"));
			// The three message columns come from the LEFT OUTER JOIN, so they are null for
			// batches without a batch_msg row.
			map.put("MSG_DATE", rs.getTimestamp("msg_date"));
			map.put("SUMMARY", rs.getString("summary"));
			map.put("MESSAGE", rs.getString("message"));
			return map;
		}
	};
		

}
