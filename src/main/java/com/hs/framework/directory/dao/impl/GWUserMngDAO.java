/*
 * Maintains user rows in usr_global, with a per-department seq column that orders users from 0
 * upward. An insert takes the department's current row count as the new seq. Deleting or moving a
 * user out calls updateUserSeq to shift later users down by one, while moveUsers and
 * updateUsersSeq rewrite seq from list positions. Contact fields pass through encryptInformation,
 * and passwords pass through encryptPassword unless flagged as already encrypted. Most SQL is
 * assembled with MessageFormat from column lists, so the Object arrays must match those lists
 * column for column.
 */
package com.hs.framework.directory.dao.impl;

import com.hs.framework.directory.dao.AbstractDAO;
import com.hs.framework.directory.dao.UpdateKey;
import com.hs.framework.directory.dao.UserMngDAO;
import com.hs.framework.directory.info.Dept;
import com.hs.framework.directory.info.Position;
import com.hs.framework.directory.info.User;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.springframework.jdbc.core.BatchPreparedStatementSetter;
import org.springframework.jdbc.core.RowMapper;

public class GWUserMngDAO extends AbstractDAO implements UserMngDAO {

  // GW : 고정값
  private static String DEFAULT_SITE_ID = "000000001"; 
  // GW : 고정값
  private static int DEFAULT_SV_ID = 0;

  /**
   * Split on commas to count placeholders in addUser and inserted verbatim as the INSERT column
   * list; its 28 names must line up one for one with the 28 values addUser binds.
   */
  private static String COLUMNS_USER_ALL = "user_id, community_id, dept_id, dept_name, name, status, abs_f, "
    + "sec_level, seq, lock_f, other_office_f, emp_code, pos_id, rank_id, duty_id, login_passwd, phone, e_mail, "
    + "mobile_phone, pic_path, expiry_date, business, name_eng, fax, capacity, site_id, sv_id, modified_date";

  /**
   * Turned into name= ? pairs by both updateUser overloads; the bound array gives these 16 columns
   * in order, then user_id, and the password overload puts login_passwd after modified_date
   * because it is appended at the end.
   */
  private static String COLUMNS_UPDATE_USER = "name, status, sec_level, lock_f, emp_code, pos_id, rank_id, "
    + "duty_id, phone, e_mail, mobile_phone, expiry_date, name_eng, fax, capacity, modified_date"; 
  
  private static String COLUMNS_UPDATE_USER_WITH_PASSWORD = COLUMNS_UPDATE_USER + ", login_passwd"; 

  private static String COLUMNS_SEQ = "seq"; 
  
  private static String INSERT_USER = "INSERT INTO usr_global ( {0} )VALUES( {1} )"; 
  
  private static String UPDATE_USER = "UPDATE usr_global SET {0} WHERE user_id = ?";
  
  private static String DELETE_USER = "DELETE FROM usr_global WHERE user_id = ?";
 
  private static String MOVE_USER = "UPDATE usr_global SET dept_id = ?, dept_name = ?, seq = ? WHERE user_id = ? ";

  /**
   * {0} receives the signed increment as text, so -1 yields seq = seq + -1, which shifts every
   * user at or after the given seq in one department.
   */
  private static String UPDATE_USER_SEQ = "UPDATE usr_global SET seq = seq + {0} WHERE dept_id = ? AND seq >= ?"; 
  
  private static String COUNT_USER =  "SELECT COUNT(*) FROM usr_global WHERE dept_id = ?";

  private static String SELECT_USERID = "SELECT user_id FROM usr_global WHERE dept_id = ? ORDER BY seq"; 
  
  private static String UPDATE_USER_DEPT_NAME = "UPDATE usr_global SET dept_name = ? WHERE dept_id = ?"; 

  private static String UPDATE_USER_SEC_LEVEL = "UPDATE usr_global SET sec_level = ? WHERE pos_id = ?"; 

  /**
   * Doubled single quotes are MessageFormat escapes and come out as '1'; {0} becomes the IN
   * placeholder list. Only listed users who appear as user_id or rel_id in a U1 row of usr_auth
   * get the flag.
   */
  private static String UPDATE_USR_OTHER_OFFICE_F_ON = 
    "UPDATE usr_global SET other_office_f = ''1'' WHERE "
    + " user_id IN ({0}) AND "
    + " EXISTS(SELECT 1 FROM usr_auth ua WHERE (ua.user_id = usr_global.user_id OR ua.rel_id = usr_global.user_id) AND auth=''U1'')"; 

