/*
 * Mirrors department email addresses to a mail system by turning directory add, update and remove
 * events into TransportPostMap.callAuthPostInfo calls, each carrying an action word and an address
 * payload. The object must be a Dept, or the cast throws ClassCastException. Each method returns
 * true when it finishes; an exception from the post call propagates instead.
 */
package com.hs.framework.directory.linkage.mail;

import com.hs.framework.directory.common.TransportPostMap;
import com.hs.framework.directory.info.Dept;
import com.hs.framework.directory.linkage.ObjectLink;

import org.apache.commons.lang.StringUtils;

public class MailDeptObjectLink implements ObjectLink {

	public boolean add(String communityID, Object obj) throws Exception {
		Dept dept = (Dept)obj;
		// An empty address means there is no mailbox, so nothing is posted; otherwise the address
		// is sent as stored, without lowercasing.
		if("".equals(dept.getEmail())) {
			return true;
		}
		TransportPostMap.callAuthPostInfo("add", dept.getEmail());
		return true;
	}

	public boolean update(String communityID, Object oldObj, Object newObj) throws Exception {
		Dept oldDept = (Dept) oldObj;
		Dept newDept = (Dept) newObj;
		// mailbox added, removed or renamed depending on which addresses are set (null counts as
		// empty)
		if(StringUtils.isEmpty(oldDept.getEmail()) && StringUtils.isNotEmpty(newDept.getEmail())){
			TransportPostMap.callAuthPostInfo("add", newDept.getEmail().toLowerCase());
		} else if(StringUtils.isNotEmpty(oldDept.getEmail()) && StringUtils.isEmpty(newDept.getEmail())) {
			TransportPostMap.callAuthPostInfo("delete", oldDept.getEmail().toLowerCase());
		} else if (StringUtils.isNotEmpty(oldDept.getEmail()) && StringUtils.isNotEmpty(newDept.getEmail())) {
			TransportPostMap.callAuthPostInfo("update", oldDept.getEmail().toLowerCase() + ";" + newDept.getEmail().toLowerCase());
		}
		return true;
	}

	public boolean remove(String communityID, Object obj) throws Exception {
		Dept dept = (Dept)obj;
		// Uses the same empty-address skip as add, and posts under the action word "remove".
		if("".equals(dept.getEmail())) {
			return true;
		}
		TransportPostMap.callAuthPostInfo("remove", dept.getEmail());
		return true;
	}

}
