/*
 * Drives the batch workflow against orgMngContext using CSV files written into a temporary folder.
 * Each file holds an org type line, then a column line whose first column is *OPERATION, then data
 * rows. parseFileOnline either queues the rows as Batch records or applies them at once;
 * runBatchProcess later applies queued rows, and the admin calls read, page, update and delete
 * those records. Tests tag their rows with a unique marker and use batches() to pick them out of a
 * community's list. Tests that leave rows behind delete them at the end, and the import test
 * clears the OrgConfigData keys it sets in a finally block.
 */
package com.hs.framework.directory.context;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.hs.framework.directory.DirectoryTestBase;
import com.hs.framework.directory.common.Translator;
import com.hs.framework.directory.config.OrgConfigData;
import com.hs.framework.directory.info.Batch;
import com.hs.framework.directory.info.BatchMsg;
import com.hs.framework.directory.info.Dept;
import com.hs.framework.directory.info.User;
import com.hs.framework.directory.info.impl.DeptImpl;
import com.hs.framework.directory.info.impl.UserImpl;
import com.hs.framework.directory.search.DeptCodeKey;
import com.hs.framework.directory.search.StatusKey;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * CSV batch import (parseFileOnline), the batch run (runBatchProcess), batch admin and the import
 * folder job (runAddBatchProcess).
 */
public class BatchTest extends DirectoryTestBase {

	/**
	 * Non-ASCII text used in names, to check charset handling, and repeated to build an overlong
	 * code.
	 */
	private static final String KOREAN = "\uBD80\uC11C"; // "department"

	/**
	 * JUnit gives each test a fresh root and deletes it afterwards, so CSV files and the import
	 * tree do not carry over between tests.
	 */
	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	/** Writes the lines into a file of the folder in the charset and returns its path. */
	private static String csv(File folder, String name, String charset, String... lines) throws IOException {
		StringBuilder text = new StringBuilder();
		for (String line : lines) {
			// Every line, the last one included, ends in CRLF, so the parser always sees Windows
			// line endings.
			text.append(line).append("\r\n");
		}
		File file = new File(folder, name);
		// Encoding with the named charset lets a test write EUC-KR bytes, which parseFileOnline
		// must then decode using the charset passed to it.
		FileUtils.writeByteArrayToFile(file, text.toString().getBytes(charset));
		return file.getPath();
	}

	/**
	 * Writes into the temporary root; reusing a name such as f.csv overwrites the last file, which
	 * works because each file is parsed before the next is written.
	 */
	private String csv(String name, String charset, String... lines) throws IOException {
		return csv(temp.getRoot(), name, charset, lines);
	}

	/** The community's batches whose line holds the marker, in batch ID order. */
	private static List<Batch> batches(String communityID, String marker) {
		List<Batch> found = new ArrayList<Batch>();
		// A null key returns every row of the community, and an empty marker keeps them all, which
		// the queue test relies on.
		for (Object each : orgMngContext.getBatchList(communityID, null)) {
			if (((Batch) each).getLineValue().contains(marker)) {
				found.add((Batch) each);
			}
		}
		return found;
	}

	/**
	 * Collecting IDs lets deleteBatchs remove exactly the rows one test made in a community other
	 * tests also use.
	 */
	private static List<String> ids(List<Batch> batches) {
		List<String> ids = new ArrayList<String>();
		for (Batch batch : batches) {
			ids.add(batch.getID());
		}
		return ids;
	}

