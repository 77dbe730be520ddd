/*
 * Tests how roles, departments, positions, ranks and duties are written through orgMngContext,
 * then reads the effects back through orgContext and direct dept_tree queries. Every test builds
 * its own data under ROOT_DEPT with unique() names and codes, so tests do not depend on each
 * other's rows. Rejected operations are checked with refused(), which compares the OrgException
 * error code. refused and auths are static and package-visible, and OrgUserTest imports them as
 * well.
 */
package com.hs.framework.directory.context;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.hs.framework.directory.DirectoryTestBase;
import com.hs.framework.directory.info.Auth;
import com.hs.framework.directory.info.Dept;
import com.hs.framework.directory.info.Duty;
import com.hs.framework.directory.info.Position;
import com.hs.framework.directory.info.Rank;
import com.hs.framework.directory.info.User;
import com.hs.framework.directory.info.UserAuth;
import com.hs.framework.directory.info.impl.AuthImpl;
import com.hs.framework.directory.info.impl.DeptImpl;
import com.hs.framework.directory.info.impl.DutyImpl;
import com.hs.framework.directory.info.impl.PositionImpl;
import com.hs.framework.directory.info.impl.RankImpl;
import com.hs.framework.directory.info.impl.UserAuthImpl;
import com.hs.framework.directory.info.impl.UserImpl;
import com.hs.framework.directory.search.DeptIDKey;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.sql.DataSource;

import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Roles, departments, positions, ranks and duties written through OrgMngContext.
 */
public class OrgStructureTest extends DirectoryTestBase {

	/**
	 * Runs the job and passes only if it throws OrgException with exactly this code; the
	 * exception's message becomes the assertion message. fail() throws an AssertionError, which
	 * the catch does not take. OrgException must be unchecked, because Runnable.run cannot throw
	 * checked exceptions.
	 */
	static void refused(int code, Runnable job) {
		try {
			job.run();
			fail("expected OrgException " + code);
		} catch (OrgException e) {
			assertEquals(e.getMessage(), code, e.getErrorCode());
		}
	}

	/**
	 * Copies the arguments into an ArrayList rather than returning the fixed-size Arrays.asList
	 * view. With no arguments it gives an empty list.
	 */
	static List<UserAuth> auths(UserAuth... auths) {
		return new ArrayList<UserAuth>(Arrays.asList(auths));
	}

	/**
	 * The code is "R" plus at most the last nine characters of a unique string. A 13-character
	 * "abcdefghijklm" gives "Refghijklm". Math.max keeps the whole string when it is shorter than
	 * nine characters. The passed object gets its ID through addAuth, and callers use the code
	 * afterwards.
	 */
	private static AuthImpl newAuth(String type) {
		AuthImpl auth = new AuthImpl();
		String unique = unique("");
		auth.setCode("R" + unique.substring(Math.max(0, unique.length() - 9)));
		auth.setName(unique("role"));
		auth.setType(type);
		orgMngContext.addAuth(auth, null);
		return auth;
	}

	/**
	 * Lists the departments one level below parentID in the order orgContext returns them. Tests
	 * compare that order with the expected seq order. Level 2 is used elsewhere to reach
	 * grandchildren.
	 */
	private static List<String> childIDs(String parentID) {
		List<String> ids = new ArrayList<String>();
		for (Dept dept : orgContext.getDeptList(null, parentID, 1, null, true)) {
			ids.add(dept.getID());
		}
		return ids;
	}

	/**
	 * updateAuth changes name, description, type and the multi flag together, then getRole reads
	 * them back by code. deleteAuthes takes several codes in one string, joined here with ";".
	 */
	@Test
	public void addUpdateDeleteAuth() {
		AuthImpl auth = newAuth("1");
		auth.setName("renamed");
		auth.setDescription("described");
		auth.setType("2");
		auth.setMulti(true);
		orgMngContext.updateAuth(auth, null);

		Auth read = orgContext.getRole(auth.getCode());
		assertEquals("renamed", read.getName());
		assertEquals("described", read.getDescription());
		assertEquals("2", read.getType());
		assertTrue(read.isMulti());

		orgMngContext.deleteAuth(auth.getCode(), null);
		assertFalse(orgContext.existAuth(auth.getCode()));

		AuthImpl first = newAuth("1");
		AuthImpl second = newAuth("1");
		orgMngContext.deleteAuthes(first.getCode() + ";" + second.getCode(), null);
		assertFalse(orgContext.existAuth(first.getCode()));
		assertFalse(orgContext.existAuth(second.getCode()));
	}

