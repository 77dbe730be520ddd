/*
 * Tests the batch linkage that copies HR data from an external MariaDB database into the system
 * community, and the absence import that runs beside it. The external tables are created once per
 * class. Before each test, reset empties them and the directory's dir_linkage_*_copy rows for the
 * community, then points the community's linkage connection at that database. Each test writes
 * rows with row(), sets select and column settings through set(), runs
 * orgMngContext.runBatchProcess or runBatchAbsenceProcess, and reads the result back through
 * orgContext. Every key written by set() is recorded, so clearSettings can null it after the test.
 */
package com.hs.framework.directory.context;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.hs.framework.directory.DirectoryTestBase;
import com.hs.framework.directory.config.OrgConfigData;
import com.hs.framework.directory.info.Absence;
import com.hs.framework.directory.info.Batch;
import com.hs.framework.directory.info.Dept;
import com.hs.framework.directory.info.User;
import com.hs.framework.directory.info.impl.CommunityImpl;
import com.hs.framework.directory.info.impl.UserImpl;
import com.hs.framework.directory.search.DeptCodeKey;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.sql.DataSource;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.DriverManagerDataSource;

/**
 * Linkage with the external HR database: the system community reads its positions, ranks,
 * duties, departments, users and absences from tables hr_* of the external database (system
 * property linkage.ext.db, default directory_ext), which the test creates under names of its own,
 * so the select settings rename them to the keys the linkage expects.
 */
public class LinkageTest extends DirectoryTestBase {

	/**
	 * Community the linkage runs for. Its ID prefixes every setting key and is selected into every
	 * code, department and user row.
	 */
	private static final String CID = SYSTEM_COMMUNITY;
	/**
	 * Setting keys have the form "<communityID>.linkage.<name>", so P + "select.dept" is the
	 * department query for this community.
	 */
	private static final String P = CID + ".linkage.";
	/**
	 * Start of each select that tags its rows with the community: C + "nm AS DEPT_NAME ... FROM
	 * hr_dept" gives "SELECT '<CID>' AS COMMUNITY_ID, nm AS DEPT_NAME ... FROM hr_dept". The
	 * absence query does not use it and selects no COMMUNITY_ID.
	 */
	private static final String C = "SELECT '" + CID + "' AS COMMUNITY_ID, ";

	/**
	 * Shared connection to the external database, built once in createExternalTables. row(), reset
	 * and the tests use it to change the rows the linkage will read.
	 */
	private static JdbcTemplate ext;
	/**
	 * Kept so reset can give the linkage exactly the database the test writes to.
	 */
	private static String extUrl;
	/**
	 * Every key set during the current test, in order, for clearSettings. A key set twice appears
	 * twice, which does no harm because clearing sets null each time.
	 */
	private final List<String> keys = new ArrayList<String>();

	@BeforeClass
	public static void createExternalTables() {
		// Host and port are fixed. Only the database name can be changed, with -Dlinkage.ext.db.
		// The directory's own jdbc.user and jdbc.password are used, so that account must be able
		// to create tables there.
		extUrl = "jdbc:mariadb://127.0.0.1:3306/" + System.getProperty("linkage.ext.db", "directory_ext");
		ext = new JdbcTemplate(new DriverManagerDataSource(extUrl, OrgConfigData.getProperty("jdbc.user"), OrgConfigData.getProperty("jdbc.password")));
		// CREATE OR REPLACE drops any table left from an earlier run, so the column order always
		// matches the positional inserts in row().
		ext.execute("CREATE OR REPLACE TABLE hr_pos (cd VARCHAR(50), nm VARCHAR(100), lvl VARCHAR(10))");
		ext.execute("CREATE OR REPLACE TABLE hr_rank (cd VARCHAR(50), nm VARCHAR(100), lvl VARCHAR(10))");
		ext.execute("CREATE OR REPLACE TABLE hr_duty (cd VARCHAR(50), nm VARCHAR(100), ord INT)");
		ext.execute("CREATE OR REPLACE TABLE hr_dept (cd VARCHAR(50), nm VARCHAR(100), par_cd VARCHAR(50), ord INT)");
		ext.execute("CREATE OR REPLACE TABLE hr_emp (emp_no VARCHAR(50), nm VARCHAR(100), dept_cd VARCHAR(50), pos_nm VARCHAR(100), rank_nm VARCHAR(100), duty_nm VARCHAR(100), ord INT)");
		ext.execute("CREATE OR REPLACE TABLE hr_absence (emp_no VARCHAR(50), sdate VARCHAR(20), edate VARCHAR(20), sanc VARCHAR(20), msg VARCHAR(100))");
	}

