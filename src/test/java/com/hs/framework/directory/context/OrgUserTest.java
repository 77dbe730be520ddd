/*
 * Tests how users and their roles are written through orgMngContext: defaults when adding, updates
 * that replace auths, soft and complete deletion, protection of the last administrator, moving and
 * reordering, external-user confirmation and locking on expiry. Passwords are checked by comparing
 * the stored login password with the DAO's own encryption of the expected text. The "U1" role
 * links two users: tests check that it exists in both directions and sets or clears the
 * other-office flag on both.
 */
package com.hs.framework.directory.context;

import static com.hs.framework.directory.context.OrgStructureTest.auths;
import static com.hs.framework.directory.context.OrgStructureTest.refused;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.hs.framework.directory.DirectoryTestBase;
import com.hs.framework.directory.dao.AbstractDAO;
import com.hs.framework.directory.dao.DAOFactory;
import com.hs.framework.directory.info.User;
import com.hs.framework.directory.info.impl.CommunityImpl;
import com.hs.framework.directory.info.impl.DeptImpl;
import com.hs.framework.directory.info.impl.UserAuthImpl;
import com.hs.framework.directory.info.impl.UserImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Test;

/**
 * Users and their roles written through OrgMngContext.
 */
public class OrgUserTest extends DirectoryTestBase {

	/**
	 * Reads the stored, encrypted login password of a user straight from the user DAO.
	 */
	private static String password(String userID) {
		return DAOFactory.getUserDAO().getUserLoginPassword(userID);
	}

	/**
	 * The user DAO is cast to AbstractDAO to reach encryptPassword. The equality checks need the
	 * same text to always encrypt to the same result.
	 */
	private static String crypt(String password) {
		return ((AbstractDAO) DAOFactory.getUserDAO()).encryptPassword(password);
	}

	/**
	 * IDs of users directly in deptID, in the order orgContext lists them, which tests compare
	 * with the expected seq order.
	 */
	private static List<String> userIDs(String deptID) {
		List<String> ids = new ArrayList<String>();
		for (User user : orgContext.getUserList(null, deptID, 1, null, true)) {
			ids.add(user.getID());
		}
		return ids;
	}

	/**
	 * True when userID has at least one U1 role row whose related ID is relID.
	 */
	private static boolean hasU1(String userID, String relID) {
		return orgContext.getUserRoleList(userID, relID, "U1").size() > 0;
	}

	@Test
	public void addUserWithDefaultsAndOtherOffice() {
		// partner's own password "secret" is stored encrypted. Adding user afterwards with a U1
		// link to partner leaves both users with the encrypted default "1", as the asserts show.
		DeptImpl dept = addDept(ROOT_DEPT);
		UserImpl partner = new UserImpl();
		partner.setName(unique("user"));
		partner.setDeptID(dept.getID());
		partner.setLoginPassword("secret");
		orgMngContext.addUser(partner, null, null);
		assertEquals(crypt("secret"), password(partner.getID()));

		UserImpl user = new UserImpl();
		user.setName(unique("user"));
		user.setDeptID(dept.getID());
		// Nothing is set but name and department, so capacity 100, cloud folder capacity 3000,
		// status "1" and password "1" all come from addUser. Seq 1 comes from being the second
		// user in dept.
		orgMngContext.addUser(user, auths(new UserAuthImpl(null, "U1", partner.getID())), null);

		User read = orgContext.getUser(user.getID());
		assertEquals(100, read.getCapacity());
		assertEquals(3000, read.getCloudfolderCapacity());
		assertEquals(1, read.getSeq());
		assertEquals("1", read.getStatus());
		assertEquals(crypt("1"), password(user.getID()));
		assertEquals(crypt("1"), password(partner.getID()));
		assertTrue(hasU1(user.getID(), partner.getID()));
		assertTrue(hasU1(partner.getID(), user.getID()));
		assertTrue(read.isOtherOffice());
		assertTrue(orgContext.getUser(partner.getID()).isOtherOffice());
	}

