/*
 * Copies organization data (positions, ranks, duties, departments, users and absences) from an
 * external database, configured per community, into the directory engine. For each community
 * listed in directory.linkage.communityIDs that the engine also knows, runBatchProcess first
 * reloads the engine-side buffer from the external rows. It then compares that buffer with a copy
 * and queues ADDMODIFY, MODIFY and DELETE batch entries through OrgMngContext, updating the copy
 * after each group. Department and user deletions are checked against a percentage limit before
 * anything is queued. runBatchAbsenceProcess reads absence rows from the same external pool and
 * writes them straight through OrgContext, with no buffer or copy. The pools, the DAO and both
 * contexts are static, so every instance shares them.
 */
package com.hs.framework.directory.context;

import com.hs.framework.directory.config.OrgConfigData;
import com.hs.framework.directory.dao.LinkageMngDAO;
import com.hs.framework.directory.dao.MngDAOFactory;
import com.hs.framework.directory.dao.impl.LinkageMngDAOImpl;
import com.hs.framework.directory.info.Absence;
import com.hs.framework.directory.info.Batch;
import com.hs.framework.directory.info.Community;
import com.hs.framework.directory.info.User;
import com.hs.framework.directory.info.impl.AbsenceImpl;
import com.hs.framework.directory.info.impl.BatchImpl;
import com.hs.framework.directory.search.EmpCodeKey;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.sql.DataSource;

import org.apache.commons.dbcp.BasicDataSource;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * 엔진과 외부연계디비와의 주소록 정보를 연동관리하는 클래스
 * 
 */
public class LinkageManager {
	
	/**
	 * Messages go to the scheduler's logger category. Debug output is wrapped in isDebugEnabled
	 * checks, so the long message strings are only built when debug is on.
	 */
	private static Logger logger = Logger.getLogger("com.hs.framework.directory.schedule");
	
	// 한번에 외부DB에서 가져올 최대 row 개수 
	private static final int MAX_BATCHSIZE = 1000;
	// 기본 삭제 한계 퍼센티지
	private static final int DEFAULT_DELETEPERCENT = 20;
	
	/**
	 * These contexts and the DAO are static, so every LinkageManager instance works through the
	 * same objects.
	 */
	private static OrgContext orgContext = new OrgContext();
	private static OrgMngContext orgMngContext = new OrgMngContext();
	private static LinkageMngDAO linkageMngDAO = MngDAOFactory.getLinkageMngDAO();
	/**
	 * Pool cache keyed by community ID. ConcurrentHashMap lets createExtDataSource read it without
	 * holding a lock.
	 */
	private static Map<String, BasicDataSource> extDataSources = new ConcurrentHashMap<String, BasicDataSource>();
	
	/**
	 * 배치작업 실행<br>
	 * <pre>
	 * 1. 엔진 주소록의 개체와 외부연계디비의 개체 동기화
	 * 2. [외부연계디비 포지션개체] - [엔진 버퍼포지션개체]를 비교 => ADD, MODIFY, DELETE 개체를 추출
	 * 3. ADD, MODIFY, DELETE 개체를 엔진의 배치개체에 Insert
	 * 4. 추출된 배치과 정상적으로 생성된 후 [외부연계디비 포지션개체]를 [엔진 버퍼포지션개체]에 반영
	 * </pre>
	 * 조직정보 변경 로직의 순서는 다음과 같다  [포지션] -> [직급] -> [직책] -> [부서] -> [사용자]
	 * @throws OrgException
	 */
	public void runBatchProcess() throws OrgException {
		List<Community> communityList = orgContext.getCommunityList();
		// ';' and ',' both split the list and runs of separators yield no empty tokens, so "A;, B"
		// gives "A" and " B"; the trim below makes " B" match. A missing property gives an empty
		// array, so nothing runs.
		String[] communityIDs = StringUtils.split(OrgConfigData.getProperty("directory.linkage.communityIDs", ""), ";,");
		// The inner loop does not stop at the first match, so a community ID listed twice is
		// processed twice.
		for (Community community : communityList) {
			for (String communityID : communityIDs) {
				if (community.getID().equals(communityID.trim())) {
					// The buffer must be reloaded before processLinkageData compares it.
					// OrgException is thrown without being declared down the call chain, so it is
					// unchecked: a failed delete-percent check ends the whole run, and later
					// communities are skipped.
					createLinkageData(community.getID());
					processLinkageData(community.getID());
				}
			}
		}
	}
	
