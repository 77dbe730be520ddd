/*
 * Runs the write jobs of OrgMngContext on roles, depts, positions, ranks, duties, users, user
 * auths and communities, and reads each result back through orgContext. Every dao.* setting named
 * in wireGWFamily points at a GW class. wireGWFamily loads that wiring once before the tests, and
 * DAOFamilyTestBase puts the default wiring back after the class, so every test here sees the GW
 * DAOs.
 */
package com.hs.framework.directory.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.hs.framework.directory.context.OrgException;
import com.hs.framework.directory.info.Dept;
import com.hs.framework.directory.info.User;
import com.hs.framework.directory.info.impl.AuthImpl;
import com.hs.framework.directory.info.impl.CommunityImpl;
import com.hs.framework.directory.info.impl.DeptImpl;
import com.hs.framework.directory.info.impl.DutyImpl;
import com.hs.framework.directory.info.impl.PositionImpl;
import com.hs.framework.directory.info.impl.RankImpl;
import com.hs.framework.directory.info.impl.UserAuthImpl;
import com.hs.framework.directory.info.impl.UserImpl;

import java.util.Arrays;
import java.util.Collections;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The write jobs of OrgMngContext with the settings switched to the GW*MngDAO family.
 */
public class GWFamilyTest extends DAOFamilyTestBase {

	/**
	 * Package plus class prefix: each setting below appends the rest of a class name, so GW +
	 * "DeptMngDAO" gives com.hs.framework.directory.dao.impl.GWDeptMngDAO.
	 */
	private static final String GW = "com.hs.framework.directory.dao.impl.GW";

	@BeforeClass
	public static void wireGWFamily() {
		// switchTo reads its arguments as key and class pairs, so the count must stay even: nine
		// keys, eighteen strings. The properties are cleared again once the wiring is loaded.
		switchTo("dao.authMngDAO", GW + "AuthMngDAO", "dao.deptMngDAO", GW + "DeptMngDAO",
				"dao.positionMngDAO", GW + "PositionMngDAO", "dao.rankMngDAO", GW + "RankMngDAO",
				"dao.dutyMngDAO", GW + "DutyMngDAO", "dao.userAuthMngDAO", GW + "UserAuthMngDAO",
				"dao.userMngDAO", GW + "UserMngDAO", "dao.batchMngDAO", GW + "BatchMngDAO",
				"dao.communityMngDAO", GW + "CommunityMngDAO");
	}

	@Test
	public void roleAddUpdateDelete() {
		AuthImpl auth = new AuthImpl();
		// The code is the role's key: getRole, existAuth and deleteAuth all take it.
		auth.setCode(unique(""));
		auth.setName("role");
		auth.setType("1");
		orgMngContext.addAuth(auth, null);
		// The same object is changed and sent back, so updateAuth finds the row by the code set
		// above.
		auth.setName("renamed");
		auth.setMulti(true);
		orgMngContext.updateAuth(auth, null);
		assertEquals("renamed", orgContext.getRole(auth.getCode()).getName());
		assertTrue(orgContext.getRole(auth.getCode()).isMulti());
		orgMngContext.deleteAuth(auth.getCode(), null);
		assertFalse(orgContext.existAuth(auth.getCode()));
	}

	@Test
	public void deptAddMoveDelete() {
		// The tree built here has a and b under the root, first and second under a, and grandChild
		// under first.
		DeptImpl a = addDept(ROOT_DEPT);
		DeptImpl b = addDept(ROOT_DEPT);
		DeptImpl first = addDept(a.getID());
		DeptImpl second = addDept(a.getID());
		DeptImpl grandChild = addDept(first.getID());
		// second, added after first under a, is expected at seq 1.
		assertEquals(1, orgContext.getDept(second.getID()).getSeq());

		// Moving first takes grandChild along. second, left alone under a, is expected to close
		// the gap and drop to seq 0.
		orgMngContext.moveDept(orgContext.getDept(first.getID()), b.getID(), null);
		assertEquals(b.getID(), orgContext.getDept(first.getID()).getParentID());
		assertEquals(0, orgContext.getDept(second.getID()).getSeq());
		// With the argument 2 the list reaches below the direct children: under b it counts first
		// and grandChild, and under a only second.
		assertEquals(2, orgContext.getDeptList(null, b.getID(), 2, null, true).size());
		assertEquals(1, orgContext.getDeptList(null, a.getID(), 2, null, true).size());

		// the stored company ID is null here; the update takes the parent's
		Dept renamed = orgContext.getDept(a.getID());
		renamed.setName(unique("renamed"));
		orgMngContext.updateDept(renamed, Collections.emptyList(), null);
		assertEquals(renamed.getName(), orgContext.getDept(a.getID()).getName());
		assertEquals(orgContext.getDept(ROOT_DEPT).getCompanyID(), orgContext.getDept(a.getID()).getCompanyID());

		// With true the row goes: grandChild no longer exists and b's list shrinks from 2 to 1.
		orgMngContext.deleteDept(grandChild.getID(), true, null);
		assertFalse(orgContext.existDept(grandChild.getID()));
		assertEquals(1, orgContext.getDeptList(null, b.getID(), 2, null, true).size());
		// With false the row stays readable and comes back with status "4".
		orgMngContext.deleteDept(second.getID(), false, null);
		assertEquals("4", orgContext.getDept(second.getID()).getStatus());
	}