	@Test
	public void updateUserWithAuthsAndTypes() {
		DeptImpl dept = addDept(ROOT_DEPT);
		DeptImpl other = addDept(ROOT_DEPT);
		User partner = addUser(dept.getID());
		UserImpl user = new UserImpl();
		user.setName(unique("user"));
		user.setDeptID(dept.getID());
		orgMngContext.addUser(user, auths(new UserAuthImpl(null, "D5", dept.getID()), new UserAuthImpl(null, "U1", partner.getID())), null);

		User update = orgContext.getUser(user.getID());
		update.setName(unique("renamed"));
		update.setLoginPassword("changed");
		// The auth list given to updateUser replaces the old roles. D5 now points at other, only
		// one D5 row remains, and the U1 link and the other-office flags on both users are gone.
		orgMngContext.updateUser(update, auths(new UserAuthImpl(user.getID(), "D5", other.getID())), Arrays.asList("1", "2"), null);

		User read = orgContext.getUser(user.getID());
		assertEquals(update.getName(), read.getName());
		assertEquals(crypt("changed"), password(user.getID()));
		assertEquals(1, orgContext.getUserRoleList(user.getID(), "D5").size());
		assertTrue(orgContext.getUserRoleList(user.getID(), other.getID(), "D5").size() > 0);
		assertFalse(hasU1(user.getID(), partner.getID()));
		assertFalse(hasU1(partner.getID(), user.getID()));
		assertFalse(read.isOtherOffice());
		assertFalse(orgContext.getUser(partner.getID()).isOtherOffice());
	}

	@Test
	public void deleteUserSoftAndComplete() {
		DeptImpl dept = addDept(ROOT_DEPT);
		User soft = addUser(dept.getID());
		User complete = addUser(dept.getID());
		User last = addUser(dept.getID());
		User a = addUser(dept.getID());
		User b = addUser(dept.getID());
		orgMngContext.addUserAuth(new UserAuthImpl(soft.getID(), "D5", dept.getID()), null);

		// A soft delete keeps the user with status "4", locks it and removes its roles.
		orgMngContext.deleteUser(soft.getID(), false, null);
		User read = orgContext.getUser(soft.getID());
		assertEquals("4", read.getStatus());
		assertTrue(read.isLock());
		assertFalse(orgContext.isUserInRole(soft.getID(), "D5"));

		// A complete delete removes the user and closes the seq gap, so last moves from 2 to 1.
		// deleteUsers then removes several users completely in one call.
		orgMngContext.deleteUser(complete.getID(), true, null);
		assertFalse(orgContext.existUser(complete.getID()));
		assertEquals(Arrays.asList(soft.getID(), last.getID(), a.getID(), b.getID()), userIDs(dept.getID()));
		assertEquals(1, orgContext.getUser(last.getID()).getSeq());

		orgMngContext.deleteUsers(Arrays.asList(a.getID(), b.getID()), true, null);
		assertEquals(Arrays.asList(soft.getID(), last.getID()), userIDs(dept.getID()));
	}

	@Test
	public void lastAdministratorIsKept() {
		// The manager user is created with the ADM role before the exception, as the existing
		// comment says, so managerID is usable afterwards.
		CommunityImpl community = new CommunityImpl();
		community.setName(unique("community"));
		community.setAlias(unique("alias"));
		community.setManagerName(unique("manager"));
		try {
			orgMngContext.addCommunity(community, null);
			fail("the licence check refuses");
		} catch (OrgException e) {
			// the community's rows are written before the licence check
		}
		final String managerID = community.getManagerID();
		assertTrue(orgContext.isUserInRole(managerID, "ADM"));
		// While the manager is the only administrator, a soft delete, a complete list delete and
		// removing its ADM role are each refused with 10042.
		refused(10042, () -> orgMngContext.deleteUser(managerID, false, null));
		refused(10042, () -> orgMngContext.deleteUsers(Arrays.asList(managerID), true, null));
		refused(10042, () -> orgMngContext.deleteUserAuth(new UserAuthImpl(managerID, "ADM", managerID), null));

		UserImpl second = new UserImpl();
		second.setName(unique("user"));
		second.setDeptID(orgContext.getUser(managerID).getDeptID());
		// With a second ADM user in the same department, the manager is no longer the last one and
		// the soft delete goes ahead.
		orgMngContext.addUser(second, auths(new UserAuthImpl(null, "ADM", null)), null);
		orgMngContext.deleteUser(managerID, false, null);
		assertEquals("4", orgContext.getUser(managerID).getStatus());
	}