	@Test
	public void authRules() {
		final AuthImpl auth = newAuth("1");
		// Adding a second auth with an existing code is refused with 10002, and so is adding the
		// code "SYS".
		refused(10002, () -> orgMngContext.addAuth(auth, null));
		final AuthImpl sys = new AuthImpl();
		sys.setCode("SYS");
		refused(10002, () -> orgMngContext.addAuth(sys, null));

		User user = addUser(ROOT_DEPT);
		// Once a user holds the role, deleting it is refused with 10041 and changing its type with
		// 10043.
		orgMngContext.addUserAuth(new UserAuthImpl(user.getID(), auth.getCode(), user.getID()), null);
		refused(10041, () -> orgMngContext.deleteAuth(auth.getCode(), null));
		auth.setType("2");
		refused(10043, () -> orgMngContext.updateAuth(auth, null));
		final AuthImpl unused = newAuth("1");
		// unused is listed before the role that is in use and still exists afterwards, so when any
		// code is refused, none in the list is deleted.
		refused(10041, () -> orgMngContext.deleteAuthes(unused.getCode() + "," + auth.getCode(), null));
		assertFalse(orgContext.existAuth(unused.getCode()));
		assertTrue(orgContext.existAuth(auth.getCode()));
	}

	@Test
	public void addDeptWithCompanyAuthAtEndOrAtSeq() {
		// parent gets first at seq 0 and last at seq 1, then company is inserted at position 1.
		// The result is first, company, last, with last pushed to seq 2. A "CMP" auth with no user
		// or related ID makes the new department its own company: its company ID is its own ID,
		// and one CMP role row links it to itself. last still belongs to ROOT_DEPT's company.
		DeptImpl parent = addDept(ROOT_DEPT);
		DeptImpl first = addDept(parent.getID());
		DeptImpl last = addDept(parent.getID());

		DeptImpl company = new DeptImpl();
		company.setName(unique("company"));
		company.setDeptCode(unique("C"));
		UserAuthImpl cmp = new UserAuthImpl();
		cmp.setAuth("CMP");
		orgMngContext.addDept(company, parent.getID(), auths(cmp), 1, null);

		assertEquals(Arrays.asList(first.getID(), company.getID(), last.getID()), childIDs(parent.getID()));
		Dept read = orgContext.getDept(company.getID());
		assertEquals(company.getID(), read.getCompanyID());
		assertEquals(1, read.getSeq());
		assertEquals(1, orgContext.getUserRoleList(company.getID(), company.getID(), "CMP").size());
		assertEquals(ROOT_DEPT, orgContext.getDept(last.getID()).getCompanyID());
		assertEquals(2, orgContext.getDept(last.getID()).getSeq());
		// Level 2 from ROOT_DEPT reaches ROOT → parent → company. The DeptIDKey narrows the result
		// to exactly that one department.
		assertEquals(1, orgContext.getDeptList(null, ROOT_DEPT, 2, new DeptIDKey(Collections.singletonList(company.getID())), true).size());
	}

	@Test
	public void addDeptRules() {
		// Rules for adding a department: a code already used anywhere in the community is refused
		// with 10002, even under another parent. A name already used under the same parent is
		// refused with 10003. A parent that has been soft-deleted is refused with 10021.
		final DeptImpl parent = addDept(ROOT_DEPT);
		final DeptImpl child = addDept(parent.getID());

		final DeptImpl sameCode = new DeptImpl();
		sameCode.setName(unique("dept"));
		sameCode.setDeptCode(child.getDeptCode());
		refused(10002, () -> orgMngContext.addDept(sameCode, ROOT_DEPT, null, null));

		final DeptImpl sameName = new DeptImpl();
		sameName.setName(child.getName());
		refused(10003, () -> orgMngContext.addDept(sameName, parent.getID(), null, null));

		orgMngContext.deleteDept(child.getID(), false, null);
		final DeptImpl underDeleted = new DeptImpl();
		underDeleted.setName(unique("dept"));
		refused(10021, () -> orgMngContext.addDept(underDeleted, child.getID(), null, null));
	}

