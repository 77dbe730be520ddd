package com.hs.framework.directory.dao;

import com.hs.framework.directory.info.Dept;
import com.hs.framework.directory.search.SearchKey;

import java.util.List;

/**
 * 부서 조회 DAO. A lookup that finds nothing returns null.
 */
public interface DeptDAO {

	public Dept getDept(String deptID);

	/**
	 * The first department of the community that the key matches; without includeDeleted,
	 * departments with status "4" are left out.
	 */
	public Dept getDept(String communityID, SearchKey key, boolean includeDeleted);

	/**
	 * Departments ordered by seq: scope 0 = every department of the community (every community
	 * when null), 1 = the direct children of parentID, 2 = every department below parentID.
	 */
	public List<Dept> getDeptList(String communityID, String parentID, int scope, SearchKey key, boolean includeDeleted);

	/**
	 * The community's top departments (parent "000000000"), the root first.
	 */
	public List<Dept> getRootDeptList(String communityID);

	public boolean existDeptByCode(String communityID, String deptCode);

	/**
	 * True when a child of parentID has the name as its name or English name.
	 */
	public boolean existDeptByName(String communityID, String parentID, String name);
}
