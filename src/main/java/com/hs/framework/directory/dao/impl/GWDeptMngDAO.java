/*
 * Maintains departments in dept_global together with dept_tree, a closure table holding one row
 * per ancestor of each department plus a row pairing the department with itself. Add, move and
 * delete first shift sibling seq values with updateDeptSeq, then write the department row, then
 * adjust dept_tree. addDeptTree copies the parent's ancestor rows, and updateDeptTree rebuilds a
 * moved subtree from the top down. INSERT and UPDATE text is assembled with MessageFormat from
 * column lists, and resetDeptTree regenerates a whole community's tree recursively.
 */
package com.hs.framework.directory.dao.impl;

import com.hs.framework.directory.dao.AbstractDAO;
import com.hs.framework.directory.dao.DeptMngDAO;
import com.hs.framework.directory.info.Dept;
import com.hs.framework.directory.info.User;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.springframework.jdbc.core.RowMapper;

public class GWDeptMngDAO extends AbstractDAO implements DeptMngDAO{
	/**
	 * Fixed values written into site_id and sv_id for every new department.
	 */
	private static String DEFAULT_SITE_ID = "000000001";
	private static int DEFAULT_SV_ID = 0;
	private static String COLUMNS_DEPT_ALL = "dept_id, community_id, dept_name, par_id, seq, dept_code, status, e_mail, dept_name_eng, site_id, sv_id";
	private static String COLUMNS_UPDATE_DEPT = "dept_name, dept_code, status, e_mail, dept_name_eng";
	private static String COLUMNS_UPDATE_DEPT_FOR_BATCH = "dept_name, dept_code, status, e_mail, dept_name_eng, seq";
	private static String INSERT_DEPT = "INSERT INTO dept_global ( {0} )VALUES( {1} )";
	private static String UPDATE_DEPT = "UPDATE dept_global SET {0} WHERE dept_id = ?";
	private static String DELETE_DEPT = "DELETE FROM dept_global WHERE dept_id = ?";
	private static String MOVE_DEPT = "UPDATE dept_global SET par_id = ?  WHERE dept_id = ? ";
	/**
	 * {0} receives the signed increment, so the text reads "seq = seq + 1" or "seq = seq + -1". It
	 * applies to every child of par_id whose seq is at or after the bound value.
	 */
	private static String UPDATE_DEPT_SEQ = "UPDATE dept_global SET seq = seq + {0} WHERE par_id = ? AND seq >= ?";
	private static String COUNT_DEPT = "SELECT count(*) FROM dept_global WHERE par_id = ?";
	private static String UPDATE_DEPT_SEQ_ITSELF = "UPDATE dept_global SET seq = ? WHERE dept_id = ?";
	
	/**
	 * In MessageFormat two single quotes yield one, so ''{0}'' becomes a quoted literal holding
	 * the new id. The SELECT copies each dept_tree row of the parent, pairing every ancestor of
	 * the parent, and the parent itself, with the new department.
	 */
	private static String INSERT_DEPT_TREE = "INSERT INTO dept_tree ( par_id, dept_id) SELECT par_id , ''{0}'' FROM dept_tree WHERE dept_id = ?";
	private static String INSERT_DEPT_TREE_ITSELF = "INSERT INTO dept_tree ( par_id, dept_id) VALUES( ?, ?)";
	private static String DELETE_DEPT_TREE = "DELETE FROM dept_tree WHERE dept_id = ?";
	/**
	 * depth counts the dept_tree rows that each listed ancestor has itself.
	 */
	private static String SELECT_DEPT_TREE = "SELECT dt.par_id, dt.dept_id, (select count(*) from dept_tree dt2 where dt2.dept_id = dt.par_id) as depth FROM dept_tree dt WHERE dt.dept_id = ?";
	/**
	 * Returns every department whose dept_tree rows name the given id as ancestor, the department
	 * itself included, with its current par_id. Ascending depth lets updateDeptTree rebuild
	 * parents before their children.
	 */
	private static String SELECT_DEPT_TREE_SUBTREE = "SELECT dt.dept_id, d.par_id, " +
			"(select count(*) from dept_tree dt2 where dt2.dept_id = d.dept_id) as depth " +
			"FROM dept_tree dt, dept_global d WHERE d.dept_id = dt.dept_id AND dt.par_id = ? ORDER BY depth ASC";
	private static String DELETE_DEPT_TREE_COMMUNITYID = "DELETE FROM dept_tree WHERE EXISTS (" +
			"  SELECT d.dept_id FROM dept_global d WHERE d.community_id = ? AND d.dept_id = dept_tree.dept_id )";
	private static String SELECT_DEPT_ID_BY_PAR_ID = "SELECT dept_id FROM dept_global WHERE community_id = ? AND par_id = ?";
	
	/**
	 * The subquery matches the given department and all its descendants through dept_tree.
	 */
	protected static String UPDATE_DEPT_COMP_ID = "UPDATE dept_global SET comp_id = ? WHERE dept_id in " +
			"(SELECT dept_id FROM dept_tree WHERE par_id = ?)";
	