	@Test
	public void updateDeptWithAuths() {
		// Updating with a "CMP" auth turns dept into a company. Its ID becomes the company ID of
		// dept itself, of the child department and of users below it. The new name is copied to
		// users' department name, and the D5 role is given to manager. Updating again with null
		// auths takes back both the company status and the D5 role.
		DeptImpl parent = addDept(ROOT_DEPT);
		DeptImpl dept = addDept(parent.getID());
		DeptImpl child = addDept(dept.getID());
		User user = addUser(child.getID());
		User manager = addUser(dept.getID());

		Dept update = orgContext.getDept(dept.getID());
		update.setName(unique("renamed"));
		UserAuthImpl cmp = new UserAuthImpl(dept.getID(), "CMP", dept.getID());
		orgMngContext.updateDept(update, auths(cmp, new UserAuthImpl(manager.getID(), "D5", dept.getID())), null);

		Dept read = orgContext.getDept(dept.getID());
		assertEquals(update.getName(), read.getName());
		assertEquals(dept.getID(), read.getCompanyID());
		assertEquals(dept.getID(), orgContext.getDept(child.getID()).getCompanyID());
		assertEquals(dept.getID(), orgContext.getUser(user.getID()).getCompanyID());
		assertEquals(update.getName(), orgContext.getUser(manager.getID()).getDeptName());
		assertTrue(orgContext.isUserInRole(manager.getID(), "D5"));

		orgMngContext.updateDept(read, null, null);
		assertEquals(ROOT_DEPT, orgContext.getDept(dept.getID()).getCompanyID());
		assertEquals(ROOT_DEPT, orgContext.getUser(user.getID()).getCompanyID());
		assertFalse(orgContext.isUserInRole(manager.getID(), "D5"));
	}

	@Test
	public void moveDeptIntoAnotherCompany() {
		// moved is taken from under source, with its child and user, and placed at position 0
		// under target, which lies inside another company. existing shifts behind it and sibling
		// closes the gap at seq 0. The company ID changes for the whole moved subtree and its
		// users, so level-2 user lists now count the user under the new company and none under
		// source.
		DeptImpl source = addDept(ROOT_DEPT);
		DeptImpl moved = addDept(source.getID());
		DeptImpl sibling = addDept(source.getID());
		DeptImpl child = addDept(moved.getID());
		User user = addUser(child.getID());

		DeptImpl company = new DeptImpl();
		company.setName(unique("company"));
		// A CMP auth with null IDs makes the new department a company, as in
		// addDeptWithCompanyAuthAtEndOrAtSeq.
		orgMngContext.addDept(company, ROOT_DEPT, auths(new UserAuthImpl(null, "CMP", null)), null);
		DeptImpl target = addDept(company.getID());
		DeptImpl existing = addDept(target.getID());

		orgMngContext.moveDept(orgContext.getDept(moved.getID()), target.getID(), 0, null);

		Dept read = orgContext.getDept(moved.getID());
		assertEquals(target.getID(), read.getParentID());
		assertEquals(Arrays.asList(moved.getID(), existing.getID()), childIDs(target.getID()));
		assertEquals(0, orgContext.getDept(sibling.getID()).getSeq());
		assertEquals(company.getID(), read.getCompanyID());
		assertEquals(company.getID(), orgContext.getDept(child.getID()).getCompanyID());
		assertEquals(company.getID(), orgContext.getUser(user.getID()).getCompanyID());
		assertEquals(1, orgContext.getUserList(null, company.getID(), 2, null, true).size());
		assertEquals(0, orgContext.getUserList(null, source.getID(), 2, null, true).size());

		final Dept top = orgContext.getDept(company.getID());
		// Moving a department below its own descendant, or below itself, is refused with 10012 in
		// the three-argument form of moveDept.
		refused(10012, () -> orgMngContext.moveDept(top, child.getID(), null));
		refused(10012, () -> orgMngContext.moveDept(top, top.getID(), null));
	}

	@Test
	public void deleteDeptSoftAndComplete() {
		final DeptImpl parent = addDept(ROOT_DEPT);
		DeptImpl soft = addDept(parent.getID());
		DeptImpl complete = addDept(parent.getID());
		DeptImpl last = addDept(parent.getID());
		final DeptImpl withUser = addDept(ROOT_DEPT);
		addUser(withUser.getID());

		// A soft delete of a department that still has child departments, and a complete delete of
		// one that has a user, are both refused with 10041.
		refused(10041, () -> orgMngContext.deleteDept(parent.getID(), false, null));
		refused(10041, () -> orgMngContext.deleteDept(withUser.getID(), true, null));

		orgMngContext.deleteDept(soft.getID(), false, null);
		// After a soft delete the record stays with status "4". The list with the last flag false
		// counts only the other two children.
		assertEquals("4", orgContext.getDept(soft.getID()).getStatus());
		assertEquals(2, orgContext.getDeptList(null, parent.getID(), 1, null, false).size());

		// A complete delete removes the row and closes the seq gap: soft keeps 0 and last moves
		// from 2 to 1. The default childIDs list still shows the soft-deleted department.
		orgMngContext.deleteDept(complete.getID(), true, null);
		assertFalse(orgContext.existDept(complete.getID()));
		assertEquals(Arrays.asList(soft.getID(), last.getID()), childIDs(parent.getID()));
		assertEquals(1, orgContext.getDept(last.getID()).getSeq());
	}