	@Test
	public void parseFileOnlineQueuesRowsOfEveryOrgType() throws Exception {
		// A community of its own keeps this queue apart, so the count below covers only these
		// files.
		String cid = unique("C");
		// org type line, column line, row; then the expected type, op type, name and one stored key
		String[][] files = {
				{ "USER", "*OPERATION,NAME,EMPCODE,USERPASSWORD", "ADD,kim,E1,pw", "0", "0", "kim", "LOGIN_PASSWD", "pw" },
				{ "Dept file", "*operation,deptName,DEPTCODE,PARCODE", "MODIFY,sales,D1,ROOT", "1", "1", "sales", "PAR_CODE", "ROOT" },
				{ "POSITION", "*OPERATION,POSNAME,POSCODE,SECLEVEL", "DELETE,chief,P1,3", "2", "2", "chief", "SEC_LEVEL", "3" },
				{ "RANK", "*OPERATION,RANKNAME,RANKCODE,RANKLEVEL", "ADDMODIFY,senior,R1,2", "3", "4", "senior", "RANK_LEVEL", "2" },
				{ "DUTY", "*OPERATION,DUTYNAME,DUTYCODE", "ADD,lead,T1", "4", "0", "lead", "DUTY_CODE", "T1" },
				{ "AUTH", "*OPERATION,EMPCODE,AUTHCODE,RELCODE", "ADD,E1,D5,D1", "5", "0", "D5", "REL_CODE", "D1" } };
		// Each file has one data row, so the queue follows file order. Type runs from 0 for USER
		// to 5 for AUTH; op type is 0 for ADD, 1 for MODIFY, 2 for DELETE and 4 for ADDMODIFY.
		// "Dept file" and the lower-case header show that the type line and column names are read
		// loosely.
		for (String[] file : files) {
			orgMngContext.parseFileOnline(cid, csv("f.csv", "UTF-8", file[0], file[1], file[2]), null);
		}
		// comment and blank lines are skipped; a row must have as many fields as the column line
		orgMngContext.parseFileOnline(cid, csv("g.csv", "UTF-8", "DUTY", "*OPERATION,DUTYNAME,DUTYCODE", "# comment", "",
				"ADD,more,T2,extra", "ADD,fewer"), null);

		// Six rows from the table plus the two mismatched rows of g.csv make eight; the comment
		// and blank lines add none.
		List<Batch> queued = batches(cid, "");
		assertEquals(files.length + 2, queued.size());
		for (int i = 0; i < files.length; i++) {
			Batch batch = queued.get(i);
			assertEquals(files[i][2], batch.getLineValue());
			assertEquals(files[i][3], batch.getType());
			assertEquals(files[i][4], batch.getOpType());
			assertEquals("0", batch.getStatus());
			assertEquals(files[i][5], batch.getName());
			assertTrue(batch.isMatch());
			// Stored data is the row re-keyed by column, with header names mapped to stored keys
			// (USERPASSWORD to LOGIN_PASSWD, PARCODE to PAR_CODE) and without *OPERATION. The AUTH
			// row takes its name from AUTHCODE.
			Map data = Translator.translateToMap(batch.getData());
			assertEquals(files[i][7], data.get(files[i][6]));
			assertFalse(data.containsKey("*OPERATION"));
		}
		// A row with too many or too few fields is still queued but flagged as unmatched. The
		// four-field row keeps its leading fields, so DUTY_CODE is T2.
		assertFalse(queued.get(files.length).isMatch());
		assertEquals("T2", Translator.translateToMap(queued.get(files.length).getData()).get("DUTY_CODE"));
		assertFalse(queued.get(files.length + 1).isMatch());
		// Null IDs and a null status key delete every row of this community.
		orgMngContext.deleteBatchs(cid, null, null, null);
	}

