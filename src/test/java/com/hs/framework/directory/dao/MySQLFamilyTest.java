package com.hs.framework.directory.dao;

import static org.junit.Assert.assertEquals;

import com.hs.framework.directory.info.Batch;
import com.hs.framework.directory.info.impl.BatchMsgImpl;
import com.hs.framework.directory.search.StatusKey;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Batch and linkage paging with the settings switched to MySQLBatchMngDAOImpl and
 * MySQLLinkageMngDAOImpl (the @RNUM paging forms).
 */
public class MySQLFamilyTest extends DAOFamilyTestBase {

	@BeforeClass
	public static void wireMySQLFamily() {
		switchTo("dao.batchMngDAO", "com.hs.framework.directory.dao.impl.MySQLBatchMngDAOImpl",
				"dao.linkageMngDAO", "com.hs.framework.directory.dao.impl.MySQLLinkageMngDAOImpl");
	}

	/**
	 * Five dept rows queued from a CSV file are paged with rn counted from 1, the lower bound
	 * exclusive and the upper inclusive. The rows come back in batch_id order (MariaDB drops the
	 * inner ORDER BY; with one community it is the same order).
	 */
	@Test
	public void batchListPaging() throws Exception {
		String communityID = unique("C");
		File csv = File.createTempFile("batch", ".csv");
		csv.deleteOnExit();
		FileWriter writer = new FileWriter(csv);
		writer.write("DEPT\n*OPERATION,DEPTNAME,DEPTCODE,PARCODE\n");
		for (int i = 1; i <= 5; i++) {
			writer.write("ADD,dept" + i + ",D" + i + ",ROOT\n");
		}
		writer.close();
		orgMngContext.parseFileOnline(communityID, csv.getPath(), null);

		List<String> ids = orgMngContext.getBatchIDs(communityID, null);
		assertEquals(5, ids.size());
		BatchMsgImpl msg = new BatchMsgImpl();
		msg.setCommunityID(communityID);
		msg.setBatchID(ids.get(2));
		msg.setMsgDate(new Date());
		msg.setSummary("failed");
		MngDAOFactory.getBatchMngDAO().addBatchMsg(msg, null);

		List<Map> page = orgMngContext.getBatchList(communityID, null, 1, 3);
		assertEquals(2, page.size());
		assertEquals(Arrays.asList(2, 3), Arrays.asList(page.get(0).get("RN"), page.get(1).get("RN")));
		assertEquals(Arrays.asList("dept2", "dept3"), Arrays.asList(page.get(0).get("NAME"), page.get(1).get("NAME")));
		assertEquals(null, page.get(0).get("SUMMARY"));
		assertEquals("failed", page.get(1).get("SUMMARY"));
		page = orgMngContext.getBatchList(communityID, new StatusKey(Collections.singletonList("0")), 3, 10);
		assertEquals(Arrays.asList("dept4", "dept5"), Arrays.asList(page.get(0).get("NAME"), page.get(1).get("NAME")));
		assertEquals(0, orgMngContext.getBatchList(communityID, null, 5, 10).size());

		List<Batch> next = MngDAOFactory.getBatchMngDAO().getNextBatchList(communityID, new StatusKey(Collections.singletonList("0")), 0, 2, null);
		assertEquals(Arrays.asList(ids.get(0), ids.get(1)), Arrays.asList(next.get(0).getID(), next.get(1).getID()));

		orgMngContext.deleteBatchs(communityID, null, null, null);
		assertEquals(0, orgMngContext.getBatchIDs(communityID, null).size());
	}

	/**
	 * Linkage users are paged by seq (ASC for added and modified, DESC for deleted) with both
	 * bounds inclusive, not in the order of the key.
	 */
	@Test
	public void linkageUserPaging() {
		LinkageMngDAO dao = MngDAOFactory.getLinkageMngDAO();
		String communityID = unique("L");
		List<Map> users = new ArrayList<Map>();
		// emp_code (the key, so the storage order) runs A..E, seq 3, 5, 1, 4, 2
		for (int seq : new int[] { 3, 5, 1, 4, 2 }) {
			Map<String, String> user = new HashMap<String, String>();
			user.put("COMMUNITY_ID", communityID);
			user.put("EMP_CODE", String.valueOf((char) ('A' + users.size())));
			user.put("NAME", "user");
			user.put("SEQ", String.valueOf(seq));
			users.add(user);
		}
		dao.insertUser(users);
		assertEquals(Arrays.asList("C", "E", "A"), empCodes(dao.getUserAddList(communityID, 1, 3)));
		assertEquals(Arrays.asList("D", "B"), empCodes(dao.getUserAddList(communityID, 4, 6)));

		dao.insertUserCopy(users);
		for (Map user : users) {
			user.put("NAME", "renamed");
		}
		dao.deleteUserAll(communityID);
		dao.insertUser(users.subList(0, 4));
		assertEquals(Arrays.asList("A", "D"), empCodes(dao.getUserModifyList(communityID, 2, 3)));
		dao.deleteUserAll(communityID);
		assertEquals(Arrays.asList("D", "A"), empCodes(dao.getUserDeleteList(communityID, 2, 3)));

		// the form that LinkageManager uses on an external database whose URL says jdbc:mysql
		List<Map> rows = dao.getListBySQL("SELECT * FROM dir_linkage_user_copy WHERE community_id = '" + communityID + "'", "emp_code ASC", 2, 3, true);
		assertEquals(Arrays.asList("B", "C"), empCodes(rows));
		assertEquals("2", rows.get(0).get("RN"));
	}

	private static List<Object> empCodes(List<Map> rows) {
		List<Object> codes = new ArrayList<Object>();
		for (Map row : rows) {
			codes.add(row.get("EMP_CODE"));
		}
		return codes;
	}
}
