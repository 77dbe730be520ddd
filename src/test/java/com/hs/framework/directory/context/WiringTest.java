/*
 * Checks the default wiring end to end: a dept under the root and a user in it are added through
 * the inherited helpers, then read back through orgContext, comparing names, parent, community,
 * status and the user's dept fields.
 */
package com.hs.framework.directory.context;

import static org.junit.Assert.assertEquals;

import com.hs.framework.directory.DirectoryTestBase;
import com.hs.framework.directory.info.Dept;
import com.hs.framework.directory.info.User;
import com.hs.framework.directory.info.impl.DeptImpl;
import com.hs.framework.directory.info.impl.UserImpl;

import org.junit.Test;

public class WiringTest extends DirectoryTestBase {

	@Test
	public void addDeptThenAddUserReadBackThroughOrgContext() {
		DeptImpl dept = addDept(ROOT_DEPT);
		UserImpl user = addUser(dept.getID());

		Dept readDept = orgContext.getDept(dept.getID());
		assertEquals(dept.getName(), readDept.getName());
		assertEquals(ROOT_DEPT, readDept.getParentID());
		assertEquals(SYSTEM_COMMUNITY, readDept.getCommunityID());
		assertEquals("1", readDept.getStatus());

		User readUser = orgContext.getUser(user.getID());
		assertEquals(user.getName(), readUser.getName());
		assertEquals(dept.getID(), readUser.getDeptID());
		assertEquals(dept.getName(), readUser.getDeptName());
		assertEquals(SYSTEM_COMMUNITY, readUser.getCommunityID());
		// This test never sets a capacity, so the expected 100 comes from addUser or the stored
		// row.
		assertEquals(100, readUser.getCapacity());
		// The list for the new dept holds exactly the one user added here.
		assertEquals(1, orgContext.getUserList(null, dept.getID(), 1, null, true).size());
	}
}