  /**
   * The complement of the ON statement: listed users with no such U1 row get '0'.
   */
  private static String UPDATE_USR_OTHER_OFFICE_F_OFF = 
    "UPDATE usr_global SET other_office_f = ''0'' WHERE "
    + " user_id IN ({0}) AND "
    + " NOT EXISTS(SELECT 1 FROM usr_auth ua WHERE (ua.user_id = usr_global.user_id OR ua.rel_id = usr_global.user_id) AND auth=''U1'')"; 
  
  private static String UPDATE_USER_COMP_ID = "UPDATE usr_global SET comp_id = ? WHERE dept_id = ?"; 
  
  private static String UPDATE_USER_COMP_ID_INCLUDE_CHILD = 
    "UPDATE usr_global SET comp_id = ? WHERE dept_id in (SELECT dept_id FROM dept_tree WHERE par_id = ?)";

  private static String UPDATE_USER_WITH_UPDATEKEY = "UPDATE usr_global SET {0} WHERE user_id in ({1})";  

  /**
   * Called on each insert and update to stamp modified_date; because it is protected, a subclass
   * can override it.
   */
  protected Date getDefaultModifiedDate() {
    return new Date();
  }

  /**
   * The number of users already in the department becomes the new seq, so with users at 0, 1 and 2
   * the newcomer gets 3.
   */
  public void addUser(User user, boolean isCryptedPassword, User modifier) {
    // 새 사용자는 부서의 마지막 순번
    int seq = getJdbcTemplate().queryForInt(COUNT_USER, new Object[]{user.getDeptID()});

    MessageFormat format = new MessageFormat(INSERT_USER);
    String[] userColumns = COLUMNS_USER_ALL.split(",");
    String macroValues = "";
    // One ? per column name, 28 in all.
    for (int i = 0; i < userColumns.length; i++) {
      macroValues += (i == 0 ? "?" : ",?");
    }
    String sql = format.format(new String[] { COLUMNS_USER_ALL, macroValues} );

    getJdbcTemplate().update(sql,
        new Object[] { 
          user.getID(), 
          user.getCommunityID(), 
          user.getDeptID(), 
          user.getDeptName(), 
          user.getName(), user.getStatus(),
          user.isAbsent() ? "1" : "0", 
          user.getSecurityLevel(), 
          seq, 
          user.isLock() ? "1" : "0", 
          user.isOtherOffice() ? "1" : "0", 
          user.getEmpCode(), 
          user.getPositionID(), 
          user.getRankID(),
          user.getDutyID(), 
          isCryptedPassword ? user.getLoginPassword() : encryptPassword(user
              .getLoginPassword()), 
          encryptInformation("phone", user.getPhone()), 
          encryptInformation("e_mail", user.getEmail()), 
          encryptInformation("mobile_phone", user.getMobilePhone()), 
          user.getPicturePath(),
          user.getExpireDate(),
          user.getBusiness(),
          user.getNameEng(),
          user.getFax(),
          user.getCapacity(),
          DEFAULT_SITE_ID,
          DEFAULT_SV_ID,
          getDefaultModifiedDate() });
  }

  /**
   * Columns outside COLUMNS_UPDATE_USER, such as dept_id, seq, login_passwd, abs_f and
   * other_office_f, keep their values.
   */
  public void updateUser(User user, User modifier) {
    MessageFormat format = new MessageFormat(UPDATE_USER);
    String[] userColumns = COLUMNS_UPDATE_USER.split(",");
    String macroSets = "";
    for (int i = 0; i < userColumns.length; i++) {
      // Yields name= ?, status= ?, and so on; split keeps the leading spaces, which SQL ignores.
      macroSets += (i == 0 ? userColumns[i] + "= ?" : "," + userColumns[i] + "= ?");
    }
    String sql = format.format(new String[]{macroSets});

    getJdbcTemplate().update(sql,
        new Object[] { 
          user.getName(), 
          user.getStatus(), 
          user.getSecurityLevel(),
          user.isLock() ? "1" : "0", 
          user.getEmpCode(), 
          user.getPositionID(),
          user.getRankID(), 
          user.getDutyID(), 
          encryptInformation("phone", user.getPhone()),
          encryptInformation("e_mail", user.getEmail()), 
          encryptInformation("mobile_phone", user.getMobilePhone()), 
          user.getExpireDate(),
          user.getNameEng(),
          user.getFax(),
          user.getCapacity(),
          getDefaultModifiedDate(), 
          user.getID() });
  }