	/**
	 * Uses the current child count as the target seq, which places the new department last.
	 */
	public void addDept(Dept dept, Dept parent, User modifier) {
		int maxSeq = getJdbcTemplate().queryForInt(COUNT_DEPT, 	new Object[]{parent.getID()});	
		addDept(dept, parent, maxSeq, modifier);
	}
	
	public void addDept(Dept dept, Dept parent, int toSeqNum, User modifier){
		addDept(dept, parent, toSeqNum, false, modifier);
	}
	
	public void addDept(Dept dept, Dept parent, int toSeqNum, boolean isBatch, User modifier){
		MessageFormat format = new MessageFormat(INSERT_DEPT);
		String[] deptColumns = COLUMNS_DEPT_ALL.split(",");
		int size = deptColumns.length;

		String macroValues = "";
		for( int i=0; i < size; i++ ){
			macroValues += (i==0)? "?" : ",?";
		}
		String sql = format.format(  new String[]{COLUMNS_DEPT_ALL, macroValues});
		

		// When isBatch is false, the target is clamped to the child count. With 3 children (seq
		// 0-2), toSeqNum 1 gives 1, while 5 or -1 give 3. When isBatch is true, seqNum stays 0, so
		// the department goes to seq 0 and every existing sibling moves up one.
		int seqNum = 0;
		if( ! isBatch )
		{
			int deptCount = getJdbcTemplate().queryForInt(COUNT_DEPT, 	new Object[]{parent.getID()});		
			if( deptCount == 0 ){
				seqNum = 0;
			}
			else if( deptCount >= toSeqNum && toSeqNum >= 0 ){
				seqNum = toSeqNum;
			}
			else{
				seqNum = deptCount;
			}
		}
		// update seq of siblings
		updateDeptSeq(parent.getID(), seqNum, 1);
		
		// The siblings at or after seqNum were just shifted up, so this seq is free. par_id is
		// taken from parent.getID().
		getJdbcTemplate().update(sql, 
			new Object[]{
				dept.getID(),
				dept.getCommunityID(),
				dept.getName(),
				parent.getID(),
				seqNum,
				dept.getDeptCode(),
				dept.getStatus(),
				dept.getEmail(),
				dept.getNameEng(),
				DEFAULT_SITE_ID,
				DEFAULT_SV_ID
			});
		
		// Runs after the insert; addDeptTree copies the parent's tree rows, so those rows must
		// already exist.
		addDeptTree(dept.getID(), parent.getID());
	}
	
	public void updateDept(Dept dept, User modifier){
		updateDept(dept, false, modifier);
	}
	
	/**
	 * The batch form also writes seq as the dept carries it, without shifting siblings; the other
	 * form leaves seq alone. In both forms dept_id is bound last for the WHERE clause.
	 */
	public void updateDept(Dept dept, boolean isBatch, User modifier){
		
		MessageFormat format = new MessageFormat(UPDATE_DEPT);
		String[] deptColumns = (isBatch)? COLUMNS_UPDATE_DEPT_FOR_BATCH.split(",") : COLUMNS_UPDATE_DEPT.split(",");
		int size = deptColumns.length;
		String macroSets = "";
		for( int i=0; i < size; i++ ){
			macroSets += (i==0)?  (deptColumns[i] + "= ?") : "," + (deptColumns[i] + "= ?");
		}
		String sql = format.format(  new String[]{macroSets});
		
		if( isBatch ){
			getJdbcTemplate().update(sql, new Object[]{
					dept.getName(),
					dept.getDeptCode(),
					dept.getStatus(),
					dept.getEmail(),
					dept.getNameEng(),
					dept.getSeq(),
					dept.getID()
				});
		}
		else{
			getJdbcTemplate().update(sql, new Object[]{
					dept.getName(),
					dept.getDeptCode(),
					dept.getStatus(),
					dept.getEmail(),
					dept.getNameEng(),
					dept.getID()
				});
		}
	}
	
	/**
	 * Siblings after the removed one move down by one: with seq 0-3 and seq 1 removed, seq 2 and 3
	 * become 1 and 2.
	 */
	public void deleteDept(Dept dept, User modifier){
		// update seq of siblings
		updateDeptSeq(dept.getParentID(), dept.getSeq()+1, -1);
		
		deleteDeptTree(dept.getID());
		
		getJdbcTemplate().update(DELETE_DEPT, new Object[]{dept.getID()});
	}
	
	public void moveDept(Dept dept, String parentID, User modifier){
		int maxSeq = getJdbcTemplate().queryForInt(COUNT_DEPT, new Object[]{parentID});
		moveDept(dept, parentID, maxSeq, modifier);
	}
	