	@Test
	public void parseFileOnlineAppliesRowsOfEveryOrgTypeAtOnce() throws Exception {
		// The marker makes every code and name unique and lets the last check find any row left in
		// the queue.
		String m = unique("s");
		UserImpl user = addUser(ROOT_DEPT);
		// a legacy charset read as named, and UTF-8 guessed without a name
		orgMngContext.parseFileOnline(SYSTEM_COMMUNITY, csv("d.csv", "EUC-KR", "DEPT", "*OPERATION,DEPTNAME,DEPTCODE,PARCODE",
				"ADD," + KOREAN + m + ",D" + m + ",ROOT"), false, "EUC-KR", null);
		orgMngContext.parseFileOnline(SYSTEM_COMMUNITY, csv("p.csv", "UTF-8", "POSITION", "*OPERATION,POSNAME,POSCODE,SECLEVEL",
				"ADD," + KOREAN + m + ",P" + m + ",3"), false, null);
		orgMngContext.parseFileOnline(SYSTEM_COMMUNITY, csv("r.csv", "UTF-8", "RANK", "*OPERATION,RANKNAME,RANKCODE,RANKLEVEL",
				"ADD,rank" + m + ",R" + m + ",2"), false, null);
		orgMngContext.parseFileOnline(SYSTEM_COMMUNITY, csv("t.csv", "UTF-8", "DUTY", "*OPERATION,DUTYNAME,DUTYCODE",
				"ADD,duty" + m + ",T" + m), false, null);
		// The user row comes after the dept row, because it moves the user into department D+m,
		// which must already exist.
		orgMngContext.parseFileOnline(SYSTEM_COMMUNITY, csv("u.csv", "UTF-8", "USER", "*OPERATION,NAME,EMPCODE,DEPTCODE",
				"MODIFY,name" + m + "," + user.getEmpCode() + ",D" + m), false, null);
		// Gives the user role D5 on the new department, which is found through its code in
		// RELCODE.
		orgMngContext.parseFileOnline(SYSTEM_COMMUNITY, csv("a.csv", "UTF-8", "AUTH", "*OPERATION,EMPCODE,AUTHCODE,RELCODE",
				"ADD," + user.getEmpCode() + ",D5,D" + m), false, null);

		// Each applied row is checked by reading its object back by code.
		Dept dept = orgContext.getDept(SYSTEM_COMMUNITY, new DeptCodeKey("D" + m), false);
		assertEquals(KOREAN + m, dept.getName());
		assertEquals(ROOT_DEPT, dept.getParentID());
		assertEquals(KOREAN + m, orgContext.getPosition(SYSTEM_COMMUNITY, "P" + m).getName());
		assertEquals(2, orgContext.getRankByCode(SYSTEM_COMMUNITY, "R" + m).getLevel());
		assertEquals("duty" + m, orgContext.getDutyByCode(SYSTEM_COMMUNITY, "T" + m).getName());
		User read = orgContext.getUser(user.getID());
		assertEquals("name" + m, read.getName());
		assertEquals(dept.getID(), read.getDeptID());
		assertEquals(1, orgContext.getUserRoleList(user.getID(), dept.getID(), "D5").size());
		// Rows applied at once leave nothing in the queue.
		assertTrue(batches(SYSTEM_COMMUNITY, m).isEmpty());
	}

	@Test
	public void parseFileOnlineRefusesBadFilesOrgTypesAndOperations() throws Exception {
		String cid = unique("C");
		// Each case pairs a file with its expected code: a missing file and a non-.csv name both
		// give 1001, an unknown org type gives 10110, and a lower-case operation gives 10111.
		String[][] cases = { { new File(temp.getRoot(), "missing.csv").getPath(), "1001" },
				{ csv("dept.txt", "UTF-8", "DEPT", "*OPERATION,DEPTNAME", "ADD,x"), "1001" },
				{ csv("o.csv", "UTF-8", "OFFICE", "*OPERATION,DEPTNAME", "ADD,x"), "10110" },
				{ csv("p.csv", "UTF-8", "DEPT", "*OPERATION,DEPTNAME", "add,x"), "10111" } };
		for (String[] each : cases) {
			try {
				orgMngContext.parseFileOnline(cid, each[0], null);
				fail(each[0]);
			} catch (OrgException e) {
				assertEquals(each[0], Integer.parseInt(each[1]), e.getErrorCode());
			}
		}
		// No refused file queued a row.
		assertTrue(orgMngContext.getBatchList(cid, null).isEmpty());
	}