  /**
   * Works like the two-argument update and also sets login_passwd: loginPassword is stored as
   * given when isCryptedPassword is true, and passed through encryptPassword otherwise.
   */
  public void updateUser(User user, String loginPassword, boolean isCryptedPassword, User modifier) {
    MessageFormat format = new MessageFormat(UPDATE_USER);
    String[] userColumns = COLUMNS_UPDATE_USER_WITH_PASSWORD.split(",");
    String macroSets = "";
    for (int i = 0; i < userColumns.length; i++) {
      macroSets += (i == 0 ? userColumns[i] + "= ?" : "," + userColumns[i] + "= ?");
    }
    String sql = format.format(new String[]{macroSets});

    getJdbcTemplate().update(sql,
        new Object[] { 
          user.getName(), 
          user.getStatus(), 
          user.getSecurityLevel(),
          user.isLock() ? "1" : "0", 
          user.getEmpCode(), 
          user.getPositionID(),
          user.getRankID(), 
          user.getDutyID(), 
          encryptInformation("phone", user.getPhone()),
          encryptInformation("e_mail", user.getEmail()), 
          encryptInformation("mobile_phone", user.getMobilePhone()), 
          user.getExpireDate(),
          user.getNameEng(),
          user.getFax(),
          user.getCapacity(),
          getDefaultModifiedDate(), 
          isCryptedPassword ? loginPassword : encryptPassword(loginPassword),
          user.getID() });
  }

  public void updateUserDeptName(String deptID, String deptName, User modifier) {
    getJdbcTemplate().update(UPDATE_USER_DEPT_NAME, new Object[]{deptName, deptID});
  }

  public void updateUserSecLevel(Position position, User modifier) {
    getJdbcTemplate().update(UPDATE_USER_SEC_LEVEL, new Object[]{position.getSecurityLevel(), position.getID()});
  }
  
  /**
   * The delete runs first, then users whose seq is above the removed one are shifted down, which
   * closes the gap: removing seq 2 from 0..4 turns 3 and 4 into 2 and 3. The passed user must
   * carry its current dept and seq, since neither is read back from the table.
   */
  public void deleteUser(User user, User modifier) {
    getJdbcTemplate().update(DELETE_USER, new Object[]{user.getID()});

    // 삭제된 사용자 뒤의 순번을 하나씩 당긴다
    updateUserSeq(user.getDeptID(), user.getSeq() + 1, -1);
  }
  
  /**
   * The new department is counted before the move, so the user lands at its end; the old
   * department is then closed up from the user's previous seq, taken from the passed object.
   */
  public void moveUser(User user, Dept newDept, User modifier) {
    int seq = getJdbcTemplate().queryForInt(COUNT_USER, new Object[]{newDept.getID()});
    getJdbcTemplate().update(MOVE_USER, new Object[]{newDept.getID(), newDept.getName(), seq, user.getID()});

    updateUserSeq(user.getDeptID(), user.getSeq() + 1, -1);
  }

  public void moveUsers(final List userIDs, final String oldDeptID, final Dept newDept, User modifier) {
    // Counted once before the batch, so the moved users get the consecutive seq values count,
    // count+1 and so on, in list order.
    final int seq = getJdbcTemplate().queryForInt(COUNT_USER, new Object[] { newDept.getID()});

    getJdbcTemplate().batchUpdate(MOVE_USER , new BatchPreparedStatementSetter(){
      public int getBatchSize() {
        return userIDs.size();
      }
      public void setValues(PreparedStatement ps, int i) throws SQLException {
        ps.setString(1, newDept.getID());
        ps.setString(2, newDept.getName());
        ps.setInt(3, seq + i);
        ps.setString(4, (String)userIDs.get(i));
      }
    });
    
    // 이전 부서에 남은 사용자의 순번을 다시 매긴다
    List oldDeptUserIDs = getJdbcTemplate().query(SELECT_USERID, new Object[] { oldDeptID },
        new RowMapper() {
          public Object mapRow(ResultSet rs, int i) throws SQLException {
              return rs.getString("user_id");
          }
    });
    // UPDATE_USER filled with seq = ? gives a statement that binds the new seq, then user_id.
    String sql = new MessageFormat(UPDATE_USER).format(new String[]{COLUMNS_SEQ + " = ?"});
    final List fDeptUserIDs = oldDeptUserIDs;
    // Renumbers the users left in the old department 0..n-1 in their previous seq order, which
    // removes all gaps left by the moved users in one pass.
    getJdbcTemplate().batchUpdate(sql , new BatchPreparedStatementSetter(){
      public int getBatchSize() {
        return fDeptUserIDs.size();
      }
      public void setValues(PreparedStatement ps, int i) throws SQLException {
        ps.setInt(1, i);
        ps.setString(2, (String)fDeptUserIDs.get(i));
      }
    });
  }
  