	/**
	 * 배치작업 실행(부재설정)<br>
	 * 1. 부재 설정된 엔진 주소록 개체와 외부연계디비의 데이터 동기화
	 * @throws OrgException
	 */
	public void runBatchAbsenceProcess() throws OrgException {
		List<Community> communityList = orgContext.getCommunityList();
		String[] communityIDs = StringUtils.split(OrgConfigData.getProperty("directory.linkage.communityIDs", ""), ";,");
		for (Community community : communityList) {
			for (String communityID : communityIDs) {
				if (community.getID().equals(communityID.trim())) {
					// Uses the same community list as runBatchProcess, but touches neither the
					// buffer nor the copy.
					processLinkageAbsenceData(community.getID());
				}
			}
		}
	}

	private void createLinkageData(String communityID) {
		DataSource extDataSource = createExtDataSource(communityID);
		// Without a driverClass property the community's buffer is left as it was. runBatchProcess
		// still calls processLinkageData afterwards, which then compares the old buffer contents.
		if (extDataSource == null) return;
		LinkageMngDAOImpl extDAO = new LinkageMngDAOImpl();
		extDAO.setDataSource(extDataSource);
		
		// Each entity type is reloaded only when its select property is non-empty. A type with no
		// SQL keeps its previous buffer rows.
		String selectPosSQL = OrgConfigData.getProperty(communityID + ".linkage.select.pos");
		String selectRankSQL = OrgConfigData.getProperty(communityID + ".linkage.select.rank");
		String selectDutySQL = OrgConfigData.getProperty(communityID + ".linkage.select.duty");
		String selectDeptSQL = OrgConfigData.getProperty(communityID + ".linkage.select.dept");
		String selectUserSQL = OrgConfigData.getProperty(communityID + ".linkage.select.user");
		
		// 포지션 동기화
		if (StringUtils.isNotEmpty(selectPosSQL)) {
			// The buffer is emptied before the reload, so afterwards it holds exactly what the
			// external select returned.
			linkageMngDAO.deletePosAll(communityID);
			List<Map> posList = extDAO.getListBySQL(selectPosSQL);
			linkageMngDAO.insertPos(posList);
			if (logger.isDebugEnabled()) logger.debug("createLinkageData(" + communityID + ") pos count : " + posList.size());
		}
		
		// 직급 동기화
		if (StringUtils.isNotEmpty(selectRankSQL)) {
			linkageMngDAO.deleteRankAll(communityID);
			List<Map> rankList = extDAO.getListBySQL(selectRankSQL);
			linkageMngDAO.insertRank(rankList);
			if (logger.isDebugEnabled()) logger.debug("createLinkageData(" + communityID + ") rank count : " + rankList.size());
		}
		
		// 직책 동기화
		if (StringUtils.isNotEmpty(selectDutySQL)) {
			linkageMngDAO.deleteDutyAll(communityID);
			List<Map> dutyList = extDAO.getListBySQL(selectDutySQL);
			linkageMngDAO.insertDuty(dutyList);
			if (logger.isDebugEnabled()) logger.debug("createLinkageData(" + communityID + ") duty count : " + dutyList.size());
		}
		
		// 부서 동기화
		if (StringUtils.isNotEmpty(selectDeptSQL)) {
			linkageMngDAO.deleteDeptAll(communityID);
			List<Map> deptList = extDAO.getListBySQL(selectDeptSQL);
			linkageMngDAO.insertDept(deptList);
			if (logger.isDebugEnabled()) logger.debug("createLinkageData(" + communityID + ") dept count : " + deptList.size());
		}
		
		// 사용자 동기화
		if (StringUtils.isNotEmpty(selectUserSQL)) {
			// A case-insensitive "jdbc:mysql" substring in the URL sets the flag that getListBySQL
			// receives along with the page bounds.
			boolean isMySQL = OrgConfigData.getProperty(communityID + ".linkage.jdbc.driverUrl", "").toLowerCase().indexOf("jdbc:mysql") > -1;
			int start = 1;
			int end = MAX_BATCHSIZE;
			int userCount = 0;
			linkageMngDAO.deleteUserAll(communityID);
			while (true) {
				// Pages are windows of MAX_BATCHSIZE rows ordered by emp_code. For example, 2500
				// users are read as rows 1-1000, 1001-2000 and 2001-3000 (500 rows); the window
				// 3001-4000 comes back empty and ends the loop with userCount 2500.
				List<Map> userList = extDAO.getListBySQL(selectUserSQL, "emp_code ASC", start, end, isMySQL);
				// The insert runs before the emptiness check, so the last call passes an empty
				// list.
				linkageMngDAO.insertUser(userList);
				if (userList.size() == 0) break;
				if (logger.isDebugEnabled()) logger.debug("createLinkageData(" + communityID + ") user (" + (userCount + 1) + "-" + (userCount + userList.size()) + ") ...");
				start += MAX_BATCHSIZE;
				end += MAX_BATCHSIZE;
				userCount += userList.size();
			}
			if (logger.isDebugEnabled()) logger.debug("createLinkageData(" + communityID + ") user count : " + userCount);
		}
	}

