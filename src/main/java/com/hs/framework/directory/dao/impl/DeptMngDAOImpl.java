package com.hs.framework.directory.dao.impl;

import com.hs.framework.directory.dao.AbstractDAO;
import com.hs.framework.directory.dao.DeptMngDAO;
import com.hs.framework.directory.info.Dept;
import com.hs.framework.directory.info.User;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.springframework.jdbc.core.RowMapper;

public class DeptMngDAOImpl extends AbstractDAO implements DeptMngDAO {
	/**
	 * default modified date foe modify dept information
	 * 
	 * @return Date current(local) date and time
	 */
    protected Date getDefaultModifiedDate() {
        return new Date();
    }

    // SQL columns definitions.
    protected static String COLUMNS_DEPT_ALL = "dept_id, community_id, dept_name, par_id, seq,"
                                                               + " dept_code, status, e_mail, link_id, dept_name_eng, comp_id, modified_date";
    protected static String COLUMNS_UPDATE_DEPT = "dept_name, dept_code, status, e_mail, dept_name_eng, modified_date";
    /**
     * Same as the plain update list with seq inserted before modified_date. The batch argument
     * array in updateDept follows this order.
     */
    protected static String COLUMNS_UPDATE_DEPT_FOR_BATCH = "dept_name, dept_code, status, e_mail, dept_name_eng, seq, modified_date";

    // SQL definitions for Dept table.
    protected static String INSERT_DEPT = "INSERT INTO dept_global ( {0} )"
                                                        + "VALUES( {1} )";
    protected static String UPDATE_DEPT = "UPDATE dept_global SET {0} WHERE dept_id = ?";
    protected static String DELETE_DEPT = "DELETE FROM dept_global WHERE dept_id = ?";
    protected static String MOVE_DEPT = "" + "UPDATE dept_global " 
															+ "SET par_id = ?, modified_date = ?  " 
															+ "WHERE dept_id = ? ";
    /**
     * {0} receives the signed shift, so a removal produces "seq = seq + -1". Only siblings under
     * par_id at or after the given seq move.
     */
    protected static String UPDATE_DEPT_SEQ = "UPDATE dept_global SET seq = seq + {0}, modified_date = ? WHERE par_id = ? AND seq >= ?";
    protected static String COUNT_DEPT = "SELECT count(*) FROM dept_global WHERE par_id = ?";
    protected static String UPDATE_DEPT_SEQ_ITSELF = "UPDATE dept_global SET seq = ?, modified_date = ? WHERE dept_id = ?";
    // SQL definitions for DeptTree table.
    protected static String INSERT_DEPT_TREE = "INSERT INTO dept_tree ( par_id, dept_id, depth)" 
    														  + " SELECT par_id , ''{0}'' , depth + 1" 
    														  + " FROM dept_tree WHERE dept_id = ?";
    protected static String INSERT_DEPT_TREE_ITSELF = "INSERT INTO dept_tree ( par_id, dept_id, depth)" 
                                                              + " VALUES( ?, ?, ?)";
    protected static String DELETE_DEPT_TREE = "DELETE FROM dept_tree WHERE dept_id = ?";
    protected static String SELECT_DEPT_TREE = "" + "SELECT par_id, dept_id, depth "
                                                          + "FROM dept_tree " + "WHERE dept_id = ?";

    /**
     * Returns the dept and all its descendants, each with its current par_id from dept_global. The
     * rows are ordered by depth so that a parent is always rebuilt before its children.
     */
    protected static String SELECT_DEPT_TREE_SUBTREE = "" + "SELECT dt.dept_id, d.par_id, dt.depth "
                                                                 + "FROM dept_tree dt, dept_global d "
                                                                 + "WHERE d.dept_id = dt.dept_id AND "
                                                                 + "dt.par_id = ? "
                                                                 + "ORDER BY dt.depth";
    protected static String DELETE_DEPT_TREE_COMMUNITYID = "" + "DELETE FROM dept_tree " 
    																+ "WHERE EXISTS (" 
    															   	+ "   SELECT d.dept_id "
    															   	+ "FROM dept_global d "
    															   	+ "WHERE d.community_id = ? "
    															   	+ "AND d.dept_id = dept_tree.dept_id" + " )";