	@Test
	public void resetDeptTreeRebuildsTheClosure() {
		// Deleting child's rows from dept_tree hides it from a level-2 search. Level search
		// therefore reads that table, and resetDeptTree has to rebuild it from the department
		// parents.
		DeptImpl dept = addDept(ROOT_DEPT);
		DeptImpl child = addDept(dept.getID());
		JdbcTemplate jdbc = new JdbcTemplate(context.getBean(DataSource.class));
		jdbc.update("DELETE FROM dept_tree WHERE dept_id = ?", child.getID());
		assertEquals(0, orgContext.getDeptList(null, ROOT_DEPT, 2, new DeptIDKey(Collections.singletonList(child.getID())), true).size());

		orgMngContext.resetDeptTree(SYSTEM_COMMUNITY);

		assertEquals(1, orgContext.getDeptList(null, ROOT_DEPT, 2, new DeptIDKey(Collections.singletonList(child.getID())), true).size());
		// After the rebuild the row linking ROOT_DEPT to child has depth 2, one step through dept.
		assertEquals(Integer.valueOf(2), jdbc.queryForObject("SELECT depth FROM dept_tree WHERE par_id = ? AND dept_id = ?", Integer.class, ROOT_DEPT, child.getID()));
	}

	/**
	 * Adds a position to the system community with a unique name and code and the given security
	 * level. The ID is set by addPosition.
	 */
	private static PositionImpl newPosition(int level) {
		PositionImpl position = new PositionImpl();
		position.setCommunityID(SYSTEM_COMMUNITY);
		position.setName(unique("pos"));
		position.setCode(unique("P"));
		position.setSecurityLevel(level);
		orgMngContext.addPosition(position, null);
		return position;
	}

	/**
	 * Overload of the base class addUser that also sets position, rank and duty by ID. Null means
	 * none. Password, auths and the last argument are left null.
	 */
	private static User addUser(String deptID, String positionID, String rankID, String dutyID) {
		UserImpl user = new UserImpl();
		user.setName(unique("user"));
		user.setDeptID(deptID);
		user.setPositionID(positionID);
		user.setRankID(rankID);
		user.setDutyID(dutyID);
		orgMngContext.addUser(user, null, null);
		return user;
	}

	@Test
	public void positions() {
		// updatePosition with true also refreshes the holder's copied values: the user's security
		// level becomes 7 and its position name the new name.
		PositionImpl position = newPosition(3);
		User holder = addUser(ROOT_DEPT, position.getID(), null, null);

		position.setName(unique("renamed"));
		position.setSecurityLevel(7);
		orgMngContext.updatePosition(position, true, null);
		Position read = orgContext.getPosition(position.getID());
		assertEquals(position.getName(), read.getName());
		assertEquals(7, read.getSecurityLevel());
		assertEquals(7, orgContext.getUser(holder.getID()).getSecurityLevel());
		assertEquals(position.getName(), orgContext.getUser(holder.getID()).getPositionName());

		final PositionImpl used = position;
		// A position held by a user cannot be deleted, singly or in a list, and both attempts give
		// 10041. Reusing its code for a new position gives 10002.
		refused(10041, () -> orgMngContext.deletePosition(used.getID(), null));
		refused(10041, () -> orgMngContext.deletePositions(SYSTEM_COMMUNITY, Arrays.asList(used.getID()), null));
		final PositionImpl dup = new PositionImpl();
		dup.setCommunityID(SYSTEM_COMMUNITY);
		dup.setName(unique("pos"));
		dup.setCode(used.getCode());
		refused(10002, () -> orgMngContext.addPosition(dup, null));

		PositionImpl single = newPosition(1);
		orgMngContext.deletePosition(single.getID(), null);
		assertFalse(orgContext.existPosition(single.getID()));
		// a and b are unused, so deletePositions removes both in one call.
		PositionImpl a = newPosition(1);
		PositionImpl b = newPosition(1);
		orgMngContext.deletePositions(SYSTEM_COMMUNITY, Arrays.asList(a.getID(), b.getID()), null);
		assertFalse(orgContext.existPosition(a.getID()));
		assertFalse(orgContext.existPosition(b.getID()));
	}

