/*
 * Tests community creation, update and deletion, and community requests, through orgMngContext,
 * with directory.basedir pointed at a temporary folder that holds the per-alias .jsp page and
 * licence file. addCommunity is expected to write the community, its root department, an admin
 * position, a manager user and roles, and then end in OrgException 3000 with a message that
 * mentions a licence. The helpers treat that ending as the normal path. The tests show 10003,
 * 10006 and 10007 for a taken name, alias and e-mail, 10041 for a community still in use and 10042
 * for the system community.
 */
package com.hs.framework.directory.context;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.hs.framework.directory.DirectoryTestBase;
import com.hs.framework.directory.config.OrgConfigData;
import com.hs.framework.directory.dao.DAOFactory;
import com.hs.framework.directory.info.Community;
import com.hs.framework.directory.info.CommunityRequest;
import com.hs.framework.directory.info.Dept;
import com.hs.framework.directory.info.Position;
import com.hs.framework.directory.info.User;
import com.hs.framework.directory.info.impl.CommunityImpl;
import com.hs.framework.directory.info.impl.CommunityRequestImpl;
import com.hs.framework.directory.info.impl.UserImpl;

import java.io.File;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CommunityTest extends DirectoryTestBase {

	/**
	 * When this is true, an e-mail already in use elsewhere is refused with 10007; tests set it
	 * and resetSettings clears it.
	 */
	private static final String MULTI = "directory.email.rule.duplicate.multicommunity";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Before
	public void setBaseDir() {
		// deleteCommunity looks for the alias .jsp page and the data/license file under this
		// directory.
		OrgConfigData.setProperty("directory.basedir", folder.getRoot().getPath());
	}

	@After
	public void resetSettings() {
		// Clearing both keys keeps one test's settings out of the next.
		OrgConfigData.setProperty("directory.basedir", null);
		OrgConfigData.setProperty(MULTI, null);
	}

	private static CommunityImpl newCommunity() {
		// Unique name, alias and e-mail keep each new community clear of the 10003, 10006 and
		// 10007 refusals caused by earlier ones.
		CommunityImpl community = new CommunityImpl();
		community.setName(unique("community"));
		community.setAlias(unique("alias"));
		community.setEmail(unique("mail") + "@example.com");
		community.setManagerName(unique("manager"));
		community.setMaxUser(10);
		community.setExpiryDate(new Date(4102444800000L));
		return community;
	}

	/** addCommunity writes its rows and ends at the licence stand-in's refusal. */
	private static Community addCommunity(CommunityImpl community) {
		// The rows are written before the exception, so the community is read back by the ID that
		// addCommunity set on the object.
		assertCode(3000, community);
		return orgContext.getCommunity(community.getID());
	}

	/**
	 * Requires addCommunity to throw with the given code; returning normally fails the test.
	 */
	private static void assertCode(int code, CommunityImpl community) {
		try {
			orgMngContext.addCommunity(community, null);
			fail("addCommunity passed");
		} catch (OrgException e) {
			assertStop(code, e);
		}
	}

	/** 3000 here is the licence stand-in's refusal, and nothing else. */
	private static void assertStop(int code, OrgException e) {
		assertEquals(e.getMessage(), code, e.getErrorCode());
		// A 3000 whose message lacks "licence" means the call stopped somewhere else, so the test
		// fails instead of passing by chance.
		assertTrue(e.getMessage(), code != 3000 || e.getMessage().contains("licence"));
	}

	private static void assertUpdateCode(int code, Community community) {
		try {
			orgMngContext.updateCommunity(community, null);
			fail("updateCommunity passed");
		} catch (OrgException e) {
			assertStop(code, e);
		}
	}

	private static Dept rootDept(String communityID) {
		// A new community's root list is expected to hold its one root department first.
		return (Dept) orgContext.getRootDeptByComminityID(communityID).get(0);
	}

	@Test
	public void addCommunityWritesItsRowsThenStopsAtTheLicence() {
		CommunityImpl community = newCommunity();
		Community read = addCommunity(community);

		assertEquals(community.getName(), read.getName());
		assertEquals(community.getAlias(), read.getAlias());
		// Ports that were never set on the object come back as 80.
		assertEquals("80", read.getWebport());
		assertEquals("80", read.getFirewallWebport());
		assertEquals(community.getManagerName(), read.getManagerName());
		// The count of 1 is the manager created along with the community.
		assertEquals(1, read.getUserCount());

		Dept root = rootDept(community.getID());
		assertEquals(community.getName(), root.getName());
		// The root department is its own company.
		assertEquals(root.getID(), root.getCompanyID());

		Position position = orgContext.getPosition(community.getID(), "admin");
		assertEquals(1, position.getSecurityLevel());

		User manager = orgContext.getUser(read.getManagerID());
		assertEquals("admin", manager.getLoginID());
		assertEquals(root.getID(), manager.getDeptID());
		assertEquals(position.getID(), manager.getPositionID());
		assertEquals(community.getEmail(), manager.getEmail());

		// Three roles are granted: ADM on the manager itself, D5 on the root department, and CMP
		// that the root department holds on itself.
		assertEquals(1, orgContext.getUserRoleList(manager.getID(), manager.getID(), "ADM").size());
		assertEquals(1, orgContext.getUserRoleList(manager.getID(), root.getID(), "D5").size());
		assertEquals(1, orgContext.getUserRoleList(root.getID(), root.getID(), "CMP").size());
		// This path creates no alias .jsp page.
		assertFalse(new File(folder.getRoot(), community.getAlias() + ".jsp").exists());
	}

	@Test
	public void addCommunityRefusesATakenNameAliasOrEmail() {
		CommunityImpl first = newCommunity();
		addCommunity(first);

		CommunityImpl second = newCommunity();
		second.setName(first.getName());
		assertCode(10003, second);

		second = newCommunity();
		second.setAlias(first.getAlias());
		assertCode(10006, second);

		// the e-mail is free across communities unless the multicommunity rule is on
		second = newCommunity();
		second.setEmail(first.getEmail());
		// With the rule on, the shared e-mail is refused with 10007; with it off, the second
		// community gets through to the usual 3000.
		OrgConfigData.setProperty(MULTI, "true");
		assertCode(10007, second);
		OrgConfigData.setProperty(MULTI, "false");
		addCommunity(second);
	}

	@Test
	public void updateCommunitySavesManagerNameAndEmailAndSendsTheRestToTheLicence() {
		CommunityImpl community = (CommunityImpl) addCommunity(newCommunity());
		String name = community.getName();
		String alias = community.getAlias();
		// The system community holds the name System and the alias system, so reusing them gives
		// 10003 and 10006.
		community.setName("System");
		assertUpdateCode(10003, community);
		community.setName(name);
		community.setAlias("system");
		assertUpdateCode(10006, community);
		community.setAlias(alias);

		community.setManagerName(unique("renamed"));
		community.setEmail(unique("new") + "@example.com");
		// A change of manager name and e-mail alone is saved without an exception, and the name is
		// also copied to the manager user.
		orgMngContext.updateCommunity(community, null);
		Community read = orgContext.getCommunity(community.getID());
		assertEquals(community.getManagerName(), read.getManagerName());
		assertEquals(community.getEmail(), read.getEmail());
		assertEquals(community.getManagerName(), orgContext.getUser(read.getManagerID()).getName());

		// A change of alias, name, max users or expiry date ends in 3000. The changes pile up, so
		// each later call carries the earlier ones as well.
		community.setAlias(unique("alias"));
		assertUpdateCode(3000, community);
		community.setName(unique("name"));
		assertUpdateCode(3000, community);
		community.setMaxUser(20);
		assertUpdateCode(3000, community);
		community.setExpiryDate(null);
		assertUpdateCode(3000, community);
	}

	@Test
	public void deleteCommunityRefusesTheSystemCommunityAndOneInUse() {
		try {
			// The system community is refused with 10042 and stays in place.
			orgMngContext.deleteCommunity(SYSTEM_COMMUNITY, null);
			fail();
		} catch (OrgException e) {
			assertEquals(10042, e.getErrorCode());
		}
		assertTrue(orgContext.existCommunity(SYSTEM_COMMUNITY));

		Community withDept = addCommunity(newCommunity());
		// A live department or user below the root blocks deletion with 10041.
		addDept(rootDept(withDept.getID()).getID());
		Community withUser = addCommunity(newCommunity());
		addUser(rootDept(withUser.getID()).getID());
		for (Community community : new Community[] { withDept, withUser }) {
			try {
				orgMngContext.deleteCommunity(community.getID(), null);
				fail();
			} catch (OrgException e) {
				assertEquals(10041, e.getErrorCode());
			}
			assertTrue(orgContext.existCommunity(community.getID()));
		}
	}

	@Test
	public void deleteCommunityRemovesItsRowsAndFiles() throws Exception {
		Community community = addCommunity(newCommunity());
		String id = community.getID();
		String rootID = rootDept(id).getID();
		// a deleted department and user (status "4") go as well
		String deptID = addDept(rootID).getID();
		String userID = addUser(rootID).getID();
		orgMngContext.deleteUser(userID, false, null);
		orgMngContext.deleteDept(deptID, false, null);
		// The page sits in basedir and the licence file under basedir/data/license, both named
		// after the alias.
		File page = new File(folder.getRoot(), community.getAlias() + ".jsp");
		File licence = new File(folder.getRoot(), "data/license/license_" + community.getAlias() + ".lic");
		licence.getParentFile().mkdirs();
		assertTrue(page.createNewFile() && licence.createNewFile());

		// Removes the community, the manager, the root and the deleted department, the deleted
		// user, the positions, the roles and both files.
		orgMngContext.deleteCommunity(id, null);

		assertFalse(orgContext.existCommunity(id));
		assertFalse(orgContext.existUser(community.getManagerID()));
		assertFalse(orgContext.existDept(rootID));
		assertFalse(orgContext.existDept(deptID));
		assertFalse(orgContext.existUser(userID));
		assertEquals(0, orgContext.getPositionList(id).size());
		assertEquals(0, orgContext.getUserRoleList(community.getManagerID(), null).size());
		assertEquals(0, orgContext.getUserRoleList(rootID, null).size());
		assertFalse(page.exists());
		assertFalse(licence.exists());
	}

	private static CommunityRequestImpl newRequest() {
		// A request for 5 users over 12 months in status 0, with unique company names and e-mail.
		CommunityRequestImpl request = new CommunityRequestImpl();
		request.setCompanyName(unique("company"));
		request.setCompanyNameEng(unique("companyEng"));
		request.setEmail(unique("req") + "@example.com");
		request.setManagerName("manager");
		request.setUserCount(5);
		request.setServiceMonths(12);
		request.setRequestDate(new Date());
		request.setStatus("0");
		return request;
	}

	@Test
	public void addAndUpdateCommunityRequest() {
		CommunityRequestImpl request = newRequest();
		orgMngContext.addCommunityRequest(request, null);
		// Reads back through the DAO to check the stored columns directly.
		CommunityRequest read = DAOFactory.getCommunityRequestDAO().getCommunityRequest(request.getCommunityRequestID());
		assertEquals(request.getCompanyName(), read.getCompanyName());
		assertEquals(request.getCompanyNameEng(), read.getCompanyNameEng());
		assertEquals(5, read.getUserCount());

		// Approval saves status 1, the community ID and the approval date, and the other fields
		// stay the same.
		request.setCommunityID(SYSTEM_COMMUNITY);
		request.setStatus("1");
		request.setApprovedDate(new Date());
		orgMngContext.updateCommunityRequest(request, null);
		read = DAOFactory.getCommunityRequestDAO().getCommunityRequest(request.getCommunityRequestID());
		assertEquals(SYSTEM_COMMUNITY, read.getCommunityID());
		assertEquals("1", read.getStatus());
		assertEquals(request.getCompanyName(), read.getCompanyName());
	}

	@Test
	public void addCommunityRequestRefusesTakenNamesAndEmail() {
		CommunityRequestImpl first = newRequest();
		orgMngContext.addCommunityRequest(first, null);
		Community system = orgContext.getCommunity(SYSTEM_COMMUNITY);
		// A user in the system community takes an e-mail that the 10007 case below reuses.
		UserImpl user = new UserImpl();
		user.setName(unique("user"));
		user.setEmpCode(unique("E"));
		user.setLoginID(unique("login"));
		user.setDeptID(ROOT_DEPT);
		user.setEmail(unique("taken") + "@example.com");
		orgMngContext.addUser(user, null, null);

		// Each case clashes on one name: the company name with an earlier request or the system
		// community's name, or the English name with an earlier request or the system alias. Each
		// gives 10003.
		String[][] cases = { { first.getCompanyName(), null }, { system.getName(), null }, { null, first.getCompanyNameEng() }, { null, system.getAlias() } };
		for (String[] names : cases) {
			CommunityRequestImpl request = newRequest();
			if (names[0] != null) {
				request.setCompanyName(names[0]);
			} else {
				request.setCompanyNameEng(names[1]);
			}
			assertRequestCode(10003, request);
		}

		CommunityRequestImpl request = newRequest();
		request.setEmail(user.getEmail());
		// With the rule on, the user's e-mail blocks the request with 10007, and no request row is
		// kept.
		OrgConfigData.setProperty(MULTI, "true");
		assertRequestCode(10007, request);
		assertFalse(orgContext.existCommunityRequestByName(request.getCompanyName()));
	}

	/**
	 * Unlike assertStop, this helper has no licence check, since requests never end in 3000 here.
	 */
	private static void assertRequestCode(int code, CommunityRequest request) {
		try {
			orgMngContext.addCommunityRequest(request, null);
			fail("addCommunityRequest passed");
		} catch (OrgException e) {
			assertEquals(e.getMessage(), code, e.getErrorCode());
		}
	}
}