	@Test
	public void runBatchProcessAppliesQueuedRowsAndRecordsFailures() throws Exception {
		String m = unique("r");
		DeptImpl oldDept = addDept(ROOT_DEPT);
		UserImpl modified = addUser(ROOT_DEPT);
		UserImpl deleted = addUser(ROOT_DEPT);
		// Thirty copies of the two-character text give 60 characters, 180 bytes in UTF-8 before
		// the marker, so this code alone is longer than the 100-byte summary limit checked below.
		// The MODIFY row that uses it is expected to fail.
		String longCode = StringUtils.repeat(KOREAN, 30) + m;
		// The first name is a quoted field holding a comma and doubled quotes, and is read back
		// below as a, "b" plus the marker.
		orgMngContext.parseFileOnline(SYSTEM_COMMUNITY, csv("d.csv", "UTF-8", "DEPT", "*OPERATION,DEPTNAME,DEPTCODE,PARCODE",
				"ADDMODIFY,\"a, \"\"b\"\" " + m + "\",D" + m + ",ROOT",
				"ADDMODIFY,renamed" + m + "," + oldDept.getDeptCode() + ",ROOT",
				"MODIFY,x" + m + "," + longCode + ",ROOT"), null);
		orgMngContext.parseFileOnline(SYSTEM_COMMUNITY, csv("p.csv", "UTF-8", "POSITION", "*OPERATION,POSNAME,POSCODE,SECLEVEL",
				"ADD,pos" + m + ",P" + m + ",3"), null);
		orgMngContext.parseFileOnline(SYSTEM_COMMUNITY, csv("r.csv", "UTF-8", "RANK", "*OPERATION,RANKNAME,RANKCODE,RANKLEVEL",
				"ADD,rank" + m + ",R" + m + ",2"), null);
		orgMngContext.parseFileOnline(SYSTEM_COMMUNITY, csv("t.csv", "UTF-8", "DUTY", "*OPERATION,DUTYNAME,DUTYCODE",
				"ADD,duty" + m + ",T" + m), null);
		// User rows name position, rank and duty, so those files are queued first. The ADD row
		// leaves rank and duty empty, and the DELETE row needs only the employee code, with the
		// marker in its last field so batches() can find it.
		orgMngContext.parseFileOnline(SYSTEM_COMMUNITY, csv("u.csv", "UTF-8", "USER", "*OPERATION,NAME,EMPCODE,DEPTCODE,POSNAME,RANKNAME,DUTYNAME",
				"ADD,new" + m + ",N" + m + ",D" + m + ",pos" + m + ",,",
				"MODIFY,changed" + m + "," + modified.getEmpCode() + ",D" + m + ",pos" + m + ",rank" + m + ",duty" + m,
				"DELETE,," + deleted.getEmpCode() + ",,,," + m), null);
		orgMngContext.parseFileOnline(SYSTEM_COMMUNITY, csv("a.csv", "UTF-8", "AUTH", "*OPERATION,EMPCODE,AUTHCODE,RELCODE",
				"ADD," + modified.getEmpCode() + ",D5,D" + m), null);

		// Applies the queued rows; each row ends in status 1 on success or 3 on failure.
		orgMngContext.runBatchProcess();

		// Ten rows in order: three dept rows, then position, rank and duty, then three user rows
		// and one AUTH row. Row 2 (the long code) and row 6 (the user ADD) fail.
		List<Batch> run = batches(SYSTEM_COMMUNITY, m);
		assertEquals(10, run.size());
		String[] status = { "1", "1", "3", "1", "1", "1", "3", "1", "1", "1" };
		for (int i = 0; i < status.length; i++) {
			assertEquals(run.get(i).getLineValue(), status[i], run.get(i).getStatus());
			// A successful row gets a process date and no message, so getBatchMsg refuses it with
			// 1204.
			if ("1".equals(status[i])) {
				assertNotNull(run.get(i).getProcessDate());
				try {
					orgMngContext.getBatchMsg(run.get(i).getID());
					fail();
				} catch (OrgException e) {
					assertEquals(1204, e.getErrorCode());
				}
			}
		}
		// ADDMODIFY became ADD for a new code and MODIFY for a known one
		assertEquals("0", run.get(0).getOpType());
		assertEquals("1", run.get(1).getOpType());
		// getObjectID of the applied ADD row holds the new department's ID.
		Dept dept = orgContext.getDept(run.get(0).getObjectID());
		assertEquals("a, \"b\" " + m, dept.getName());
		assertEquals("renamed" + m, orgContext.getDept(oldDept.getID()).getName());

		// A failed row keeps a message: a short summary, plus full text that carries a stack
		// trace, shown by a tab followed by "at ".
		BatchMsg failed = orgMngContext.getBatchMsg(run.get(2).getID());
		assertTrue(failed.getSummary(), failed.getSummary().startsWith("The dept"));
		assertTrue(failed.getSummary().getBytes("UTF-8").length <= 100);
		assertTrue(failed.getMessage().contains("\tat "));

		// the user ADD stops at the licence check and leaves no user behind
		BatchMsg licence = orgMngContext.getBatchMsg(run.get(6).getID());
		assertTrue(licence.getSummary(), licence.getSummary().startsWith("No valid licence"));
		assertTrue(licence.getMessage().contains("OrgException: No valid licence"));
		assertFalse(orgContext.existUserByCode(SYSTEM_COMMUNITY, "N" + m));

		// The MODIFY row set dept, position, rank and duty by name; the security level 3 equals
		// the SECLEVEL given to position P+m.
		User user = orgContext.getUser(modified.getID());
		assertEquals("changed" + m, user.getName());
		assertEquals(dept.getID(), user.getDeptID());
		assertEquals(orgContext.getPosition(SYSTEM_COMMUNITY, "P" + m).getID(), user.getPositionID());
		assertEquals(orgContext.getRankByCode(SYSTEM_COMMUNITY, "R" + m).getID(), user.getRankID());
		assertEquals(orgContext.getDutyByCode(SYSTEM_COMMUNITY, "T" + m).getID(), user.getDutyID());
		assertEquals(3, user.getSecurityLevel());
		assertFalse(orgContext.existUser(deleted.getID()));
		assertEquals(1, orgContext.getUserRoleList(modified.getID(), dept.getID(), "D5").size());
		// Rows are deleted by ID because the system community is shared with other tests.
		orgMngContext.deleteBatchs(null, ids(run), null, null);
	}

