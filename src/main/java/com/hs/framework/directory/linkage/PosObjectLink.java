/*
 * Position linkage hook: add, update and remove ignore the community ID and object and always
 * return true, so position changes trigger nothing here.
 */
package com.hs.framework.directory.linkage;

/**
 * 岗位对象关联实现类
 *
 */
public class PosObjectLink implements ObjectLink {

	public boolean add(String communityID, Object obj) throws Exception {
		return true;
	}

	public boolean update(String communityID, Object oldObj, Object newObj) throws Exception {
		return true;
	}

	public boolean remove(String communityID, Object obj) throws Exception {
		return true;
	}

}