	private DataSource createExtDataSource(String communityID) {
		if (StringUtils.isEmpty(OrgConfigData.getProperty(communityID + ".linkage.jdbc.driverClass"))) return null;
		// Each community's pool is built once, from that community's driver, URL, account and pool
		// sizes, and kept for later runs.
		BasicDataSource extDataSource = extDataSources.get(communityID);
		// Fast path without a lock, for a pool that is already built.
		if (extDataSource != null) return extDataSource;
		// The lock is on this instance. The second lookup keeps two calls on the same instance
		// from both building a pool for the same community.
		synchronized (this) {
			extDataSource = extDataSources.get(communityID);
			if (extDataSource != null) return extDataSource;
			extDataSource = new BasicDataSource();
			extDataSource.setDriverClassName(OrgConfigData.getProperty(communityID + ".linkage.jdbc.driverClass"));
			extDataSource.setUrl(OrgConfigData.getProperty(communityID + ".linkage.jdbc.driverUrl"));
			extDataSource.setUsername(OrgConfigData.getProperty(communityID + ".linkage.jdbc.user"));
			extDataSource.setPassword(OrgConfigData.getProperty(communityID + ".linkage.jdbc.password"));
			// Defaults are 3 active connections and 1 idle. maxWait is in milliseconds in
			// commons-dbcp, so by default a caller waits 1 ms for a free connection.
			extDataSource.setMaxActive(OrgConfigData.getPropertyForInt(communityID + ".linkage.jdbc.maxActive", 3));
			extDataSource.setMaxIdle(OrgConfigData.getPropertyForInt(communityID + ".linkage.jdbc.maxIdle", 1));
			extDataSource.setMaxWait(OrgConfigData.getPropertyForInt(communityID + ".linkage.jdbc.maxWait", 1));
			extDataSources.put(communityID, extDataSource);
		}
		return extDataSource;
	}

	private void processLinkageData(String communityID) {
		// Both limits are checked before any batch entry is queued, so exceeding one leaves this
		// community's batches and copy unchanged.
		checkDeptDeletePercent(communityID);
		checkUserDeletePercent(communityID);
		
		boolean isDelete = false;
		// The add/modify pass runs users last and the delete pass runs users first. A user entry
		// is therefore queued after the department and code entries it may refer to are added, and
		// before those are removed.
		processPos(communityID, isDelete);
		processRank(communityID, isDelete);
		processDuty(communityID, isDelete);
		processDept(communityID, isDelete);
		processUser(communityID, isDelete);
		isDelete = true;
		processUser(communityID, isDelete);
		processDept(communityID, isDelete);
		processPos(communityID, isDelete);
		processRank(communityID, isDelete);
		processDuty(communityID, isDelete);
	}
	
