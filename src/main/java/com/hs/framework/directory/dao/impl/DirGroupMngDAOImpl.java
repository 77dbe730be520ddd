package com.hs.framework.directory.dao.impl;

import com.hs.framework.directory.dao.AbstractDAO;
import com.hs.framework.directory.dao.DirGroupMngDAO;
import com.hs.framework.directory.info.DirGroup;
import com.hs.framework.directory.info.User;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.Iterator;
import java.util.List;

import org.springframework.jdbc.core.BatchPreparedStatementSetter;

public class DirGroupMngDAOImpl extends AbstractDAO implements DirGroupMngDAO {

    // SQL columns definitions.
    private static final String COLUMNS_GROUP_ALL = "community_id, group_id, name, type, status, hir_id, par_id, seq";
    private static final String COLUMNS_UPDATE_GROUP = "name, status";

    // SQL definitions for group tables.
    private static final String COUNT_GROUP = "SELECT count(*) FROM dir_group WHERE community_id = ? AND par_id = ?";
    private static final String COUNT_MEMBER = "SELECT count(*) FROM dir_group_member WHERE group_id = ?";
    private static final String INSERT_GROUP = "INSERT INTO dir_group ( {0} ) VALUES ( {1} )";
    /**
     * The quoted '{0}' receives the escaped group id. Each ancestor row of the parent is copied
     * with depth + 1, as in the dept tree.
     */
    private static final String INSERT_TREE = "" + "INSERT INTO dir_group_tree ( par_id, group_id, depth ) "
                                                     + "SELECT par_id , ''{0}'' , depth + 1 "
                                                     + "FROM dir_group_tree "
                                                     + "WHERE group_id = ?";

    private static final String INSERT_TREE_ITSELF = "INSERT INTO dir_group_tree ( par_id, group_id, depth ) VALUES ( ?, ?, ? )";
    private static final String INSERT_MEMBER = "INSERT INTO dir_group_member ( group_id, seq, member_id ) VALUES ( ?, ?, ? )";
    private static final String UPDATE_GROUP = "UPDATE dir_group SET {0} WHERE group_id = ?";
    /**
     * Unlike dept ordering, sibling order here is scoped by community as well as parent.
     */
    private static final String UPDATE_GROUP_SEQ = "UPDATE dir_group SET seq = seq + {0} WHERE community_id = ? AND par_id = ? AND seq >= ?";
    private static final String UPDATE_GROUP_SEQ_ITSELF = "UPDATE dir_group SET seq = ? WHERE group_id = ?";
    private static final String DELETE_GROUP = "DELETE FROM dir_group WHERE group_id = ?";
    private static final String DELETE_TREE = "DELETE FROM dir_group_tree WHERE group_id = ?";
    private static final String DELETE_TREE_COMMUNITYID = "" + "DELETE FROM dir_group_tree " 
                                                                   + "WHERE EXISTS ("
                                                                   + "   SELECT dg.group_id "
                                                                   + "FROM dir_group dg "
                                                                   + "WHERE dg.community_id = ? "
                                                                   + "AND dg.group_id = dir_group_tree.group_id"
                                                                   + " )";
    private static final String DELETE_MEMBER = "DELETE FROM dir_group_member WHERE group_id = ?";
    protected static String SELECT_GROUPID_BY_PARID = "SELECT group_id FROM dir_group WHERE community_id = ? AND par_id = ?";

    /**
     * insert dirgroup data (dirgroup and dirgrouptree tree)into and make dirgrouptree tree data.
     * 
     * @param dirGroup
     * 		new dirgroup to add
     * @param parentID
     * 		parent group ID
     * @param seqNum
     * 		sequence number of adding group
     */
    public void addGroup(DirGroup dirGroup, String parentID, int seqNum, User modifier) {
        // make insert query string
        MessageFormat fm = new MessageFormat(INSERT_GROUP);
        String[] colAry = COLUMNS_GROUP_ALL.split(",");
        int colLength = colAry.length;
        String macroString = "";
        for (int i = 0; i < colLength; i++) {
            // One placeholder per column, 8 here, joined with ", ?".
            macroString += (i == 0 ? "?" : ", ?");
        }
        String query = fm.format(new String[] { COLUMNS_GROUP_ALL, macroString });

        //query number of rows of parentID
        int cnt = getJdbcTemplate().queryForInt(COUNT_GROUP, new Object[] { dirGroup.getCommunityID(), parentID });

        // update seq number equal or over input seq number
        if (seqNum < 0 || cnt < seqNum) {
            seqNum = cnt;
        }
        // Siblings at seqNum and later move up by one before the insert, so the new group gets a
        // free slot.
        updateGroupSeq(dirGroup.getCommunityID(), parentID, seqNum, 1);

        // insert new group
        getJdbcTemplate().update(query,
                new Object[] { dirGroup.getCommunityID(), dirGroup.getID(), dirGroup.getName(), dirGroup.getType(),
                        dirGroup.getStatus(), dirGroup.getHierarchyID(), parentID, new Integer(seqNum) });

        // This copies the parent's dir_group_tree rows, so the parent must already have its tree
        // rows.
        addGroupTree(dirGroup.getID(), parentID);
    }

