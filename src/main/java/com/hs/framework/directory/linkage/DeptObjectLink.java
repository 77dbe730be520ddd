/*
 * Department linkage hook whose add, update and remove ignore their arguments and simply return
 * true.
 */
package com.hs.framework.directory.linkage;

public class DeptObjectLink implements ObjectLink {
	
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