	private void checkDeptDeletePercent(String communityID) throws OrgException {
		String msg;
		int deletePercent = getDeletePercent(communityID);
		int deleteCount = linkageMngDAO.getDeptDeleteCount(communityID);
		int allCount = linkageMngDAO.getDeptCopyCount(communityID);
		// Float division, so 30 deletions out of 100 copied departments gives 30.0. A zero
		// allCount would give NaN or Infinity, but the condition below requires allCount > 0.
		float realPercent = (float)deleteCount / allCount * 100;
		// The comparison is strict: with a limit of 20, exactly 20.0% passes and 20.5% throws
		// error 3000.
		if (deleteCount > 0 && allCount > 0 && realPercent > deletePercent) {
			msg = "Invalid linkage - The deleted dept is more than " + deletePercent + "%."
				+ " [DEPT] DELETE : " + deleteCount + " (" + realPercent + "%)";
			// The message is printed to standard output as well as carried by the exception.
			System.out.println(msg);
			throw new OrgException(3000, msg);
		}
	}
	
	private void checkUserDeletePercent(String communityID) throws OrgException {
		String msg;
		int deletePercent = getDeletePercent(communityID);
		int deleteCount = linkageMngDAO.getUserDeleteCount(communityID);
		int allCount = linkageMngDAO.getUserCopyCount(communityID);
		float realPercent = (float)deleteCount / allCount * 100;
		if (deleteCount > 0 && allCount > 0 && realPercent > deletePercent) {
			msg = "Invalid linkage - The deleted user is more than " + deletePercent + "%."
					+ " [USER] DELETE : " + deleteCount + " (" + realPercent + "%)";
			System.out.println(msg);
			throw new OrgException(3000, msg);
		}
	}
	
	private int getDeletePercent(String communityID) {
		// Falls back to 20 when the configured value is outside 0 to 100; for example, 150 becomes
		// 20. A limit of 0 fails on any deletion.
		int deletePercent = OrgConfigData.getPropertyForInt(communityID + ".linkage.deletePercent", DEFAULT_DELETEPERCENT);
		return (0 <= deletePercent && deletePercent <= 100) ? deletePercent : DEFAULT_DELETEPERCENT;
	}
	
	private String[] getLinkageColumns(String propKey) {
		// Columns are upper-cased because they are used as keys into the row maps, such as
		// DEPT_CODE and SEQ.
		String[] tmpArr = StringUtils.split(OrgConfigData.getProperty(propKey, ""), ";,");
		String[] linkageColumns = new String[tmpArr.length];
		for (int i = 0; i < tmpArr.length; i++) linkageColumns[i] = tmpArr[i].trim().toUpperCase();
		return linkageColumns;
	}
	
	private void processPos(String communityID, boolean isDelete) {
		String[] linkageColumns = getLinkageColumns(communityID + ".linkage.columns.pos");
		// With no columns configured, the entity type is skipped in both passes.
		if (linkageColumns.length == 0) return;
		Map tmp;
		if (!isDelete) {
			// New rows are queued as ADDMODIFY and written to the copy before the modify list is
			// read.
			List<Map> addList = linkageMngDAO.getPosAddList(communityID);
			for (Iterator<Map> i = addList.iterator(); i.hasNext();) {
				tmp = i.next();
				insertBatchForLinkage("POS", "ADDMODIFY", tmp, linkageColumns);
			}
			linkageMngDAO.insertPosCopy(addList);
			
			List<Map> modifyList = linkageMngDAO.getPosModifyList(communityID);
			for (Iterator<Map> i = modifyList.iterator(); i.hasNext();) {
				tmp = i.next();
				insertBatchForLinkage("POS", "MODIFY", tmp, linkageColumns);
			}
			// The copy takes the modified values, so the same change is not queued again on the
			// next run.
			linkageMngDAO.updatePosCopy(modifyList);
			if (logger.isDebugEnabled()) logger.debug("processLinkageData(" + communityID + ") [POS] ADD : " + addList.size() + ", MODIFY : " + modifyList.size());
		} else {
			// Rows removed externally are queued as DELETE and then dropped from the copy.
			List<Map> deleteList =  linkageMngDAO.getPosDeleteList(communityID);
			for (Iterator<Map> i = deleteList.iterator(); i.hasNext();) {
				tmp = i.next();
				insertBatchForLinkage("POS", "DELETE", tmp, linkageColumns);
			}
			linkageMngDAO.deletePosCopy(deleteList);
			if (logger.isDebugEnabled()) logger.debug("processLinkageData(" + communityID + ") [POS] DELETE : " + deleteList.size());
		}
	}
	