	/**
	 * Empty external tables and buffer copies, and the settings every run needs.
	 */
	@Before
	public void reset() {
		// Rows are deleted, not tables dropped, so the layout made in createExternalTables is kept
		// for every test.
		for (String table : new String[] { "pos", "rank", "duty", "dept", "emp", "absence" }) {
			ext.update("DELETE FROM hr_" + table);
		}
		// The copy tables live in the directory database, not the external one, so they are
		// reached through the context's dataSource bean.
		JdbcTemplate dir = new JdbcTemplate(context.getBean("dataSource", DataSource.class));
		for (String table : new String[] { "pos", "rank", "duty", "dept", "user" }) {
			// Only the system community's copies are cleared. After this loop the settings list
			// only that community for linkage and give it the external URL with the directory
			// credentials. The driver class is set because the linkage opens its own connection
			// from these values.
			dir.update("DELETE FROM dir_linkage_" + table + "_copy WHERE community_id = ?", CID);
		}
		set("directory.linkage.communityIDs", CID);
		set(P + "jdbc.driverClass", "org.mariadb.jdbc.Driver");
		set(P + "jdbc.driverUrl", extUrl);
		set(P + "jdbc.user", OrgConfigData.getProperty("jdbc.user"));
		set(P + "jdbc.password", OrgConfigData.getProperty("jdbc.password"));
	}

	/**
	 * Each recorded key is set to null so that linkage settings made by one test are not visible
	 * to the next.
	 */
	@After
	public void clearSettings() {
		for (String key : keys) {
			OrgConfigData.setProperty(key, null);
		}
	}

	/**
	 * The one path the tests use to change settings. Writing OrgConfigData directly would skip the
	 * key list and leave the value for later tests.
	 */
	private void set(String key, String value) {
		keys.add(key);
		OrgConfigData.setProperty(key, value);
	}

	/**
	 * Department and user settings shared by two tests. The column lists are narrower than the
	 * selects: STATUS is selected for departments but not listed, and SEQ is selected for users
	 * but not listed. Users refer to position, rank and duty by name, not by code.
	 */
	private void setDeptAndUserLinkage() {
		set(P + "select.dept", C + "nm AS DEPT_NAME, cd AS DEPT_CODE, par_cd AS PAR_CODE, ord AS SEQ, '1' AS STATUS FROM hr_dept");
		set(P + "columns.dept", "DEPT_CODE,DEPT_NAME,PAR_CODE,SEQ");
		set(P + "select.user", C + "emp_no AS EMP_CODE, nm AS NAME, dept_cd AS DEPT_CODE, pos_nm AS POS_NAME, rank_nm AS RANK_NAME, duty_nm AS DUTY_NAME, ord AS SEQ FROM hr_emp");
		set(P + "columns.user", "EMP_CODE,NAME,DEPT_CODE,POS_NAME,RANK_NAME,DUTY_NAME");
	}

	/**
	 * Builds one placeholder per value, so three values give "?,?,?", and inserts into hr_<table>
	 * without a column list. The values must therefore follow the table's column order from
	 * createExternalTables.
	 */
	private static void row(String table, Object... values) {
		String marks = "?";
		for (int i = 1; i < values.length; i++) marks += ",?";
		ext.update("INSERT INTO hr_" + table + " VALUES (" + marks + ")", values);
	}

	/**
	 * Looks up a department of this community by its external code, the same code written into
	 * hr_dept.
	 */
	private static Dept dept(String code) {
		return orgContext.getDept(CID, new DeptCodeKey(code), true);
	}

	/**
	 * Linear search over the community's batch list. It returns the first batch whose name
	 * matches, or null if none does. The cast is needed because the list is read as Object.
	 */
	private static Batch batchNamed(String name) {
		for (Object batch : orgMngContext.getBatchList(CID, null)) {
			if (name.equals(((Batch) batch).getName())) return (Batch) batch;
		}
		return null;
	}