	/**
	 * Adds a rank to the system community with level 4 and a unique name and code.
	 */
	private static RankImpl newRank() {
		RankImpl rank = new RankImpl();
		rank.setCommunityID(SYSTEM_COMMUNITY);
		rank.setName(unique("rank"));
		rank.setCode(unique("K"));
		rank.setLevel(4);
		orgMngContext.addRank(rank, null);
		return rank;
	}

	@Test
	public void ranks() {
		// updateRank changes name, English name and level. The community ID stays as set at
		// creation.
		final RankImpl rank = newRank();
		rank.setName(unique("renamed"));
		rank.setNameEng(unique("eng"));
		rank.setLevel(9);
		orgMngContext.updateRank(rank, null);
		Rank read = orgContext.getRank(rank.getID());
		assertEquals(rank.getName(), read.getName());
		assertEquals(rank.getNameEng(), read.getNameEng());
		assertEquals(9, read.getLevel());
		assertEquals(SYSTEM_COMMUNITY, read.getCommunityID());

		// A user added with the rank shows its current name. From then on the rank cannot be
		// deleted, singly or in a list, with code 10041.
		User holder = addUser(ROOT_DEPT, null, rank.getID(), null);
		assertEquals(rank.getName(), orgContext.getUser(holder.getID()).getRankName());
		refused(10041, () -> orgMngContext.deleteRank(rank.getID(), null));
		refused(10041, () -> orgMngContext.deleteRanks(Arrays.asList(rank.getID()), null));

		RankImpl single = newRank();
		orgMngContext.deleteRank(single.getID(), null);
		assertFalse(orgContext.existRank(single.getID()));
		RankImpl a = newRank();
		RankImpl b = newRank();
		orgMngContext.deleteRanks(Arrays.asList(a.getID(), b.getID()), null);
		assertFalse(orgContext.existRank(a.getID()));
		assertFalse(orgContext.existRank(b.getID()));
	}

	/**
	 * Adds a duty to the system community with a unique name and code.
	 */
	private static DutyImpl newDuty() {
		DutyImpl duty = new DutyImpl();
		duty.setCommunityID(SYSTEM_COMMUNITY);
		duty.setName(unique("duty"));
		duty.setCode(unique("T"));
		orgMngContext.addDuty(duty, null);
		return duty;
	}

	@Test
	public void duties() {
		// updateDuty can change a duty's code as well as its name, as the reread shows.
		final DutyImpl duty = newDuty();
		DutyImpl other = newDuty();
		duty.setName(unique("renamed"));
		duty.setCode(unique("T"));
		orgMngContext.updateDuty(duty, null);
		Duty read = orgContext.getDuty(duty.getID());
		assertEquals(duty.getName(), read.getName());
		assertEquals(duty.getCode(), read.getCode());

		// updateDutiesSeq numbers duties in list order starting at 1, so other gets 1 and duty
		// gets 2.
		orgMngContext.updateDutiesSeq(Arrays.asList(other.getID(), duty.getID()), null);
		assertEquals(1, orgContext.getDuty(other.getID()).getSeq());
		assertEquals(2, orgContext.getDuty(duty.getID()).getSeq());

		User holder = addUser(ROOT_DEPT, null, null, duty.getID());
		assertEquals(duty.getName(), orgContext.getUser(holder.getID()).getDutyName());
		// Once a user holds duty, deleting it fails with 10041. other is still unused and can be
		// removed.
		refused(10041, () -> orgMngContext.deleteDuty(duty.getID(), null));
		refused(10041, () -> orgMngContext.deleteDuties(Arrays.asList(duty.getID()), null));

		orgMngContext.deleteDuty(other.getID(), null);
		assertFalse(orgContext.existDuty(other.getID()));
		DutyImpl a = newDuty();
		DutyImpl b = newDuty();
		orgMngContext.deleteDuties(Arrays.asList(a.getID(), b.getID()), null);
		assertFalse(orgContext.existDuty(a.getID()));
		assertFalse(orgContext.existDuty(b.getID()));
	}
}