	/**
	 * Same flow as processPos, for ranks.
	 */
	private void processRank(String communityID, boolean isDelete) {
		String[] linkageColumns = getLinkageColumns(communityID + ".linkage.columns.rank");
		if (linkageColumns.length == 0) return;
		Map tmp;
		if (!isDelete) {
			List<Map> addList = linkageMngDAO.getRankAddList(communityID);
			for (Iterator<Map> i = addList.iterator(); i.hasNext();) {
				tmp = i.next();
				insertBatchForLinkage("RANK", "ADDMODIFY", tmp, linkageColumns);
			}
			linkageMngDAO.insertRankCopy(addList);
			
			List<Map> modifyList = linkageMngDAO.getRankModifyList(communityID);
			for (Iterator<Map> i = modifyList.iterator(); i.hasNext();) {
				tmp = i.next();
				insertBatchForLinkage("RANK", "MODIFY", tmp, linkageColumns);
			}
			linkageMngDAO.updateRankCopy(modifyList);
			if (logger.isDebugEnabled()) logger.debug("processLinkageData(" + communityID + ") [RANK] ADD : " + addList.size() + ", MODIFY : " + modifyList.size());
		} else {
			List<Map> deleteList =  linkageMngDAO.getRankDeleteList(communityID);
			for (Iterator<Map> i = deleteList.iterator(); i.hasNext();) {
				tmp = i.next();
				insertBatchForLinkage("RANK", "DELETE", tmp, linkageColumns);
			}
			linkageMngDAO.deleteRankCopy(deleteList);
			if (logger.isDebugEnabled()) logger.debug("processLinkageData(" + communityID + ") [RANK] DELETE : " + deleteList.size());
		}
	}
	
	/**
	 * Same flow as processPos, for duties.
	 */
	private void processDuty(String communityID, boolean isDelete) {
		String[] linkageColumns = getLinkageColumns(communityID + ".linkage.columns.duty");
		if (linkageColumns.length == 0) return;
		Map tmp;
		if (!isDelete) {
			List<Map> addList = linkageMngDAO.getDutyAddList(communityID);
			for (Iterator<Map> i = addList.iterator(); i.hasNext();) {
				tmp = i.next();
				insertBatchForLinkage("DUTY", "ADDMODIFY", tmp, linkageColumns);
			}
			linkageMngDAO.insertDutyCopy(addList);
			
			List<Map> modifyList = linkageMngDAO.getDutyModifyList(communityID);
			for (Iterator<Map> i = modifyList.iterator(); i.hasNext();) {
				tmp = i.next();
				insertBatchForLinkage("DUTY", "MODIFY", tmp, linkageColumns);
			}
			linkageMngDAO.updateDutyCopy(modifyList);
			if (logger.isDebugEnabled()) logger.debug("processLinkageData(" + communityID + ") [DUTY] ADD : " + addList.size() + ", MODIFY : " + modifyList.size());
		} else {
			List<Map> deleteList =  linkageMngDAO.getDutyDeleteList(communityID);
			for (Iterator<Map> i = deleteList.iterator(); i.hasNext();) {
				tmp = i.next();
				insertBatchForLinkage("DUTY", "DELETE", tmp, linkageColumns);
			}
			linkageMngDAO.deleteDutyCopy(deleteList);
			if (logger.isDebugEnabled()) logger.debug("processLinkageData(" + communityID + ") [DUTY] DELETE : " + deleteList.size());
		}
	}
	