	/**
	 * Two runs against the same external data. The first run adds positions, ranks, duties and
	 * departments, and applies user rows to users already in the directory. The second run, after
	 * renames and deletions in hr_*, applies the renames and removes what disappeared.
	 * deletePercent 50 is set so that removing u3, d3 and one of each code in the second run is
	 * not stopped by the delete share that the next test exercises.
	 */
	@Test
	public void firstRunAddsCodesAndDeptsAndModifiesUsersSecondRunModifiesAndDeletes() {
		set(P + "select.pos", C + "nm AS POS_NAME, cd AS POS_CODE, lvl AS SEC_LEVEL FROM hr_pos");
		set(P + "columns.pos", "POS_CODE,POS_NAME,SEC_LEVEL");
		set(P + "select.rank", C + "nm AS RANK_NAME, cd AS RANK_CODE, lvl AS RANK_LEVEL FROM hr_rank");
		set(P + "columns.rank", "RANK_CODE,RANK_NAME,RANK_LEVEL");
		set(P + "select.duty", C + "nm AS DUTY_NAME, cd AS DUTY_CODE, ord AS SEQ FROM hr_duty");
		set(P + "columns.duty", "DUTY_CODE,DUTY_NAME,SEQ");
		setDeptAndUserLinkage();
		set(P + "deletePercent", "50");

		// unique() codes keep these rows apart from other tests' data. The "n" suffix on names
		// lets the assertions tell a value read from nm from one read from cd.
		String p1 = unique("P"), p2 = unique("P"), r1 = unique("R"), r2 = unique("R"), t1 = unique("T"), t2 = unique("T");
		String d1 = unique("D"), d2 = unique("D"), d3 = unique("D");
		// u1 and u3 already exist in the directory, so their hr_emp rows update them. e2 has no
		// directory user.
		UserImpl u1 = addUser(ROOT_DEPT), u3 = addUser(ROOT_DEPT);
		String e2 = unique("E"), newName = unique("new"), addName = unique("add");
		row("pos", p1, p1 + "n", "3");
		row("pos", p2, p2 + "n", "4");
		row("rank", r1, r1 + "n", "1");
		row("rank", r2, r2 + "n", "2");
		row("duty", t1, t1 + "n", 1);
		row("duty", t2, t2 + "n", 2);
		// the company root (parent "000000000") is sent as MODIFY; the child comes before its
		// parent in seq order and is still added after it
		row("dept", "ROOT", "System", "000000000", 0);
		// d2 comes first in seq order but names d1 as its parent, which is only inserted on the
		// next line. The asserts on d2's parent show the order of application does not depend on
		// this row order.
		row("dept", d2, d2 + "n", d1, 0);
		row("dept", d1, d1 + "n", "ROOT", 1);
		row("dept", d3, d3 + "n", "ROOT", 2);
		// u1's row gets a new name and refers to position, rank and duty by their names, p1 + "n"
		// and so on. The asserts below show these resolve to the IDs of codes p1, r1 and t1.
		row("emp", u1.getEmpCode(), newName, d2, p1 + "n", r1 + "n", t1 + "n", 0);
		row("emp", e2, addName, d2, p1 + "n", r1 + "n", t1 + "n", 1);
		// u3 keeps its name and has empty rank and duty names, so only its department and position
		// come from this row.
		row("emp", u3.getEmpCode(), u3.getName(), d3, p2 + "n", "", "", 2);

		orgMngContext.runBatchProcess();

		// SEC_LEVEL arrives as the string "3" and is read back as the int 3.
		assertEquals(p1 + "n", orgContext.getPosition(CID, p1).getName());
		assertEquals(3, orgContext.getPosition(CID, p1).getSecurityLevel());
		assertEquals(2, orgContext.getRankByCode(CID, r2).getLevel());
		assertEquals(t1 + "n", orgContext.getDutyByCode(CID, t1).getName());
		// The external parent code "ROOT" resolves to the directory's ROOT_DEPT, as the next
		// assert shows.
		assertEquals(ROOT_DEPT, dept(d1).getParentID());
		assertEquals(dept(d1).getID(), dept(d2).getParentID());
		User user = orgContext.getUser(u1.getID());
		assertEquals(newName, user.getName());
		assertEquals(dept(d2).getID(), user.getDeptID());
		assertEquals(orgContext.getPosition(CID, p1).getID(), user.getPositionID());
		assertEquals(orgContext.getRankByCode(CID, r1).getID(), user.getRankID());
		assertEquals(orgContext.getDutyByCode(CID, t1).getID(), user.getDutyID());
		// Each user row has its own batch named after the user's name. "1" is the status a
		// successful update ends in here.
		assertEquals("1", batchNamed(newName).getStatus());
		// a user not yet in the directory becomes an ADD, which the licence check refuses
		assertEquals("3", batchNamed(addName).getStatus());
		assertTrue(orgMngContext.getBatchMsg(batchNamed(addName).getID()).getSummary().startsWith("No valid licence"));
		assertFalse(orgContext.existUserByCode(CID, e2));

		// Second round of changes: rename the position p1, the department d2 and the user u1, and
		// point u1 at the renamed position by its new name.
		ext.update("UPDATE hr_pos SET nm = ? WHERE cd = ?", p1 + "m", p1);
		ext.update("UPDATE hr_dept SET nm = ? WHERE cd = ?", d2 + "m", d2);
		ext.update("UPDATE hr_emp SET nm = ?, pos_nm = ? WHERE emp_no = ?", newName + "m", p1 + "m", u1.getEmpCode());
		// Removing u3, d3, p2, r2 and t2 from the source. u3 is removed before d3, so the
		// department being dropped no longer has an external user.
		ext.update("DELETE FROM hr_emp WHERE emp_no = ?", u3.getEmpCode());
		ext.update("DELETE FROM hr_dept WHERE cd = ?", d3);
		ext.update("DELETE FROM hr_pos WHERE cd = ?", p2);
		ext.update("DELETE FROM hr_rank WHERE cd = ?", r2);
		ext.update("DELETE FROM hr_duty WHERE cd = ?", t2);

		orgMngContext.runBatchProcess();

		assertEquals(p1 + "m", orgContext.getPosition(CID, p1).getName());
		assertEquals(d2 + "m", dept(d2).getName());
		assertEquals(newName + "m", orgContext.getUser(u1.getID()).getName());
		// u3 is checked by directory ID and d3 by code, so both checks pass only if the records
		// are gone, not just changed.
		assertFalse(orgContext.existUser(u3.getID()));
		assertFalse(orgContext.existDeptByCode(CID, d3));
		assertFalse(orgContext.existPositionByCode(CID, p2));
		assertFalse(orgContext.existRankByCode(CID, r2));
		assertFalse(orgContext.existDutyByCode(CID, t2));
	}