	@Test
	public void moveUsersAndReorder() {
		DeptImpl from = addDept(ROOT_DEPT);
		DeptImpl to = addDept(ROOT_DEPT);
		User a = addUser(from.getID());
		User stays = addUser(from.getID());
		User b = addUser(from.getID());
		User there = addUser(to.getID());

		// Moved users are appended after there, keeping their own order. stays closes the gap in
		// from and goes back to seq 0.
		orgMngContext.moveUsers(Arrays.asList(a.getID(), b.getID()), from.getID(), to.getID(), null);
		assertEquals(Arrays.asList(there.getID(), a.getID(), b.getID()), userIDs(to.getID()));
		assertEquals(to.getName(), orgContext.getUser(a.getID()).getDeptName());
		assertEquals(Arrays.asList(stays.getID()), userIDs(from.getID()));
		assertEquals(0, orgContext.getUser(stays.getID()).getSeq());

		// updateUsersSeq applies the list order as the department order.
		orgMngContext.updateUsersSeq(Arrays.asList(b.getID(), there.getID(), a.getID()), null);
		assertEquals(Arrays.asList(b.getID(), there.getID(), a.getID()), userIDs(to.getID()));
		// Moving users to the department they are already in is refused with 10011.
		refused(10011, () -> orgMngContext.moveUsers(Arrays.asList(stays.getID()), from.getID(), from.getID(), null));
	}

	@Test
	public void addAndDeleteUserAuth() {
		User user = addUser(ROOT_DEPT);
		User partner = addUser(ROOT_DEPT);
		UserAuthImpl d5 = new UserAuthImpl(user.getID(), "D5", ROOT_DEPT);
		// Adding the same D5 auth twice leaves a single role row.
		orgMngContext.addUserAuth(d5, null);
		orgMngContext.addUserAuth(d5, null);
		assertEquals(1, orgContext.getUserRoleList(user.getID(), "D5").size());

		UserAuthImpl u1 = new UserAuthImpl(user.getID(), "U1", partner.getID());
		// A U1 link added from one side is visible from both users and sets other-office on each.
		// Deleting it removes both directions and clears both flags.
		orgMngContext.addUserAuth(u1, null);
		assertTrue(hasU1(partner.getID(), user.getID()));
		assertTrue(orgContext.getUser(user.getID()).isOtherOffice());
		assertTrue(orgContext.getUser(partner.getID()).isOtherOffice());

		orgMngContext.deleteUserAuth(u1, null);
		assertFalse(hasU1(user.getID(), partner.getID()));
		assertFalse(hasU1(partner.getID(), user.getID()));
		assertFalse(orgContext.getUser(user.getID()).isOtherOffice());
		assertFalse(orgContext.getUser(partner.getID()).isOtherOffice());
		orgMngContext.deleteUserAuth(d5, null);
		assertFalse(orgContext.isUserInRole(user.getID(), "D5"));
	}

	@Test
	public void confirmAndRejectExternalUsers() {
		User confirmed = addUser(ROOT_DEPT);
		User rejected = addUser(ROOT_DEPT);
		// Rejecting (false) locks the user and sets status "8". Confirming (true) unlocks and sets
		// status "1", also for a user that was rejected before.
		orgMngContext.updateExternalUsers(SYSTEM_COMMUNITY, Arrays.asList(rejected.getID()), false, null);
		User read = orgContext.getUser(rejected.getID());
		assertTrue(read.isLock());
		assertEquals("8", read.getStatus());

		orgMngContext.updateExternalUsers(SYSTEM_COMMUNITY, Arrays.asList(confirmed.getID(), rejected.getID()), true, null);
		for (String id : Arrays.asList(confirmed.getID(), rejected.getID())) {
			assertFalse(orgContext.getUser(id).isLock());
			assertEquals("1", orgContext.getUser(id).getStatus());
		}
	}

	@Test
	public void processUserLockLocksExpiredUsers() {
		// One user expired a day ago and one expires a day from now. Only the first is locked by
		// processUserLock, and its name is kept as it was.
		long day = 24L * 60 * 60 * 1000;
		UserImpl expired = new UserImpl();
		expired.setName(unique("user"));
		expired.setDeptID(ROOT_DEPT);
		expired.setExpireDate(new Date(System.currentTimeMillis() - day));
		orgMngContext.addUser(expired, null, null);
		UserImpl valid = new UserImpl();
		valid.setName(unique("user"));
		valid.setDeptID(ROOT_DEPT);
		valid.setExpireDate(new Date(System.currentTimeMillis() + day));
		orgMngContext.addUser(valid, null, null);

		orgMngContext.processUserLock();

		assertTrue(orgContext.getUser(expired.getID()).isLock());
		assertEquals(expired.getName(), orgContext.getUser(expired.getID()).getName());
		assertFalse(orgContext.getUser(valid.getID()).isLock());
	}
}