	@Test
	public void batchAdminReadsUpdatesAndDeletesRows() throws Exception {
		String cid = unique("C");
		// Four rows, a to d, queued in order; getBatchIDs returns their IDs in the same order.
		orgMngContext.parseFileOnline(cid, csv("t.csv", "UTF-8", "DUTY", "*OPERATION,DUTYNAME", "ADD,a", "ADD,b", "ADD,c", "ADD,d"), null);
		List<String> ids = orgMngContext.getBatchIDs(cid, null);
		assertEquals(4, ids.size());
		assertEquals("a", orgMngContext.getBatch(ids.get(0)).getName());
		try {
			// A community ID is not a batch ID, so getBatch refuses it with 1204.
			orgMngContext.getBatch(cid);
			fail();
		} catch (OrgException e) {
			assertEquals(1204, e.getErrorCode());
		}
		// subList(1, 3) asks for the second and third IDs, giving b and c in that order.
		List<Batch> two = orgMngContext.getBatchList(ids.subList(1, 3));
		assertEquals("b", two.get(0).getName());
		assertEquals("c", two.get(1).getName());
		StatusKey waiting = new StatusKey(Arrays.asList("0"));
		assertEquals(4, orgMngContext.getBatchList(cid, waiting).size());
		// pages count rows from 1, after the start and up to the end, with the message columns
		List<Map> page = orgMngContext.getBatchList(cid, waiting, 1, 3);
		// Start 1 and end 3 return RN 2 and 3, that is b and c.
		assertEquals(2, page.size());
		assertEquals(2, page.get(0).get("RN"));
		assertEquals("b", page.get(0).get("NAME"));
		assertTrue(page.get(0).containsKey("SUMMARY"));
		// With only a start of 2, the page runs to the end, giving c and d.
		List<Map> rest = orgMngContext.getBatchList(cid, waiting, 2);
		assertEquals(Arrays.asList("c", "d"), Arrays.asList(rest.get(0).get("NAME"), rest.get(1).get("NAME")));

		// Row 0 stays as it is; rows 1 to 3 get status 3, 2 and 1. The status-1 row is given a
		// process date on update.
		String[] status = { "0", "3", "2", "1" };
		for (int i = 1; i < 4; i++) {
			Batch batch = orgMngContext.getBatch(ids.get(i));
			batch.setStatus(status[i]);
			batch.setName("n" + i);
			orgMngContext.updateBatch(batch, null);
		}
		Batch done = orgMngContext.getBatch(ids.get(3));
		assertEquals("n3", done.getName());
		assertNotNull(done.getProcessDate());
		assertEquals(ids.subList(1, 2), orgMngContext.getBatchIDs(cid, new StatusKey(Arrays.asList("3"))));
		// Setting status 3 by hand writes no message, so there is still nothing to read.
		try {
			orgMngContext.getBatchMsg(ids.get(1));
			fail();
		} catch (OrgException e) {
			assertEquals(1204, e.getErrorCode());
		}

		// Resets rows to waiting and clears their date: rows 1 and 2 rejoin row 0, while row 3
		// (status 1) is left alone.
		orgMngContext.updateBatchToBeWait(cid, null);
		assertEquals(ids.subList(0, 3), orgMngContext.getBatchIDs(cid, waiting));
		assertNull(orgMngContext.getBatch(ids.get(1)).getProcessDate());
		// Only the status-1 row (row 3) counts as completed and is removed.
		orgMngContext.deleteBatchCompleted(cid, null);
		assertEquals(ids.subList(0, 3), orgMngContext.getBatchIDs(cid, null));
		orgMngContext.deleteBatch(ids.get(0), null);
		// Deleting by an ID list needs no community ID.
		orgMngContext.deleteBatchs(null, ids.subList(1, 2), null, null);
		assertEquals(ids.subList(2, 3), orgMngContext.getBatchIDs(cid, null));
		// The status key limits the community delete to waiting rows, which here are all that
		// remain.
		orgMngContext.deleteBatchs(cid, null, waiting, null);
		assertTrue(orgMngContext.getBatchIDs(cid, null).isEmpty());
	}