	/**
	 * With a 20% share, a run that would delete more than one fifth of the community's departments
	 * or users fails before writing any batch. A later run goes ahead once the source is back
	 * within the share.
	 */
	@Test
	public void runDeletingMoreThanTheShareOfDeptsOrUsersStopsBeforeAnyBatch() {
		setDeptAndUserLinkage();
		set(P + "deletePercent", "20");
		// Five new departments under ROOT, so one deletion is 20% and two are 40%.
		String[] codes = new String[5];
		for (int i = 0; i < codes.length; i++) {
			codes[i] = unique("D");
			row("dept", codes[i], codes[i] + "n", "ROOT", i);
		}
		UserImpl u1 = addUser(ROOT_DEPT), u2 = addUser(ROOT_DEPT);
		// Null position, rank and duty, so only the name and the department code matter for these
		// users.
		row("emp", u1.getEmpCode(), u1.getName(), "ROOT", null, null, null, 0);
		row("emp", u2.getEmpCode(), u2.getName(), "ROOT", null, null, null, 1);
		// First run brings the five departments and the two user updates into the directory. This
		// is the base the later deletions are measured against.
		orgMngContext.runBatchProcess();

		// two of five (40%) departments are more than the share
		ext.update("DELETE FROM hr_dept WHERE cd IN (?, ?)", codes[3], codes[4]);
		assertStopped();
		// codes[4] is still present, so no part of the refused run was applied.
		assertTrue(orgContext.existDeptByCode(CID, codes[4]));

		// fixed to one of five (20%, not more than the share), the next run applies it
		row("dept", codes[3], codes[3] + "n", "ROOT", 3);
		// Only codes[4] is now missing, one of five departments, so this run is allowed and
		// deletes it.
		orgMngContext.runBatchProcess();
		assertTrue(orgContext.existDeptByCode(CID, codes[3]));
		assertFalse(orgContext.existDeptByCode(CID, codes[4]));

		// one of two users is more than the share
		ext.update("DELETE FROM hr_emp WHERE emp_no = ?", u2.getEmpCode());
		// Removing u2 is one of two users, 50%, over the 20% share, so the run is refused and u2
		// is kept.
		assertStopped();
		assertTrue(orgContext.existUser(u2.getID()));
	}

	/**
	 * Counts the community's batches, expects runBatchProcess to throw OrgException with code
	 * 3000, and then checks that the count has not changed. fail() throws an AssertionError, which
	 * the catch does not take, so a run that does not throw still fails the test.
	 */
	private void assertStopped() {
		int batches = orgMngContext.getBatchIDs(CID, null).size();
		try {
			orgMngContext.runBatchProcess();
			fail();
		} catch (OrgException e) {
			assertEquals(3000, e.getErrorCode());
		}
		assertEquals(batches, orgMngContext.getBatchIDs(CID, null).size());
	}