    protected static String SELECT_DEPT_ID_BY_PAR_ID = "SELECT dept_id FROM dept_global WHERE community_id = ? AND par_id = ?";
    /**
     * The dept's own depth-0 tree row makes it part of the subquery result, so the dept itself is
     * updated too.
     */
    protected static String UPDATE_DEPT_COMP_ID = "UPDATE dept_global SET comp_id = ? WHERE dept_id in "
                                                            + "(SELECT dept_id FROM dept_tree WHERE par_id = ?)";

    /**
     * add dept data into all-dept tree to dept_global and dept_tree tables.
     * 
     * @param dept 
     * 		new dept data to add
     * @param parent 
     * 		parent dept of new dept to add
     */
    public void addDept(Dept dept, Dept parent, User modifier) {
        // Using the current child count as the position appends the dept after its last sibling.
        int seqNum = getJdbcTemplate().queryForInt(COUNT_DEPT, new Object[] { parent.getID() });
        addDept(dept, parent, seqNum, modifier);
    }

    /**
     * add dept data into all-dept tree to dept_global and dept_tree tables.
     * 
     * @param dept 
     * 		new dept data to add
     * @param parent 
     * 		parent dept of new dept to add
     * @param seqNum 
     * 		dept sequence number
     */
    public void addDept(Dept dept, Dept parent, int seqNum, User modifier) {
        addDept(dept, parent, seqNum, false, modifier);
    }

    /**
     * add dept data into all-dept tree to dept_global and dept_tree tables.
     * 
     * @param dept 
     * 		new dept data to add
     * @param parent 
     * 		parent dept of new dept to add
     * @param seqNum 
     * 		dept sequence number
     * @param isBatch 
     * 		batch flag (true: batch)
     */
    public void addDept(Dept dept, Dept parent, int seqNum, boolean isBatch, User modifier) {
        MessageFormat fm = new MessageFormat(INSERT_DEPT);
        String[] cols = COLUMNS_DEPT_ALL.split(",");
        int len = cols.length;
        String macro = "";
        for (int i = 0; i < len; i++) {
            macro += (i == 0 ? "?" : ",?");
        }
        String q = fm.format(new String[] { COLUMNS_DEPT_ALL, macro });

        // In batch mode the caller's seqNum is stored exactly as given and siblings are not
        // shifted.
        if (!isBatch) {
            int cnt = getJdbcTemplate().queryForInt(COUNT_DEPT, new Object[] { parent.getID() });
            // A negative or too-large position means append. For example, 3 children and seqNum 7
            // give 3.
            if (seqNum < 0 || cnt < seqNum) {
                seqNum = cnt;
            }

            // Siblings at seqNum and later move up by one before the insert, so the new row gets a
            // free slot.
            updateDeptSeq(parent.getID(), seqNum, 1);
        }

        getJdbcTemplate().update(q,
                new Object[] { dept.getID(), dept.getCommunityID(), dept.getName(), parent.getID(), seqNum,
                        dept.getDeptCode(), dept.getStatus(), dept.getEmail(), dept.getLinkID(), dept.getNameEng(),
                        dept.getCompanyID(), getDefaultModifiedDate() });

        // This copies the parent's dept_tree rows, so the parent must already have its tree rows.
        addDeptTree(dept.getID(), parent.getID());
    }

    /**
     * update dept data whose previous infro change toe. g. company change and status change.updated values are stored in the dept_global table.
     * 
     * @param dept
     * 		the input new values
     */
    public void updateDept(Dept dept, User modifier) {
        updateDept(dept, false, modifier);
    }