	/**
	 * Unlike the other types, departments are compared here in memory rather than in the DAO.
	 */
	private void processDept(String communityID, boolean isDelete) {
		String[] linkageColumns = getLinkageColumns(communityID + ".linkage.columns.dept");
		if (linkageColumns.length == 0) return;

		Map tmp;
		// A missing topParCode is passed on as null to both queries.
		String topParCode = OrgConfigData.getProperty(communityID + ".linkage.topParCode");
		// Both lists are re-read in each pass, so the delete pass sees the copy as the add pass
		// left it.
		List<Map> srcList = linkageMngDAO.getDeptList(communityID, topParCode);
		List<Map> targetList = linkageMngDAO.getDeptCopyList(communityID, topParCode);
		
		if (!isDelete) {
			List<Map> addList = new ArrayList<Map>();
			List<Map> modifyList = new ArrayList<Map>();

			for (Map src: srcList) {
				boolean isExists = false;
				for (Map target : targetList) {
					// Rows are matched on DEPT_CODE, which must be non-null in every source row.
					// Only a matched row is checked for changes.
					if (!src.get("DEPT_CODE").equals(target.get("DEPT_CODE"))) continue;
					if (isModifiedDept(src, target, linkageColumns)) modifyList.add(src);
					isExists = true;
					break;
				}
				if (!isExists) addList.add(src);
			}
			for (Iterator<Map> i = addList.iterator(); i.hasNext();) {
				tmp = i.next();
				// A new department whose PAR_CODE is the literal "000000000" is queued as MODIFY
				// instead of ADDMODIFY.
				if ("000000000".equals(tmp.get("PAR_CODE"))) {
					insertBatchForLinkage("DEPT", "MODIFY", tmp, linkageColumns);
				} else {
					insertBatchForLinkage("DEPT", "ADDMODIFY", tmp, linkageColumns);
				}
			}
			for (Iterator<Map> i = modifyList.iterator(); i.hasNext();) {
				tmp = i.next();
				insertBatchForLinkage("DEPT", "MODIFY", tmp, linkageColumns);
			}
			// The copy is updated only after all entries for this pass are queued.
			linkageMngDAO.insertDeptCopy(addList);
			linkageMngDAO.updateDeptCopy(modifyList);
			if (logger.isDebugEnabled()) logger.debug("processLinkageData(" + communityID + ") [DEPT] ADD : " + addList.size() + ", MODIFY : " + modifyList.size());
		} else {
			List<Map> deleteList = new ArrayList<Map>();

			// A copy row whose DEPT_CODE no longer appears in the source is treated as deleted.
			for (Map target : targetList) {
				boolean isExists = false;
				for (Map src : srcList) {
					if (src.get("DEPT_CODE").equals(target.get("DEPT_CODE"))) {
						isExists = true;
						break;
					}
				}
				if (!isExists) deleteList.add(target);
			}
			for (Iterator<Map> i = deleteList.iterator(); i.hasNext();) {
				tmp = i.next();
				// Departments whose PAR_CODE is "000000000" get no DELETE entry, but they are
				// still removed from the copy below.
				if ("000000000".equals(tmp.get("PAR_CODE"))) continue;
				insertBatchForLinkage("DEPT", "DELETE", tmp, linkageColumns);
			}
			linkageMngDAO.deleteDeptCopy(deleteList);
			if (logger.isDebugEnabled()) logger.debug("processLinkageData(" + communityID + ") [DEPT] DELETE : " + deleteList.size());
		}
	}
	
	// source(외부연계 디비)의 레코드와 target(엔진에 임시 저장된 디비)의 레코드를 비교하면서 수정되었는지 체크한다
	private boolean isModifiedDept(Map s, Map t, String[] linkageColumns) {
		// Returns true at the first configured column whose values differ; for example, a changed
		// NAME is enough.
		for (String column : linkageColumns) {
			if (!equals(s.get(column), t.get(column))) return true;
		}
		return false;
	}
	
	private boolean equals(Object str1, Object str2) {
		// Null-safe comparison: two nulls count as equal, and a null against "" counts as
		// different.
		return (str1 == null) ? str2 == null : str1.equals(str2);
	}
	
