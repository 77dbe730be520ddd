package com.hs.framework.directory.dao;

import com.hs.framework.directory.info.DirGroup;
import com.hs.framework.directory.search.SearchKey;

import java.util.List;

/**
 * 그룹 조회 DAO. A lookup that finds nothing returns null.
 */
public interface DirGroupDAO {

	public DirGroup getDirGroup(String groupID);

	/**
	 * Groups ordered by seq: scope 0 = every group of the community, 1 = the direct children of
	 * parentID, 2 = every group below parentID. A null communityID matches every community; a
	 * key narrows the list further.
	 */
	public List<DirGroup> getDirGroupList(String communityID, String parentID, int scope, SearchKey key);

	public boolean existDirGroupByName(String communityID, String parentID, String name);
}