	public void moveDept(Dept dept, String parentID, int toSeqNum, User modifier){
		int deptCount = getJdbcTemplate().queryForInt(COUNT_DEPT, new Object[]{parentID});
		if( toSeqNum < 0 || deptCount < toSeqNum )
			toSeqNum = deptCount;
		
		// Within the same parent, a downward move accounts for the slot it vacates. With seq 0-2
		// and the seq-0 department sent to 3, the target becomes 2. The two shifts turn 1 and 2
		// into 0 and 1, and the final update sets it to 2.
		if(dept.getParentID().equals(parentID) &&
				dept.getSeq() < toSeqNum)
			toSeqNum--;
		
		// update seq under the previous parent
		updateDeptSeq(dept.getParentID(), dept.getSeq()+1, -1);
		// update seq under the new parent
		updateDeptSeq(parentID, toSeqNum, 1);
		
		// Runs after both shifts, so they cannot move this department's own seq again. par_id
		// changes next, and updateDeptTree reads the new par_id.
		getJdbcTemplate().update(UPDATE_DEPT_SEQ_ITSELF, new Object[]{toSeqNum, dept.getID()});
		getJdbcTemplate().update(MOVE_DEPT, new Object[]{parentID,	dept.getID()} );		
		
		updateDeptTree(dept.getID());
	}
	
	private void updateDeptSeq(String parentID, int seqNum, int increment)
	{
		MessageFormat format = new MessageFormat(UPDATE_DEPT_SEQ);
		String sql = format.format(new String[]{Integer.toString(increment)});
		
		getJdbcTemplate().update(sql, new Object[]{parentID, seqNum});
	}
	
	private void updateDeptTree(String deptID)
	{
		// Rows arrive as maps keyed PAR_ID and DEPT_ID. Each department's closure rows are dropped
		// and rebuilt from its parent, which the depth order has already rebuilt.
		List<Map> list = (List<Map>) getJdbcTemplate().query(SELECT_DEPT_TREE_SUBTREE, new Object[]{deptID}, deptTreeMapRowMapper);
		
		for (Iterator<Map> iter = list.iterator(); iter.hasNext(); ) 
		{
			Map map = iter.next();
			String curDeptID = (String) map.get("DEPT_ID");
			String curParentID = (String) map.get("PAR_ID");
			
			deleteDeptTree(curDeptID);
			addDeptTree(curDeptID, curParentID);
		}	
	}
	
	private void addDeptTree(String deptID, String parentID)
	{

		MessageFormat format = new MessageFormat(INSERT_DEPT_TREE);
		// the id is embedded in a SQL literal, so quotes are doubled
		String sql = format.format(  new String[]{deptID == null ? null : deptID.replace("'", "''")});
			
		getJdbcTemplate().update(sql, 
				new Object[]{
					parentID
				});
		
		getJdbcTemplate().update(INSERT_DEPT_TREE_ITSELF, new Object[]{deptID, deptID});
	}
	
	private void deleteDeptTree(String deptID)
	{
		getJdbcTemplate().update(DELETE_DEPT_TREE, new Object[]{deptID});
	}
	
	public List selectDeptTree(String deptID)
	{
		return getJdbcTemplate().query(SELECT_DEPT_TREE, new Object[]{deptID}, deptTreeMapRowMapper);
	}
	
	/**
	 * Deletes every dept_tree row of the community's departments, then rebuilds them by walking
	 * down from departments whose par_id is "000000000".
	 */
	public void resetDeptTree(String communityID)
	{
		getJdbcTemplate().update(DELETE_DEPT_TREE_COMMUNITYID, new Object[]{communityID});

		makeDeptTree(communityID, "000000000");
	}
	
	/**
	 * Walks the hierarchy depth first: a department's rows are added before recursing into its
	 * children, because addDeptTree copies the parent's rows. The recursion is as deep as the
	 * department hierarchy.
	 */
	private void makeDeptTree( String communityID, String parentID )
	{
		List<String> list = getJdbcTemplate().queryForList(SELECT_DEPT_ID_BY_PAR_ID, new Object[]{communityID, parentID}, String.class);

		for (Iterator<String> iter = list.iterator(); iter.hasNext(); ) 
		{
			String deptID = iter.next();	
			addDeptTree(deptID, parentID);
			makeDeptTree(communityID, deptID);
		}		
	}
	
	/**
	 * Sets comp_id to companyID for the department and for every descendant recorded in dept_tree.
	 */
	public void updateCompanyID( String deptID, String companyID )
	{
		getJdbcTemplate().update(UPDATE_DEPT_COMP_ID, new String[]{companyID, deptID});
	}
	
	/**
	 * Shared by selectDeptTree and updateDeptTree; updateDeptTree reads the upper-case keys set
	 * here.
	 */
	private static RowMapper deptTreeMapRowMapper = new RowMapper() {
		public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("PAR_ID", rs.getString("par_id"));
			map.put("DEPT_ID", rs.getString("dept_id"));
			map.put("DEPTH", rs.getInt("depth"));
			return map;
		}
	};
}
