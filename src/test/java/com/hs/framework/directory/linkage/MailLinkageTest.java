/*
 * Starts a local MailAuthServer before each test and points hauth_url at it. The test then adds,
 * changes and deletes users and a dept, and compares the server's mailbox list with the addresses
 * that should remain. After each test the server is stopped and the property cleared. The last
 * part stops the server early to check that user writes still go through without it.
 */
package com.hs.framework.directory.linkage;

import static org.junit.Assert.assertEquals;

import com.hs.framework.directory.DirectoryTestBase;
import com.hs.framework.directory.info.User;
import com.hs.framework.directory.info.impl.DeptImpl;
import com.hs.framework.directory.info.impl.UserImpl;

import java.util.Arrays;
import java.util.TreeSet;

import mailauth.MailAuthServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class MailLinkageTest extends DirectoryTestBase {

	private MailAuthServer server;

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the system pick a free port; getPort gives the port actually bound, which
		// goes into hauth_url.
		server = new MailAuthServer(0);
		server.start();
		System.setProperty("hauth_url", "http://127.0.0.1:" + server.getPort());
	}

	@After
	public void stopServer() {
		server.stop();
		System.clearProperty("hauth_url");
	}

	@Test
	public void userAndDeptWritesKeepTheMailboxListOfTheServer() {
		String tag = unique("m");
		DeptImpl dept = new DeptImpl();
		dept.setName(unique("dept"));
		dept.setEmail("team" + tag + "@example.com");
		orgMngContext.addDept(dept, ROOT_DEPT, null, null);

		UserImpl kept = mailUser(dept.getID(), "kept" + tag + "@example.com");
		// The old address has mixed case; the server matches without case, so the update still
		// removes it.
		UserImpl renamed = mailUser(dept.getID(), "Old" + tag + "@Example.com");
		UserImpl cleared = mailUser(dept.getID(), "cleared" + tag + "@example.com");
		UserImpl nulled = mailUser(dept.getID(), "nulled" + tag + "@example.com");
		UserImpl deleted = mailUser(dept.getID(), "deleted" + tag + "@example.com");

		User user = orgContext.getUser(renamed.getID());
		user.setEmail("new" + tag + "@example.com");
		orgMngContext.updateUser(user, null);

		user = orgContext.getUser(cleared.getID());
		// An empty address is expected to drop the mailbox from the server, the same as a delete.
		user.setEmail("");
		orgMngContext.updateUser(user, null);

		// an address set to null counts as cleared
		user = orgContext.getUser(nulled.getID());
		user.setEmail(null);
		orgMngContext.updateUser(user, null);

		orgMngContext.deleteUser(deleted.getID(), true, null);

		// Of the six addresses posted, three remain: the dept's, kept's and renamed's new one.
		assertEquals(new TreeSet<String>(Arrays.asList("team" + tag + "@example.com", "kept" + tag + "@example.com", "new" + tag + "@example.com")), server.getMailboxes());
		assertEquals("new" + tag + "@example.com", orgContext.getUser(renamed.getID()).getEmail());

		// with the server down the writes still succeed: a failed post is only logged
		server.stop();
		UserImpl offline = mailUser(dept.getID(), "offline" + tag + "@example.com");
		orgMngContext.deleteUser(offline.getID(), true, null);
		orgMngContext.deleteUser(kept.getID(), false, null);
		assertEquals("4", orgContext.getUser(kept.getID()).getStatus());
	}

	/**
	 * Adds a user with the given address and no auths; the returned object carries the ID that
	 * addUser fills in.
	 */
	private static UserImpl mailUser(String deptID, String email) {
		UserImpl user = new UserImpl();
		user.setName(unique("user"));
		user.setEmpCode(unique("E"));
		user.setDeptID(deptID);
		user.setEmail(email);
		orgMngContext.addUser(user, null, null);
		return user;
	}
}
