/*
 * Tests directory groups. Before each test a hierarchy (type H) is created in a new community, and
 * groups (type G) are then added under it or under other groups, each with an ordered list of
 * member IDs. The tests check naming rules, member replacement, sibling order, deletion and the
 * rebuild of the group tree. Members and tree rows are read straight from the dir_group_member and
 * dir_group_tree tables. getDirGroupList with a depth lists groups below the hierarchy and depends
 * on the dir_group_tree rows.
 */
package com.hs.framework.directory.context;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import com.hs.framework.directory.DirectoryTestBase;
import com.hs.framework.directory.info.DirGroup;
import com.hs.framework.directory.info.impl.DirGroupImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.sql.DataSource;

import org.junit.Before;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

public class DirGroupTest extends DirectoryTestBase {

	private String communityID;

	/**
	 * Reads and edits the group tables directly, outside the contexts.
	 */
	private JdbcTemplate jdbc;

	private DirGroup hierarchy;

	@Before
	public void addHierarchy() {
		jdbc = new JdbcTemplate(context.getBean(DataSource.class));
		// a community of its own keeps each test's groups apart
		communityID = unique("c");
		DirGroupImpl group = new DirGroupImpl();
		group.setName(unique("hierarchy"));
		// addDirGroupHierarchy sets the new ID on the object, so the full record is read back by
		// that ID.
		orgMngContext.addDirGroupHierarchy(communityID, group, null);
		hierarchy = orgContext.getDirGroup(group.getID());
	}

	private DirGroup addGroup(String parentID, String name, String... memberIDs) {
		DirGroupImpl group = new DirGroupImpl();
		group.setName(name);
		orgMngContext.addDirGroup(group, parentID, Arrays.asList(memberIDs), null);
		// The ID set by addDirGroup is used to read back the stored record, including seq and
		// hierarchy.
		return orgContext.getDirGroup(group.getID());
	}

	private List<String> members(String groupID) {
		// Ordering by seq lets tests check that members keep the order of the list they were
		// given.
		return jdbc.queryForList("SELECT member_id FROM dir_group_member WHERE group_id = ? ORDER BY seq", new Object[] { groupID }, String.class);
	}

	private List<String> ids(List<DirGroup> groups) {
		List<String> ids = new ArrayList<String>();
		for (DirGroup group : groups) {
			ids.add(group.getID());
		}
		return ids;
	}

	/**
	 * Taking a Runnable lets any call be checked for its error code; returning normally fails the
	 * test.
	 */
	private static void assertCode(int code, Runnable call) {
		try {
			call.run();
			fail("passed");
		} catch (OrgException e) {
			assertEquals(e.getMessage(), code, e.getErrorCode());
		}
	}

	@Test
	public void addDirGroupsUnderAHierarchyWithMembers() {
		assertEquals("H", hierarchy.getType());
		assertEquals("000000000", hierarchy.getHierarchyID());
		assertEquals("000000000", hierarchy.getParentID());
		assertEquals(communityID, hierarchy.getCommunityID());
		assertEquals("1", hierarchy.getStatus());

		// Member IDs are stored as given and in order.
		DirGroup group = addGroup(hierarchy.getID(), "group", "000000001", "000000002");
		DirGroup sub = addGroup(group.getID(), "sub");
		assertEquals("G", group.getType());
		assertEquals(communityID, group.getCommunityID());
		assertEquals(hierarchy.getID(), group.getHierarchyID());
		assertEquals(hierarchy.getID(), sub.getHierarchyID());
		assertEquals(Arrays.asList("000000001", "000000002"), members(group.getID()));
		// Depth 2 reaches the group and its subgroup, and both carry the hierarchy's ID as their
		// hierarchy ID.
		assertEquals(Arrays.asList(group.getID(), sub.getID()), ids(orgContext.getDirGroupList(communityID, hierarchy.getID(), 2, null, true)));

		// a name is taken only among the same parent's groups
		assertCode(10003, new Runnable() {
			public void run() {
				addGroup(hierarchy.getID(), "group");
			}
		});
		// The same name under a different parent is allowed.
		addGroup(group.getID(), "group");
	}

