/*
 * Maintains user rows in usr_global: inserting, updating with or without a new password, deleting,
 * moving between departments and reordering within a department. Statements are assembled from SQL
 * templates with MessageFormat, filling {n} slots with column lists or '?' markers, and values are
 * bound positionally, so each value array follows the column order of its template. The seq column
 * orders users inside a department; delete and move close the gap left in the old department, and
 * moves append users after the current count in the new one. Most writes stamp modified_date from
 * getDefaultModifiedDate.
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
import java.sql.Timestamp;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.springframework.jdbc.core.BatchPreparedStatementSetter;
import org.springframework.jdbc.core.RowMapper;

public class UserMngDAOImpl extends AbstractDAO implements UserMngDAO {
	
	/**
	 * Full column list for insertion; addUser binds exactly one value per column in this order, 38
	 * in total, so adding a column means adding its value at the same position.
	 */
	private static String COLUMNS_USER_ALL = "user_id, community_id, dept_id, dept_name, name, status, abs_f, sec_level, seq, lock_f, other_office_f, emp_code, pos_id, rank_id, duty_id, login_passwd, phone, e_mail, mobile_phone, pic_path, expiry_date, login_id, link_id, business, name_eng, fax, client_ip_addr, comp_id, phone_rule_id, ext_phone, ext_phone_head, ext_phone_exch, phy_phone, fwd_phone, capacity, cloudfolder_capacity, modified_date, passwd_date";
	/**
	 * Columns that updateUser rewrites, in binding order; department, absence, other-office,
	 * picture, company and password columns are absent and keep their values. Entries split on
	 * commas keep their leading space, which still yields valid SET text.
	 */
	private static String COLUMNS_UPDATE_USER = "name, status, sec_level, seq, lock_f, emp_code, pos_id, rank_id, duty_id, phone, e_mail, mobile_phone, expiry_date, login_id, link_id, name_eng, fax, client_ip_addr, phone_rule_id, ext_phone, ext_phone_head, ext_phone_exch, phy_phone, fwd_phone, capacity, cloudfolder_capacity, business, modified_date";
	/**
	 * Appends the two password columns, so the password variant binds 30 SET values before the
	 * user id.
	 */
	private static String COLUMNS_UPDATE_USER_WITH_PASSWORD = COLUMNS_UPDATE_USER + ", login_passwd, passwd_date";
	
	private static String COLUMNS_SEQ = "seq";
	
	private static String COLUMNS_MODIFIED_DATE = "modified_date";
	
	private static String INSERT_USER       = "INSERT INTO usr_global ( {0} )VALUES( {1} )";
	
	private static String UPDATE_USER       = "UPDATE usr_global SET {0} WHERE user_id = ?";
	
	private static String DELETE_USER       = "DELETE FROM usr_global WHERE user_id = ?";
	
	private static String MOVE_USER         = "UPDATE usr_global SET dept_id = ?, dept_name = ?, seq = ?, modified_date = ? WHERE user_id = ? ";
	
	/**
	 * {0} receives the signed increment as text, so -1 yields "seq = seq + -1" and shifts every
	 * user at or after the given seq.
	 */
	private static String UPDATE_USER_SEQ  = "UPDATE usr_global SET seq = seq + {0}, modified_date = ? WHERE dept_id = ? AND seq >= ?";
	
	private static String COUNT_USER      = "SELECT COUNT(*) FROM usr_global WHERE dept_id = ?";
	
	private static String SELECT_USERID   = "SELECT user_id FROM usr_global WHERE dept_id = ? ORDER BY seq";
	
	private static String UPDATE_USER_DEPT_NAME = "UPDATE usr_global SET dept_name = ?, modified_date = ? WHERE dept_id = ?";
	
	private static String UPDATE_USER_SEC_LEVEL = "UPDATE usr_global SET sec_level = ?, modified_date = ? WHERE pos_id = ?";
	
	/**
	 * MessageFormat turns each doubled quote into one, giving '1' in the final SQL; the flag is
	 * set only for listed users that appear in usr_auth with auth U1 as either user_id or rel_id.
	 */
	private static String UPDATE_USR_OTHER_OFFICE_F_ON = "UPDATE usr_global SET other_office_f = ''1'' WHERE  user_id IN ({0}) AND  EXISTS(SELECT 1 FROM usr_auth ua WHERE (ua.user_id = usr_global.user_id OR ua.rel_id = usr_global.user_id) AND auth=''U1'')";
	
	private static String UPDATE_USR_OTHER_OFFICE_F_OFF = "UPDATE usr_global SET other_office_f = ''0'' WHERE  user_id IN ({0}) AND  NOT EXISTS(SELECT 1 FROM usr_auth ua WHERE (ua.user_id = usr_global.user_id OR ua.rel_id = usr_global.user_id) AND auth=''U1'')";
	private static String UPDATE_USER_COMP_ID = "UPDATE usr_global SET comp_id = ? WHERE dept_id = ?";
	
	private static String UPDATE_USER_COMP_ID_INCLUDE_CHILD = "UPDATE usr_global SET comp_id = ? WHERE dept_id in (SELECT dept_id FROM dept_tree WHERE par_id = ?)";
	
	/**
	 * {0} takes comma-led SET fragments placed after modified_date, {1} the '?' markers for the
	 * user ids.
	 */
	private static String UPDATE_USER_WITH_UPDATEKEY = "UPDATE usr_global SET modified_date = ?  {0} WHERE user_id in ({1})";
		
	/**
	 * Single source of the timestamp for modified_date and the default passwd_date; every call
	 * returns the current time, and a subclass may override it.
	 */
	protected Date getDefaultModifiedDate() {
		return new Date();
	}
	
		/**
		 * 사용자 정보를  추가한다.
		 * @param user 사용자 객체
		 * @param isCryptedPassword 암호화 여부
		 * @param modifier 수정을 요청한 사용자		 
		 */		
	public void addUser(User user, boolean isCryptedPassword, User modifier) {
		// A negative seq means unset: the user is then placed after the department's existing
		// users, e.g. a department holding 4 users gives seq 4.
		int seq = (user.getSeq() > -1) ? user.getSeq() : getJdbcTemplate().queryForInt(COUNT_USER,new Object[]{user.getDeptID()}); 
		
		MessageFormat format = new MessageFormat(INSERT_USER);
		String[]	userColumns = COLUMNS_USER_ALL.split(",");
		String	macroValues = "";
		
		// One '?' per column, so 38 columns give a VALUES list of 38 markers.
		for (int i=0; i<userColumns.length; i++) {
			macroValues += ((i == 0) ? "?" : ",?");
		}

		String sql = format.format(new String[]{ COLUMNS_USER_ALL, macroValues });

		// The password goes through encryptPassword unless the caller says it is already
		// encrypted; phone, e-mail and mobile phone always go through encryptInformation with
		// their column name.
		String loginPasswd = isCryptedPassword ? user.getLoginPassword() : encryptPassword(user.getLoginPassword());
		
		getJdbcTemplate().update(sql, new Object[]{
				user.getID(),
				user.getCommunityID(),
				user.getDeptID(),
				user.getDeptName(),
				user.getName(),
				user.getStatus(),
				
				user.isAbsent() ? "1" : "0",
				user.getSecurityLevel(),
				seq,
				user.isLock() ? "1" : "0",
				
				user.isOtherOffice() ? "1" : "0",
				user.getEmpCode(),
				user.getPositionID(), 
				user.getRankID(),
				user.getDutyID(),
				
				loginPasswd,
				encryptInformation("phone", user.getPhone()),
				encryptInformation("e_mail", user.getEmail()),
				encryptInformation("mobile_phone", user.getMobilePhone()),
				user.getPicturePath(),
				
				user.getExpireDate(),
				user.getLoginID(),
				user.getLinkID(),
				user.getBusiness(),
				user.getNameEng(),
				
				user.getFax(),
				user.getClientIPAddr(),
				user.getCompanyID(),   
				user.getPhoneRuleID(),
				user.getExtPhone(),
				
				user.getExtPhoneHead(),
				user.getExtPhoneExch(),
				user.getPhyPhone(),    
				user.getFwdPhone(),
				user.getCapacity(),
				user.getCloudfolderCapacity(),

				getDefaultModifiedDate(),
				user.getPasswordDate() == null ? getDefaultModifiedDate() : user.getPasswordDate()
			});
		
	}
	
	/**
	 * 사용자 정보를  수정한다.
	 * @param user 사용자 객체
	 * @param modifier 수정을 요청한 사용자		 
	 */
	public void updateUser(User user, User modifier) {
		MessageFormat format = new MessageFormat(UPDATE_USER);
		String[]	userColumns = COLUMNS_UPDATE_USER.split(",");
		String	macroSets = "";
		
		// Builds "name= ?, status= ?, ..." from the column list; the values below must match it
		// one for one, with user_id last for the WHERE clause.
		for (int i=0; i<userColumns.length; i++) {
			macroSets += ((i == 0) ? userColumns[i] + "= ?" : "," + userColumns[i] + "= ?");
		}

		String sql = format.format(new String[]{ macroSets });
		
		getJdbcTemplate().update(sql,new Object[]{
			user.getName(),                
			user.getStatus(),
			user.getSecurityLevel(),
			user.getSeq(),
			user.isLock() ? "1" : "0",	
			
			user.getEmpCode(),
			user.getPositionID(),
			user.getRankID(),
			user.getDutyID(),
			encryptInformation("phone", user.getPhone()),
			
			encryptInformation("e_mail", user.getEmail()),
			encryptInformation("mobile_phone", user.getMobilePhone()),
			user.getExpireDate(),
			user.getLoginID(),
			user.getLinkID(),
			
			user.getNameEng(),
			user.getFax(),
			user.getClientIPAddr(),
			user.getPhoneRuleID(),
			user.getExtPhone(),
			
			user.getExtPhoneHead(),
			user.getExtPhoneExch(),
			user.getPhyPhone(),
			user.getFwdPhone(),
			user.getCapacity(),
			user.getCloudfolderCapacity(),
			
			user.getBusiness(),
			getDefaultModifiedDate(),
			user.getID()
		});
	}
	
	/**
	 * 사용자 정보를  수정한다.
	 * @param user 사용자 객체
	 * @param modifier 수정을 요청한 사용자
	 * @param loginPassword 암호
	 * @param isCryptedPassword 암호화 여부		 
	 */	
	public void updateUser(User user, String loginPassword, boolean isCryptedPassword, User modifier) {
		MessageFormat format = new MessageFormat(UPDATE_USER);
		String[] userColumns = COLUMNS_UPDATE_USER_WITH_PASSWORD.split(",");
		String  macroSets = "";
		
		for (int i=0; i<userColumns.length; i++) {
			macroSets += ((i == 0) ? userColumns[i] + "= ?" : "," + userColumns[i] + "= ?");
		}

		String sql = format.format(new String[]{ macroSets });
		// Only the separate loginPassword argument is stored, not user.getLoginPassword();
		// passwd_date falls back to the current time when the user has none.
		loginPassword = (isCryptedPassword) ? loginPassword : encryptPassword(loginPassword);
		getJdbcTemplate().update(sql,new Object[]{
			user.getName(),                
			user.getStatus(),
			user.getSecurityLevel(),
			user.getSeq(),
			user.isLock() ? "1" : "0",	
			
			user.getEmpCode(),
			user.getPositionID(),
			user.getRankID(),
			user.getDutyID(),
			encryptInformation("phone", user.getPhone()),
			
			encryptInformation("e_mail", user.getEmail()),
			encryptInformation("mobile_phone", user.getMobilePhone()),
			user.getExpireDate(),
			user.getLoginID(),
			user.getLinkID(),
			
			user.getNameEng(),
			user.getFax(),
			user.getClientIPAddr(),
			user.getPhoneRuleID(),
			user.getExtPhone(),
			
			user.getExtPhoneHead(),
			user.getExtPhoneExch(),
			user.getPhyPhone(),
			user.getFwdPhone(),
			user.getCapacity(),
			user.getCloudfolderCapacity(),
			
			user.getBusiness(),
			getDefaultModifiedDate(),
			loginPassword,
			user.getPasswordDate() == null ? getDefaultModifiedDate() : user.getPasswordDate(),
			user.getID()
		});
	}
	
	/**
	 * 사용자 부서명을 수정한다
	 * @param deptID 부서 아이디
	 * @param deptName 부서명
	 */	
	public void updateUserDeptName(String deptID, String deptName, User modifier) {
		getJdbcTemplate().update(UPDATE_USER_DEPT_NAME,new Object[] {deptName, getDefaultModifiedDate(), deptID});
	}
	
	/**
	 * 사용자 보안등급을 수정한다
	 * @param position 직급/직책 객체
	 */	
	public void updateUserSecLevel(Position position, User modifier) {
		getJdbcTemplate().update(UPDATE_USER_SEC_LEVEL,new Object[] {position.getSecurityLevel(), getDefaultModifiedDate(), position.getID()});
	}
	
	/**
	 * 사용자를  삭제한다
	 * @param user 사용자 객체
	 */	 
	public void deleteUser(User user, User modifier) {
		// After the row is gone, users in the same department with seq above the deleted one move
		// down by one: deleting seq 2 turns 3, 4, ... into 2, 3, .... This relies on the user
		// object carrying its current dept and seq.
		getJdbcTemplate().update(DELETE_USER, new Object[]{ user.getID() });
		updateUserSeq(user.getDeptID(), user.getSeq()+1, -1);
	}
	
	/**
	 * 사용자를  이동한다
	 * @param user 사용자 객체
	 * @param newDept  부서정보 객체
	 */		
	public void moveUser(User user, Dept newDept, User modifier) {
		// The new department's user count becomes the moved user's seq, appending it; the old
		// department's gap is then closed as in deleteUser.
		int  seq = getJdbcTemplate().queryForInt(COUNT_USER,new Object[]{newDept.getID()});
		getJdbcTemplate().update(MOVE_USER, new Object[]{ newDept.getID(), newDept.getName(), seq, getDefaultModifiedDate(), user.getID() });
		updateUserSeq(user.getDeptID(), user.getSeq()+1, -1);
	}
	
	/**
	 * 다수의 사용자들을  이동한다
	 * @param userIDs 사용자 아이디
	 * @param oldDeptID  기존 부서 아이디
	 * @param newDept 새로운 부서 객체
	 */	
	public void moveUsers(final List  userIDs, final String oldDeptID, final Dept newDept, User modifier) {
		
		// Users are appended in list order: with 5 users already in the new department, the user
		// at index i gets seq 5 + i. One timestamp is shared by every row in both batches.
		final int  seq = getJdbcTemplate().queryForInt(COUNT_USER,new Object[]{newDept.getID()});
		final Timestamp  timestamp = new Timestamp(getDefaultModifiedDate().getTime());
		
		getJdbcTemplate().batchUpdate(MOVE_USER, new BatchPreparedStatementSetter() {
			public int getBatchSize() {
				return userIDs.size(); 
			}
			public void setValues(PreparedStatement ps, int i) throws SQLException {
				ps.setString(1,newDept.getID());
				ps.setString(2,newDept.getName());
				ps.setInt(3,seq + i);
				ps.setTimestamp(4,timestamp);
				ps.setString(5,(String)userIDs.get(i));
			}
		});
		
		// Read after the move batch so moved users no longer belong to the old department; the
		// remaining ids come back in seq order and are renumbered 0, 1, 2, ... to remove every
		// gap.
		final List  oldDeptUserIDs = getJdbcTemplate().query(SELECT_USERID, new Object[]{oldDeptID},new RowMapper() {
			public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
				return rs.getString("user_id");
			}
		});
		
		String sql = new MessageFormat(UPDATE_USER).format(new String[]{COLUMNS_SEQ + " = ? ," + COLUMNS_MODIFIED_DATE + " = ?"});
		getJdbcTemplate().batchUpdate(sql, new BatchPreparedStatementSetter() {
			public int getBatchSize() { return oldDeptUserIDs.size(); }
			public void setValues(PreparedStatement ps, int i) throws SQLException {
				ps.setInt(1,i);
				ps.setTimestamp(2,timestamp);
				ps.setString(3,(String)oldDeptUserIDs.get(i));
			}
		});
	}
	
	/**
	 * 사용자 순서를 수정한다
	 * @param userIDs 사용자 아이디
	 */	
	public void updateUsersSeq(final List  userIDs, User modifier) {
		// Each user's position in the list becomes its seq, starting at 0, with one shared
		// timestamp.
		String         sql        = new MessageFormat(UPDATE_USER).format(new String[]{ COLUMNS_SEQ + " = ?," + COLUMNS_MODIFIED_DATE + " = ?" });
		
		final Timestamp      timestamp = new Timestamp(getDefaultModifiedDate().getTime());
		
		getJdbcTemplate().batchUpdate(sql, new BatchPreparedStatementSetter() {

			public int getBatchSize() { return userIDs.size(); }

			public void setValues(PreparedStatement ps, int i) throws SQLException {
				ps.setInt(1,i);
				ps.setTimestamp(2,timestamp);
				ps.setString(3,(String)userIDs.get(i));
			}});
	}
	
	/**
	 * 사용자 순서를 수정한다
	 * @param deptID 부서 아이디
	 * @param seqNum  사용자 순서
	 * @param increment 증가/감소
	 */		
	private void updateUserSeq(String deptID, int seqNum, int increment) {
		// increment is turned into text first, so MessageFormat applies no locale number
		// formatting to it; seqNum is bound as the lower bound of the shifted range.
		MessageFormat  format = new MessageFormat(UPDATE_USER_SEQ);
		String         sql = format.format(new String[]{ Integer.toString(increment) });
		
		getJdbcTemplate().update(sql, new Object[]{ getDefaultModifiedDate(), deptID, seqNum});
	}
	
	/**
	 * 사용자의 겸직 여부 플래그를 권한 정보에 맞게 재설정한다
	 * @param userIDs 사용자 아이디
	 */		
	public void resetOtherOfficeFlag(List<String> userIDs, User modifier) {
	
		// The same '?' list and parameters serve both statements below.
		String macroIds = "";
		List<String> params = new ArrayList<String>(userIDs.size());
		for(String id : userIDs) {
			macroIds += ((macroIds.length() == 0) ? "?" : ",?");
			params.add(id);
		}
		
		// The ON and OFF statements have opposite EXISTS conditions, so together they set every
		// listed user's flag to match whether a U1 authority row exists; neither touches
		// modified_date.
		String sql = new MessageFormat(UPDATE_USR_OTHER_OFFICE_F_ON).format(new String[]{macroIds});
		
		getJdbcTemplate().update(sql, params.toArray());
		
		sql = new MessageFormat(UPDATE_USR_OTHER_OFFICE_F_OFF).format(new String[]{macroIds});
		
		getJdbcTemplate().update(sql, params.toArray());
	}

	/**
	 * 회사 아이디를 수정한다
	 * @param deptID 부서 아이디
	 * @param companyID  회사 아이디 
	 * @param includeChild 하위부서 포함
	 */		
	public void updateCompanyID(String deptID, String companyID, boolean includeChild) {
		// With includeChild, the users updated are those whose dept_id appears in dept_tree under
		// par_id = deptID; otherwise only users directly in deptID.
		if (includeChild) {
			getJdbcTemplate().update(UPDATE_USER_COMP_ID_INCLUDE_CHILD, new String[]{companyID, deptID});
		} else {
			getJdbcTemplate().update(UPDATE_USER_COMP_ID, new String[]{companyID, deptID});	
		}
	}
	
	/**
	 * 사용자의  속성을 수정한다
	 * @param userIDs 사용자 아이디
	 * @param updateKeys  수정할 속성
	 * @param modifier 수정을 요청한 사용자
	 */		
	public void updateUser(List<String> userIDs, List<UpdateKey> updateKeys, User modifier) {
		
		// Null or empty lists return before any SQL is built.
		if(userIDs == null || userIDs.size() < 1 || updateKeys == null || updateKeys.size() < 1) {
			return;
		}
		
		String updateSet = "";
		String macroIds = "";
		List<Object> params = new ArrayList<Object>(updateKeys.size());
		// The date goes first because modified_date = ? is the first placeholder. Each fragment
		// from SearchQuery.toUserUpdate is led by a comma to follow it, and params is handed over
		// so values it appends sit before the user ids, which are added last for the IN list.
		params.add(getDefaultModifiedDate());
		for(UpdateKey updateKey : updateKeys) {
			updateSet += "," + SearchQuery.toUserUpdate(updateKey, params);
		}
		
		for(String id : userIDs) {
			macroIds += ((macroIds.length() == 0) ? "?" : ",?");
			params.add(id);
		}
		
		String sql = new MessageFormat(UPDATE_USER_WITH_UPDATEKEY).format(new String[]{updateSet, macroIds});
		
		getJdbcTemplate().update(sql, params.toArray());
	}
}