    /**
     * update dept data whose previous infro change toe. g. company change and status change.updated values are stored in the dept_global table.
     * 
     * @param dept
     * 		the input new values
     * @param isBatch
     * 		batch (true: batch)
     */
    public void updateDept(Dept dept, boolean isBatch, User modifier) {
        MessageFormat fm = new MessageFormat(UPDATE_DEPT);
        String[] colArr;
        if (isBatch) {
            colArr = COLUMNS_UPDATE_DEPT_FOR_BATCH.split(",");
        } else {
            colArr = COLUMNS_UPDATE_DEPT.split(",");
        }
        int colLength = colArr.length;
        String macro = "";
        for (int i = 0; i < colLength; i++) {
            macro += (i == 0 ? colArr[i] + "= ?" : "," + colArr[i] + "= ?");
        }
        String q = fm.format(new String[] { macro });

        if (isBatch) {
            getJdbcTemplate().update(q,
                    new Object[] { dept.getName(), dept.getDeptCode(), dept.getStatus(), dept.getEmail(),
                            dept.getNameEng(), dept.getSeq(), getDefaultModifiedDate(), dept.getID() });
        } else {
            getJdbcTemplate().update(q,
                    new Object[] { dept.getName(), dept.getDeptCode(), dept.getStatus(), dept.getEmail(),
                            dept.getNameEng(), getDefaultModifiedDate(), dept.getID() });
        }
    }

    /**
     * delete dept data from all-dept tree
     * 
     * @param dept
     * 		dept data to delete
     */
    public void deleteDept(Dept dept, User modifier) {
        // Closes the gap: siblings after the deleted one move down by one. For example, deleting
        // seq 2 turns 3 into 2 and 4 into 3.
        updateDeptSeq(dept.getParentID(), dept.getSeq() + 1, -1);

        // Only rows whose dept_id is this dept are removed. Rows where it appears as par_id stay.
        deleteDeptTree(dept.getID());
        getJdbcTemplate().update(DELETE_DEPT, new Object[] { dept.getID() });
    }

    /**
     * move the dept position into newParentID.
     * 
     * @param dept
     * 		dept data to move
     * @param newParentID
     * 		Father ID to change
     */
    public void moveDept(Dept dept, String newParentID, User modifier) {
        int seqNum = getJdbcTemplate().queryForInt(COUNT_DEPT, new Object[] { newParentID });
        moveDept(dept, newParentID, seqNum, modifier);
    }

    /**
     * shifting place
     * 
     * @param dept
     * 		dept data to move
     * @param newParentID
     * 		Father ID to change
     * @param seqNum
     * 		변경 가족 ID에서의 위치 순서
     */
    public void moveDept(Dept dept, String newParentID, int seqNum, User modifier) {
        int cnt = getJdbcTemplate().queryForInt(COUNT_DEPT, new Object[] { newParentID });
        if (seqNum < 0 || cnt < seqNum) {
            seqNum = cnt;
        }
        // moving down within the same parent: the dept's own slot is removed first
        if (dept.getParentID().equals(newParentID) && dept.getSeq() < seqNum) {
            // For example, moving from seq 1 to 3 among 5 siblings: once slot 1 closes, the old
            // seq 3 sits at 2, so 2 is used.
            seqNum--;
        }

        // The old slot is closed before the new one is opened. These shifts may also move the
        // dept's own row, but its seq is overwritten just after.
        updateDeptSeq(dept.getParentID(), dept.getSeq() + 1, -1);
        updateDeptSeq(newParentID, seqNum, 1);

        getJdbcTemplate().update(UPDATE_DEPT_SEQ_ITSELF,
                new Object[] { new Integer(seqNum), getDefaultModifiedDate(), dept.getID() });

        // par_id must change before the tree rebuild, because the subtree query reads par_id from
        // dept_global.
        getJdbcTemplate().update(MOVE_DEPT, new Object[] { newParentID, getDefaultModifiedDate(), dept.getID() });

        updateDeptTree(dept.getID());
    }
 private void updateDeptSeq(String parentID, int seq, int count) {
        MessageFormat fm = new MessageFormat(UPDATE_DEPT_SEQ);
        String q = fm.format(new String[] { Integer.toString(count) });
        getJdbcTemplate().update(q, new Object[] { getDefaultModifiedDate(), parentID, new Integer(seq) });
    }