	@Test
	public void updateDirGroupRenamesAndReplacesMembers() {
		addGroup(hierarchy.getID(), "taken");
		final DirGroupImpl group = (DirGroupImpl) addGroup(hierarchy.getID(), "group", "000000001", "000000002");

		group.setName("renamed");
		// The new member list replaces the old one entirely.
		orgMngContext.updateDirGroup(group, Arrays.asList("000000003"), null);
		assertEquals("renamed", orgContext.getDirGroup(group.getID()).getName());
		assertEquals(Arrays.asList("000000003"), members(group.getID()));

		group.setName("taken");
		// Renaming to a sibling's name fails with 10003 and the stored name stays.
		assertCode(10003, new Runnable() {
			public void run() {
				orgMngContext.updateDirGroup(group, null);
			}
		});
		assertEquals("renamed", orgContext.getDirGroup(group.getID()).getName());
	}

	@Test
	public void updateDirGroupsSeqOrdersSiblingsAsListed() {
		DirGroup a = addGroup(hierarchy.getID(), "a");
		DirGroup b = addGroup(hierarchy.getID(), "b");
		DirGroup c = addGroup(hierarchy.getID(), "c");
		// Siblings get seq 0, 1 and 2 in the order they are created.
		assertEquals(Arrays.asList(0, 1, 2), Arrays.asList(a.getSeq(), b.getSeq(), c.getSeq()));

		// Seq follows position in the list, so c gets 0, a gets 1 and b gets 2.
		orgMngContext.updateDirGroupsSeq(Arrays.asList(c.getID(), a.getID(), b.getID()), null);
		assertEquals(Arrays.asList(c.getID(), a.getID(), b.getID()), ids(orgContext.getDirGroupList(communityID, hierarchy.getID(), 1, null, true)));
	}

	@Test
	public void deleteDirGroupOnlyWithoutSubgroups() {
		final DirGroup parent = addGroup(hierarchy.getID(), "parent");
		DirGroup child = addGroup(parent.getID(), "child", "000000001");
		DirGroup last = addGroup(hierarchy.getID(), "last");

		// A group that still has a subgroup is refused with 10041.
		assertCode(10041, new Runnable() {
			public void run() {
				orgMngContext.deleteDirGroup(parent.getID(), null);
			}
		});

		// Deleting a group also removes its member rows.
		orgMngContext.deleteDirGroup(child.getID(), null);
		assertFalse(orgContext.existDirGroup(child.getID()));
		assertEquals(0, members(child.getID()).size());

		// parent had seq 0 and last seq 1, so removing parent should move last to 0.
		orgMngContext.deleteDirGroup(parent.getID(), null);
		assertFalse(orgContext.existDirGroup(parent.getID()));
		// the siblings after it close the gap
		assertEquals(0, orgContext.getDirGroup(last.getID()).getSeq());
	}

	@Test
	public void resetDirGroupTreeRebuildsTheTree() {
		DirGroup group = addGroup(hierarchy.getID(), "group");
		DirGroup sub = addGroup(group.getID(), "sub");
		// Removing the tree rows of all three groups empties the depth listing, which shows that
		// it reads dir_group_tree.
		jdbc.update("DELETE FROM dir_group_tree WHERE group_id IN (?, ?, ?)", hierarchy.getID(), group.getID(), sub.getID());
		assertEquals(0, orgContext.getDirGroupList(communityID, hierarchy.getID(), 2, null, true).size());

		// Rebuilds the community's tree rows.
		orgMngContext.resetDirGroupTree(communityID);

		assertEquals(Arrays.asList(group.getID(), sub.getID()), ids(orgContext.getDirGroupList(communityID, hierarchy.getID(), 2, null, true)));
		// The grandchild gets a row of depth 2 under the hierarchy.
		assertEquals(Integer.valueOf(2), jdbc.queryForObject("SELECT depth FROM dir_group_tree WHERE par_id = ? AND group_id = ?", Integer.class, hierarchy.getID(), sub.getID()));
	}
}