    /**
     * insert structure of new dirgroup into into dirgrouptree table
     * 
     * @param orgID
     * 		the id of the dirgroup to register
     * @param parentID
     * 		parent group id
     */
    private void addGroupTree(String orgID, String parentID) {
        MessageFormat fm = new MessageFormat(INSERT_TREE);
        // the id is placed inside a quoted SQL literal, so its quotes are doubled
        String query = fm.format(new String[] { orgID == null ? null : orgID.replace("'", "''") });

        getJdbcTemplate().update(query, new Object[] { parentID });

        // The depth-0 self row lets child groups copy this group as an ancestor.
        getJdbcTemplate().update(INSERT_TREE_ITSELF, new Object[] { orgID, orgID, new Integer(0) });
    }

    /**
     * insert array of user id array as a group into dir_group_member table
     * 
     * @param groupID
     * 		the id of the group to membership
     * @param members
     * 		User id list
     */
    public void addMembers(final String groupID, final List<String> members, User modifier) {
        // use batch function
        int seq = getJdbcTemplate().queryForInt(COUNT_MEMBER, new Object[] { groupID });

        // Copied into a final local so the anonymous setter can read it. New members are numbered
        // after the existing ones: with 3 members, two additions get seq 3 and 4.
        final int count = seq;
        getJdbcTemplate().batchUpdate(INSERT_MEMBER,
                new BatchPreparedStatementSetter() {

                    public int getBatchSize() {
                        // A null list gives an empty batch, so nothing is inserted.
                        return members != null ? members.size() : 0;
                    }

                    public void setValues(PreparedStatement ps, int i) throws SQLException {
                        ps.setString(1, groupID);
                        ps.setInt(2, count + i);
                        ps.setString(3, members.get(i));
                    }

                });
    }

    /**
     * update dirgroup.
     * 
     * @param dirGroup
     * 		dirgroup to modify
     */
    public void updateGroup(DirGroup dirGroup, User modifier) {
        MessageFormat fm = new MessageFormat(UPDATE_GROUP);
        String[] cols = COLUMNS_UPDATE_GROUP.split(",");
        int len = cols.length;
        String macroString = "";
        for (int i = 0; i < len; i++) {
            macroString += (i == 0 ? cols[i] + " = ?" : ", " + cols[i] + " = ?");
        }
        String query = fm.format(new String[] { macroString });

        // Only name and status change. Placement and tree rows are left as they are.
        getJdbcTemplate().update(query, new Object[] { dirGroup.getName(), dirGroup.getStatus(), dirGroup.getID() });
    }

    /**
     * shift the sequence of sibling dirgroups at or after the given sequence.
     * 
     * @param parentID
     * 		parent group id
     * @param seq
     * 		first sequence to shift
     * @param count
     * 		amount added to each sequence
     */
    private void updateGroupSeq(String communityID, String parentID, int seq, int count) {
        MessageFormat fm = new MessageFormat(UPDATE_GROUP_SEQ);
        String query = fm.format(new String[] { Integer.toString(count) });

        getJdbcTemplate().update(query, new Object[] { communityID, parentID, new Integer(seq) });
    }

    /**
     * update sequence of mass dirgroup.
     * 
     * @param ids
     * 		order sequent dirgroup list to update
     */
    public void updateGroupsSeq(final List<String> ids, User modifier) {
        // Each group's seq becomes its list index, starting at 0. Groups not in the list keep
        // their old seq.
        getJdbcTemplate().batchUpdate(UPDATE_GROUP_SEQ_ITSELF,
                new BatchPreparedStatementSetter() {

                    public int getBatchSize() {
                        return ids != null ? ids.size() : 0;
                    }

                    public void setValues(PreparedStatement ps, int i) throws SQLException {
                        ps.setInt(1, i);
                        ps.setString(2, ids.get(i));
                    }

                });
    }

    /**
     * delete dirgroup and dirgrouptree
     * 
     * @param group
     * 		group object to delete
     */
    public void deleteGroup(DirGroup group, User modifier) {
        // Closes the gap among siblings in the same community and parent. Member rows are not
        // removed here.
        updateGroupSeq(group.getCommunityID(), group.getParentID(), group.getSeq() + 1, -1);

        // Only this group's own tree rows are removed. Rows where it appears as par_id stay.
        deleteGroupTree(group.getID());
        getJdbcTemplate().update(DELETE_GROUP, new Object[] { group.getID() });
    }

    /**
     * deletedirgrouptree from dirgrouptree talbe
     * 
     * @param orgID
     */
    private void deleteGroupTree(String orgID) {

        getJdbcTemplate().update(DELETE_TREE, new Object[] { orgID });
    }

    /**
     * delete member from dirgroupmember table.
     * 
     * @param orgID
     * 		dirgroup ID for member deletion
     */
    public void deleteMembers(String orgID, User modifier) {
        getJdbcTemplate().update(DELETE_MEMBER, new Object[] { orgID });
    }
    public void resetGroupTree(String orgID) {
        // Clears every tree row of the community's groups, then rebuilds top-down from par_id
        // "000000000".
        getJdbcTemplate().update(DELETE_TREE_COMMUNITYID, new Object[] {orgID});
        
        makeGroupTree(orgID, "000000000");
    }
    /**
     * Depth-first rebuild: each group's rows are written before its children's, because
     * addGroupTree copies the parent's rows.
     */
    private void makeGroupTree(String orgID, String parID) {
        
        List list = getJdbcTemplate().queryForList(SELECT_GROUPID_BY_PARID, new Object[] {orgID, parID}, String.class);
        
        Iterator iter = list.iterator();
        while(iter.hasNext()) {
            String groupId = (String)iter.next();
            
            addGroupTree(groupId, parID);
            
            makeGroupTree(orgID, groupId);
        }
    }
}