  /**
   * Sets each listed user's seq to its list index, so list order becomes seq order starting at 0;
   * users not in the list keep their seq.
   */
  public void updateUsersSeq(final List userIDs, User modifier) {
    String sql = new MessageFormat(UPDATE_USER).format(new String[]{COLUMNS_SEQ + " = ?"});
    getJdbcTemplate().batchUpdate(sql , new BatchPreparedStatementSetter(){
      public int getBatchSize() {
        return userIDs.size();
      }
      public void setValues(PreparedStatement ps, int i) throws SQLException {
        ps.setInt(1, i);
        ps.setString(2, (String)userIDs.get(i));
      }
    });
  }
  
  /**
   * Shared by deleteUser and moveUser; the increment is passed as a string, so MessageFormat
   * inserts it verbatim instead of applying number formatting to it.
   */
  private void updateUserSeq(String deptID, int seqNum, int increment) {
    MessageFormat format = new MessageFormat(UPDATE_USER_SEQ);
    String sql = format.format(new String[]{Integer.toString(increment)});
    getJdbcTemplate().update(sql, new Object[]{deptID, seqNum});
  }

  
  /**
   * Both statements reuse the same placeholder list and id array; together they set other_office_f
   * to '1' or '0' for each listed user, depending on whether a U1 row references that user.
   */
  public void resetOtherOfficeFlag(List<String> userIDs, User modifier) {
    String macroIds = "";
    List<String> params = new ArrayList<String>(userIDs.size());
    for (String id:userIDs){
      macroIds += (macroIds.length() == 0 ? "?" : ",?");
      params.add(id);
    }
    String[] array = params.toArray(new String[0]);
    
    String sql = new MessageFormat(
        UPDATE_USR_OTHER_OFFICE_F_ON).format(new String[]{macroIds});
    getJdbcTemplate().update(sql, array);
    sql = new MessageFormat(
        UPDATE_USR_OTHER_OFFICE_F_OFF).format(new String[]{macroIds});
    getJdbcTemplate().update(sql, array);
  }

  /**
   * With includeChild, users in every dept listed in dept_tree under par_id = deptID are updated;
   * otherwise only users whose dept_id equals deptID are updated.
   */
  public void updateCompanyID(String deptID, String companyID, boolean includeChild) {
    if (includeChild){
      getJdbcTemplate().update(UPDATE_USER_COMP_ID_INCLUDE_CHILD, new String[] { companyID, deptID });
    }
    else{
      getJdbcTemplate().update(UPDATE_USER_COMP_ID, new String[] { companyID, deptID });
    }
  }

  /**
   * Returns without running SQL when either list is null or empty.
   */
  public void updateUser(List<String> userIDs, List<UpdateKey> updateKeys, User modifier) {
    if (userIDs == null || userIDs.size() < 1 || updateKeys == null || updateKeys.size() < 1){
      return;
    }
    String updateSet = "";
    String macroIds = "";
    List<Object> params = new ArrayList<Object>(updateKeys.size());
    for (UpdateKey updateKey : updateKeys){
      updateSet += (updateSet.length() == 0 ? "" : ",");
      // SearchQuery.toUserUpdate returns a SET fragment and receives params, so any values it adds
      // come before the user ids, matching the SET-then-WHERE order of the placeholders.
      updateSet += SearchQuery.toUserUpdate(updateKey, params);
    }
    for (String id:userIDs){
      macroIds += (macroIds.length() == 0 ? "?" : ",?");
      params.add(id);
    }
    
    MessageFormat format = new MessageFormat(UPDATE_USER_WITH_UPDATEKEY);
    
    String sql = format.format(new String[] { updateSet, macroIds });
    getJdbcTemplate().update(sql, params.toArray());    
  }
}