	private void processUser(String communityID, boolean isDelete) {
		String[] linkageColumns = getLinkageColumns(communityID + ".linkage.columns.user");
		if (linkageColumns.length == 0) return;
		Map tmp;
		int addCount = 0;
		int modifyCount = 0;
		int deleteCount = 0;
		if (!isDelete) {
			// Each call asks for rows 1 to MAX_BATCHSIZE again, so the loop ends only if
			// insertUserCopy takes the added rows out of the next getUserAddList result. For
			// example, 2300 new users are handled as 1000, 1000 and 300, then an empty list, for
			// addCount 2300.
			while (true) {
				List<Map> addList = linkageMngDAO.getUserAddList(communityID, 1, MAX_BATCHSIZE);
				if (addList.size() == 0) break;
				for (Iterator<Map> i = addList.iterator(); i.hasNext();) {
					tmp = i.next();
					insertBatchForLinkage("USER", "ADDMODIFY", tmp, linkageColumns);
				}
				linkageMngDAO.insertUserCopy(addList);
				addCount += addList.size();
			}
			// Ends the same way, relying on updateUserCopy taking the modified rows out of the
			// next getUserModifyList result.
			while (true) {
				List<Map> modifyList = linkageMngDAO.getUserModifyList(communityID, 1, MAX_BATCHSIZE);
				if (modifyList.size() == 0) break;
				for (Iterator<Map> i = modifyList.iterator(); i.hasNext();) {
					tmp = i.next();
					insertBatchForLinkage("USER", "MODIFY", tmp, linkageColumns);
				}
				linkageMngDAO.updateUserCopy(modifyList);
				modifyCount += modifyList.size();
			}
			if (logger.isDebugEnabled()) logger.debug("processLinkageData(" + communityID + ") [USER] ADD : " + addCount + ", MODIFY : " + modifyCount);
		} else {
			// Ends the same way, relying on deleteUserCopy.
			while (true) {
				List<Map> deleteList = linkageMngDAO.getUserDeleteList(communityID, 1, MAX_BATCHSIZE);
				if (deleteList.size() == 0) break;
				for (Iterator<Map> i = deleteList.iterator(); i.hasNext();) {
					tmp = i.next();
					insertBatchForLinkage("USER", "DELETE", tmp, linkageColumns);
				}
				linkageMngDAO.deleteUserCopy(deleteList);
				deleteCount += deleteList.size();
			}
			if (logger.isDebugEnabled()) logger.debug("processLinkageData(" + communityID + ") [USER] DELETE : " + deleteCount);
		}
	}
	
	// 엔진 버퍼 임시 디비를 위한 배치작업 생성
	private void insertBatchForLinkage(String org, String op, Map linkageData, String[] linkageColumns) {
		// COMMUNITY_ID is read from the row, not from the caller. The org and op strings are
		// turned into engine types by OrgMngContext.
		Batch batch = new BatchImpl();
		batch.setCommunityID((String)linkageData.get("COMMUNITY_ID"));
		batch.setType(orgMngContext.getOrgType(org));
		batch.setOpType(orgMngContext.getOpType(op));
		batch.setMatch(true);
		batch.setLineValue(op);
		Map batchData = new HashMap();
		for (String column : linkageColumns) {
			String value = (String)linkageData.get(column);
			// For departments, a null or negative SEQ is replaced by _SEQ. No row read today
			// carries _SEQ, so such a SEQ is sent as "". A non-numeric SEQ hits the swallowed
			// exception and is kept as is.
			if ("DEPT".equals(org) && "SEQ".equals(column)) {
				try {
					if (value == null || Integer.parseInt(value) < 0) value = (String)linkageData.get("_SEQ");
				} catch (Exception e) { }
			}
			if (value == null) value = "";
			// The line value starts as the op and gets ",value" for each column. For example,
			// MODIFY with DEPT_CODE "D1" and NAME null gives "MODIFY,D1,". Row values must be
			// Strings or null, because of the cast above.
			batch.setLineValue(batch.getLineValue() + "," + value);
			batchData.put(column, value);
		}
		orgMngContext.insertBatch(batch, batchData, null);
	}
	