    /**
     * The whole subtree list is fetched before any delete. Rebuilding in depth order lets each
     * dept copy its parent's already rebuilt rows.
     */
    private void updateDeptTree(String deptID) {
        List list = getJdbcTemplate().query(SELECT_DEPT_TREE_SUBTREE, new Object[] { deptID },
                deptTreeMapRowMapper);

        Iterator iter = list.iterator();
        while (iter.hasNext()) {
            Map map = (Map) iter.next();
            // Keys are upper case, as set by deptTreeMapRowMapper.
            String curId = (String) map.get("DEPT_ID");
            String curPIdStr = (String) map.get("PAR_ID");

            deleteDeptTree(curId);
            addDeptTree(curId, curPIdStr);
        }
    }

    protected void addDeptTree(String deptID, String parentID) {
        MessageFormat fm = new MessageFormat(INSERT_DEPT_TREE);
        // the id is placed inside a quoted SQL literal, so its quotes are doubled
        String q = fm.format(new String[] { deptID == null ? null : deptID.replace("'", "''") });
        getJdbcTemplate().update(q, new Object[] { parentID });

        // The depth-0 self row lets children copy this dept as an ancestor and lets subtree
        // queries include the dept itself. If the parent has no tree rows, only this row is
        // written.
        getJdbcTemplate().update(INSERT_DEPT_TREE_ITSELF, new Object[] { deptID, deptID, new Integer(0) });
    }

    private void deleteDeptTree(String deptID) {
        getJdbcTemplate().update(DELETE_DEPT_TREE, new Object[] { deptID });
    }

    /**
     * return dept DeptTree results.
     * 
     * @param deptID
     * 		dept ID to use as keyword
     * @return List
     * 		list(dept ID, father ID, and depth number) of DeptTree itself
     */
    public List selectDeptTree(String deptID) {
        // Returns one row per ancestor of the dept, plus its own depth-0 row.
        return getJdbcTemplate().query(SELECT_DEPT_TREE, new Object[] { deptID }, deptTreeMapRowMapper);
    }
/**
 * Depth-first rebuild: each child's rows are inserted before recursing into its children, because
 * addDeptTree copies the parent's rows. Recursion depth follows the tree depth.
 */
private void makeDeptTree(String orgID, String parID) {
        
        List list = getJdbcTemplate().queryForList(SELECT_DEPT_ID_BY_PAR_ID, new Object[] {orgID, parID}, String.class);
        
        Iterator iter = list.iterator();
        while(iter.hasNext()) {
            String deptId = (String)iter.next();
            
            addDeptTree(deptId, parID);
            
            makeDeptTree(orgID, deptId);
        }
    }

    /**
     * change company ID to all departments under dept ID.
     * 
     * @param deptID
     * @param companyID
     */
    public void updateCompanyID(String deptID, String companyID) {
        // Arguments follow placeholder order: company id first, then the top dept id.
        getJdbcTemplate().update(UPDATE_DEPT_COMP_ID, new String[] { companyID, deptID });
    }

	/* (non-Javadoc)
	 * @see com.hs.framework.directory.dao.DeptMngDAO#resetDeptTree(java.lang.String)
	 */
	public void resetDeptTree(String orgID) {
        // All tree rows of the community's depts are dropped first, then rebuilt top-down from
        // par_id "000000000".
        getJdbcTemplate().update(DELETE_DEPT_TREE_COMMUNITYID, new Object[] {orgID});
        
        makeDeptTree(orgID, "000000000");
    	

	}

 /**
  * Shared and stateless, so one instance serves all queries. It maps par_id, dept_id and depth
  * under upper-case keys.
  */
 protected static RowMapper deptTreeMapRowMapper = new RowMapper() {

        public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
            Map map = new HashMap();

            map.put("PAR_ID", rs.getString("par_id"));
            map.put("DEPT_ID", rs.getString("dept_id"));
            map.put("DEPTH", new Integer(rs.getInt("depth")));

            return map;
        }

    };


}