	@Test
	public void runAddBatchProcessQueuesImportFilesAndMovesFailures() throws Exception {
		String m = unique("i");
		// The import folder is basedir/import/<community ID>.
		File importDir = new File(temp.getRoot(), "import" + File.separator + SYSTEM_COMMUNITY);
		String[] header = { "DEPT", "*OPERATION,DEPTNAME,DEPTCODE,PARCODE" };
		// Four files: two valid .csv files (one with an upper-case extension), one with an unknown
		// org type, and one .txt file.
		csv(importDir, "a.CSV", "UTF-8", header[0], header[1], "ADD,a" + m + ",A" + m + ",ROOT");
		csv(importDir, "k.csv", "UTF-8", header[0], header[1], "ADD,k" + m + ",K" + m + ",ROOT");
		csv(importDir, "c.csv", "UTF-8", "OFFICE", header[1], "ADD,c" + m + ",C" + m + ",ROOT");
		csv(importDir, "d.txt", "UTF-8", header[0], header[1], "ADD,d" + m + ",D" + m + ",ROOT");

		// off by default
		orgMngContext.runAddBatchProcess();
		// With the setting off, no file is read or moved.
		assertEquals(4, importDir.list().length);

		// Pointing basedir at the temp root makes importDir the folder read. The finally block
		// clears all four keys so that later tests see the defaults even if the run throws.
		OrgConfigData.setProperty("directory.batch.import.use", "true");
		OrgConfigData.setProperty("directory.basedir", temp.getRoot().getPath());
		try {
			orgMngContext.runAddBatchProcess();
		} finally {
			OrgConfigData.setProperty("directory.batch.import.use", null);
			OrgConfigData.setProperty("directory.basedir", null);
			OrgConfigData.setProperty("directory.batch.import.dir", null);
			OrgConfigData.setProperty("directory.batch.import.error", null);
		}

		List<Batch> queued = batches(SYSTEM_COMMUNITY, m);
		// Both valid files are queued, a before k, in status 0 rather than applied.
		assertEquals(2, queued.size());
		assertEquals("a" + m, queued.get(0).getName());
		assertEquals("k" + m, queued.get(1).getName());
		assertEquals("0", queued.get(0).getStatus());
		// Handled files leave the folder; the .txt file is not picked up and stays.
		assertEquals(Arrays.asList("d.txt"), Arrays.asList(importDir.list()));
		// A failed file moves to basedir/error/<community ID>/<today as yyyyMMdd>, next to a .log
		// file that holds the error text.
		File errorDir = new File(temp.getRoot(), "error" + File.separator + SYSTEM_COMMUNITY + File.separator
				+ new SimpleDateFormat("yyyyMMdd").format(new Date()));
		assertTrue(new File(errorDir, "c.csv").isFile());
		assertTrue(FileUtils.readFileToString(new File(errorDir, "c.csv.log"), "UTF-8").contains("Unknown org type"));
		orgMngContext.deleteBatchs(null, ids(queued), null, null);
	}
}