	private void processLinkageAbsenceData(String communityID) {
		DataSource extDataSource = createExtDataSource(communityID);
		// With no driverClass configured, absences are skipped for this community.
		if (extDataSource == null) return;
		LinkageMngDAOImpl extDAO = new LinkageMngDAOImpl();
		extDAO.setDataSource(extDataSource);
		
		String selectAbsenceSQL = OrgConfigData.getProperty(communityID + ".linkage.select.absence");
		
		// 부재 설정 동기화
		if (StringUtils.isNotEmpty(selectAbsenceSQL)) {
			String[] linkageColumns = getLinkageColumns(communityID + ".linkage.columns.absence");
			// Without absence columns, no rows are read at all.
			if (linkageColumns.length == 0) return;
			
			boolean isMySQL = OrgConfigData.getProperty(communityID + ".linkage.jdbc.driverUrl", "").toLowerCase().indexOf("jdbc:mysql") > -1;
			
			int start = 1;
			int end = MAX_BATCHSIZE;
			int absenceCount = 0;
			while (true) {
				// Paged in windows of MAX_BATCHSIZE ordered by abs_sdate, like the user reload in
				// createLinkageData.
				List<Map> absenceList = extDAO.getListBySQL(selectAbsenceSQL, "abs_sdate ASC", start, end, isMySQL);
				if (absenceList.size() == 0) break;
				if (logger.isDebugEnabled()) logger.debug("processLinkageAbsenceData(" + communityID + ") absenceList (" + (absenceCount + 1) + "-" + (absenceCount + absenceList.size()) + ") ...");
				for (Map linkageData : absenceList) {
					Absence absence = new AbsenceImpl();
					String value = null;
					try {
						// value keeps the last column read, so the error logs below show the value
						// that was being handled when the failure happened.
						for (String column : linkageColumns) {
							value = (String)linkageData.get(column);
							if ("EMP_CODE".equals(column)) {
								// The EMP_CODE value is resolved to the engine user ID. An unknown
								// code throws OrgException and the row is skipped.
								absence.setUserID(getUser(communityID, value).getID());
							} else if ("ABS_SDATE".equals(column)) {
								absence.setAbsSDate(getDate(value));
							} else if ("ABS_EDATE".equals(column)) {
								absence.setAbsEDate(getDate(value));
							} else if ("NOT_SANC_ID".equals(column)) {
								// NOT_SANC_ID is trimmed; null stays null.
								absence.setNotSancID(value != null ? value.trim() : value);
							} else if ("ABS_MSG".equals(column)) {
								absence.setAbsMsg(value);
							}
						}
						// Any existing absence for the same user and start date is looked up and
						// passed to setAbsence together with the new one.
						Absence oldAbsence = orgContext.getAbsence(absence.getUserID(), absence.getAbsSDate());
						orgContext.setAbsence(oldAbsence, absence);
					} catch (OrgException e1) {
						logger.debug("processLinkageAbsenceData empcode[" + value + "] does not exist or other problem.", e1);
						logger.debug("processLinkageAbsenceData linkageData=>[" + linkageData + "]");
					} catch (ParseException e2) {
						logger.debug("processLinkageAbsenceData date format[" + value + "] is error.");
						logger.debug("processLinkageAbsenceData linkageData=>[" + linkageData + "]");
					}
				}
				// The window advances by MAX_BATCHSIZE; it stops only when a page comes back
				// empty.
				start += MAX_BATCHSIZE;
				end += MAX_BATCHSIZE;
				absenceCount += absenceList.size();
			}
			if (logger.isDebugEnabled()) logger.debug("processLinkageAbsenceData(" + communityID + ") absence count : " + absenceCount);
		}
	}
	
	private User getUser(String communityID, String empcode) throws OrgException {
		// Looks the user up by employee code within the community. OrgException from the lookup
		// propagates to the caller.
		return orgContext.getUser(communityID, new EmpCodeKey(empcode, true));
	}
	
	/**
	 * Per-instance SimpleDateFormat with default lenient parsing and mutable state, so one
	 * instance should not parse on several threads at once. Text missing the "HH:mm" part throws
	 * ParseException.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	private Date getDate(String dateStr) throws ParseException {
		return dateFormat.parse(dateStr);
	}
	
}