	@Test
	public void positionRankDutyAddUpdateDelete() {
		// Each of the three kinds follows the same round: add, change one field, read back by ID,
		// delete, then check it is gone. No ID is set by hand; the test reads the one that add
		// leaves on the object.
		PositionImpl pos = new PositionImpl();
		pos.setCommunityID(SYSTEM_COMMUNITY);
		pos.setName(unique("pos"));
		pos.setCode(unique("P"));
		pos.setSecurityLevel(3);
		orgMngContext.addPosition(pos, null);
		// Level 3 is replaced by 5, so the read-back shows whether the update took effect.
		pos.setSecurityLevel(5);
		orgMngContext.updatePosition(pos, null);
		assertEquals(5, orgContext.getPosition(pos.getID()).getSecurityLevel());
		orgMngContext.deletePosition(pos.getID(), null);
		assertFalse(orgContext.existPosition(pos.getID()));

		RankImpl rank = new RankImpl();
		rank.setCommunityID(SYSTEM_COMMUNITY);
		rank.setName(unique("rank"));
		rank.setCode(unique("K"));
		rank.setLevel(2);
		orgMngContext.addRank(rank, null);
		rank.setLevel(4);
		orgMngContext.updateRank(rank, null);
		assertEquals(4, orgContext.getRank(rank.getID()).getLevel());
		orgMngContext.deleteRank(rank.getID(), null);
		assertFalse(orgContext.existRank(rank.getID()));

		DutyImpl duty = new DutyImpl();
		duty.setCommunityID(SYSTEM_COMMUNITY);
		duty.setName(unique("duty"));
		duty.setCode(unique("T"));
		orgMngContext.addDuty(duty, null);
		duty.setName(unique("duty"));
		orgMngContext.updateDuty(duty, null);
		assertEquals(duty.getName(), orgContext.getDuty(duty.getID()).getName());
		orgMngContext.deleteDuty(duty.getID(), null);
		assertFalse(orgContext.existDuty(duty.getID()));
	}

	/**
	 * U1 (other office) is mirrored on the partner and sets both flags through
	 * resetOtherOfficeFlag; replacing the type "1" auths by D5 drops both U1 rows and clears them.
	 */
	@Test
	public void userAddWithU1UpdateMoveDelete() {
		DeptImpl dept = addDept(ROOT_DEPT);
		UserImpl partner = addUser(dept.getID());
		UserImpl user = new UserImpl();
		user.setName(unique("user"));
		user.setEmpCode(unique("E"));
		user.setDeptID(dept.getID());
		// The auth is built with a null user ID because the user has none yet; the partner's ID is
		// its target.
		orgMngContext.addUser(user, Collections.singletonList(new UserAuthImpl(null, "U1", partner.getID())), null);
		assertTrue(orgContext.getUser(user.getID()).isOtherOffice());
		assertTrue(orgContext.getUser(partner.getID()).isOtherOffice());
		// The mirrored row reads from the partner's side: the partner as user and the new user as
		// target.
		assertEquals(1, orgContext.getUserRoleList(partner.getID(), user.getID(), "U1").size());
		// The partner, added first to the same dept, holds seq 0, so the new user is expected at
		// 1.
		assertEquals(1, orgContext.getUser(user.getID()).getSeq());

		User read = orgContext.getUser(user.getID());
		((UserImpl) read).setName(unique("renamed"));
		// The D5 auth carries the user's own ID, unlike the U1 given at the add, and names the
		// dept as its target.
		orgMngContext.updateUser(read, Collections.singletonList(new UserAuthImpl(user.getID(), "D5", dept.getID())), Collections.singletonList("1"), null);
		assertEquals(read.getName(), orgContext.getUser(user.getID()).getName());
		// Both U1 directions are checked: the mirror here and the user's own row next.
		assertEquals(0, orgContext.getUserRoleList(partner.getID(), user.getID(), "U1").size());
		assertEquals(0, orgContext.getUserRoleList(user.getID(), partner.getID(), "U1").size());
		assertEquals(1, orgContext.getUserRoleList(user.getID(), dept.getID(), "D5").size());
		assertFalse(orgContext.getUser(user.getID()).isOtherOffice());
		assertFalse(orgContext.getUser(partner.getID()).isOtherOffice());

		DeptImpl other = addDept(ROOT_DEPT);
		// moveUsers takes the source dept as well as the target.
		orgMngContext.moveUsers(Arrays.asList(partner.getID()), dept.getID(), other.getID(), null);
		User moved = orgContext.getUser(partner.getID());
		assertEquals(other.getID(), moved.getDeptID());
		// The dept name is read back too, so the move must change it along with the dept ID.
		assertEquals(other.getName(), moved.getDeptName());
		// With the partner gone, the user is the only one left in dept and is expected to move up
		// from seq 1 to 0.
		assertEquals(0, orgContext.getUser(user.getID()).getSeq());

		// A delete with true also removes the user's D5 row, which is checked next.
		orgMngContext.deleteUser(user.getID(), true, null);
		assertFalse(orgContext.existUser(user.getID()));
		assertEquals(0, orgContext.getUserRoleList(user.getID(), dept.getID(), "D5").size());
	}