	/**
	 * A second community, listed after a comma and a space, reads its positions from its own
	 * external database (here the directory database), not from the first community's.
	 */
	@Test
	public void eachListedCommunityReadsItsOwnExternalDatabase() {
		// The community only needs to exist with an ID for the linkage to use. Name, alias and
		// manager are unique so the insert does not clash with other tests.
		CommunityImpl community = new CommunityImpl();
		community.setName(unique("community"));
		community.setAlias(unique("alias"));
		community.setManagerName(unique("manager"));
		community.setExpiryDate(new Date(4102444800000L));
		try {
			// The exception is ignored. The test relies on community.getID() being set by then, as
			// the existing comment explains.
			orgMngContext.addCommunity(community, null);
		} catch (OrgException e) {
			// the licence stand-in refuses after the community's rows are written
		}
		// q is the setting prefix for the new community, built the same way as P.
		String id = community.getID(), q = id + ".linkage.", code = unique("P");
		set("directory.linkage.communityIDs", CID + ", " + id);
		set(q + "jdbc.driverClass", "org.mariadb.jdbc.Driver");
		set(q + "jdbc.driverUrl", OrgConfigData.getProperty("jdbc.url"));
		set(q + "jdbc.user", OrgConfigData.getProperty("jdbc.user"));
		set(q + "jdbc.password", OrgConfigData.getProperty("jdbc.password"));
		set(q + "select.pos", "SELECT '" + id + "' AS COMMUNITY_ID, '" + code + "' AS POS_CODE, DATABASE() AS POS_NAME, '1' AS SEC_LEVEL");
		set(q + "columns.pos", "POS_CODE,POS_NAME,SEC_LEVEL");

		orgMngContext.runBatchProcess();

		// The position name was taken from DATABASE() on the second community's connection.
		// Equality with the directory database's own name shows that connection was used. Reading
		// through the first community's external connection would give the linkage.ext.db name
		// instead.
		String database = new JdbcTemplate(context.getBean("dataSource", DataSource.class)).queryForObject("SELECT DATABASE()", String.class);
		assertEquals(database, orgContext.getPosition(id, code).getName());
	}

	/**
	 * Three absence rows: one for a known user with a padded code, one for an employee code with
	 * no directory user, and one whose start date has a different pattern. Only the first is
	 * expected to be stored.
	 */
	@Test
	public void absencesOfKnownUsersAreStoredAndBadRowsSkipped() throws Exception {
		set(P + "select.absence", "SELECT emp_no AS EMP_CODE, sdate AS ABS_SDATE, edate AS ABS_EDATE, sanc AS NOT_SANC_ID, msg AS ABS_MSG FROM hr_absence");
		set(P + "columns.absence", "EMP_CODE,ABS_SDATE,ABS_EDATE,NOT_SANC_ID,ABS_MSG");
		UserImpl user = addUser(ROOT_DEPT), other = addUser(ROOT_DEPT);
		// " S1 " has spaces on both sides. The assert on getNotSancID expects "S1", so the value
		// is stored trimmed.
		row("absence", user.getEmpCode(), "2030-03-15 09:30", "2030-03-16 18:00", " S1 ", "trip");
		row("absence", unique("E"), "2030-03-15 09:30", "2030-03-16 18:00", "S1", "nobody");
		// The start is in a day.month.year form, not the "yyyy-MM-dd HH:mm" form of the other
		// rows. The null assert below shows this row is not stored for other.
		row("absence", other.getEmpCode(), "15.03.2030", "2030-03-16 18:00", "S1", "bad date");

		orgMngContext.runBatchAbsenceProcess();

		// Same pattern as the strings in hr_absence, so the parsed dates equal the stored ones to
		// the minute.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		// Absences are looked up by user ID and exact start date.
		Absence absence = orgContext.getAbsence(user.getID(), format.parse("2030-03-15 09:30"));
		assertEquals(format.parse("2030-03-16 18:00"), absence.getAbsEDate());
		assertEquals("S1", absence.getNotSancID());
		assertEquals("trip", absence.getAbsMsg());
		assertNull(orgContext.getAbsence(other.getID(), format.parse("2030-03-15 09:30")));

		// a later run updates the absence with the same start
		ext.update("UPDATE hr_absence SET edate = ? WHERE emp_no = ?", "2030-03-17 12:00", user.getEmpCode());
		// The end date changed in hr_absence but the start did not. Looking up by the old start
		// then returns the new end date, so the row was updated, not added beside the old one.
		orgMngContext.runBatchAbsenceProcess();
		assertEquals(format.parse("2030-03-17 12:00"), orgContext.getAbsence(user.getID(), absence.getAbsSDate()).getAbsEDate());
	}
}
