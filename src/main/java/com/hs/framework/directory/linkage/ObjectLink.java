/*
 * Hooks run when a community's directory object is added, updated or removed, each returning a
 * success flag.
 */
package com.hs.framework.directory.linkage;

/**
 * 对象关联接口
 *
 */
public interface ObjectLink {
	
	boolean add(String communityID,Object obj) throws Exception;
	
	boolean update(String communityID,Object oldObj,Object newObj) throws Exception;
	
	boolean remove(String communityID,Object obj) throws Exception;

}