	/**
	 * The GW user-auth DAO takes codes of at most two characters.
	 */
	@Test
	public void userAuthAddDelete() {
		DeptImpl dept = addDept(ROOT_DEPT);
		UserImpl a = addUser(dept.getID());
		UserImpl b = addUser(dept.getID());
		// a holds U1 towards b. The lookup from b's side finds the mirrored row, and b gets the
		// flag.
		orgMngContext.addUserAuth(new UserAuthImpl(a.getID(), "U1", b.getID()), null);
		assertEquals(1, orgContext.getUserRoleList(b.getID(), a.getID(), "U1").size());
		assertTrue(orgContext.getUser(b.getID()).isOtherOffice());
		orgMngContext.deleteUserAuth(new UserAuthImpl(a.getID(), "U1", b.getID()), null);
		assertEquals(0, orgContext.getUserRoleList(b.getID(), a.getID(), "U1").size());
		// After the delete, a's flag is checked, the other side from the flag checked above.
		assertFalse(orgContext.getUser(a.getID()).isOtherOffice());

		try {
			// A three-letter code, which the GW user-auth DAO refuses; the user is its own target
			// here.
			orgMngContext.addUserAuth(new UserAuthImpl(a.getID(), "ADM", a.getID()), null);
			fail();
		} catch (OrgException e) {
			assertEquals(5008, e.getErrorCode());
		}
		// The refusal leaves no ADM role behind.
		assertFalse(orgContext.isUserInRole(a.getID(), "ADM"));
	}

	/**
	 * addCommunity gives its manager the roles ADM and CMP, which the GW user-auth DAO refuses, so
	 * the job stops there (5008), after the root dept, the manager position and the manager are
	 * written and before the community row and the licence.
	 */
	@Test
	public void communityAddStopsAtTheManagerRoles() {
		// Only the name, alias, manager name and user limit are set. The reads below rely on
		// addCommunity having filled in the ID before it fails.
		CommunityImpl community = new CommunityImpl();
		community.setName(unique("community"));
		community.setAlias(unique("alias"));
		community.setManagerName("manager");
		community.setMaxUser(10);
		try {
			orgMngContext.addCommunity(community, null);
			fail();
		} catch (OrgException e) {
			assertEquals(5008, e.getErrorCode());
		}
		// The first entry of the returned list is cast to Dept to read it.
		Dept root = (Dept) orgContext.getRootDeptByComminityID(community.getID()).get(0);
		assertEquals(community.getName(), root.getName());
		assertEquals(0, root.getSeq());
		// With the community ID and no dept, the first user listed is expected to be the manager,
		// placed in the root dept.
		User manager = orgContext.getUserList(community.getID(), null, 0, null, true).get(0);
		assertEquals("manager", manager.getName());
		assertEquals(root.getID(), manager.getDeptID());
		// The rows written before the failure stay; the community row and the manager's ADM role
		// are missing.
		assertFalse(orgContext.existCommunity(community.getID()));
		assertFalse(orgContext.isUserInRole(manager.getID(), "ADM"));
	}
}
