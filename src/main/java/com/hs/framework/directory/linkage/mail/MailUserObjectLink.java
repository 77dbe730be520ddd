/*
 * Mirrors user email addresses to a mail system by turning directory add, update and remove events
 * into TransportPostMap.callAuthPostInfo calls, each carrying an action word and an address
 * payload. The object must be a User, or the cast throws ClassCastException. Each method returns
 * true when it finishes; an exception from the post call propagates instead.
 */
package com.hs.framework.directory.linkage.mail;

import com.hs.framework.directory.common.TransportPostMap;
import com.hs.framework.directory.info.User;
import com.hs.framework.directory.linkage.ObjectLink;

import org.apache.commons.lang.StringUtils;

public class MailUserObjectLink implements ObjectLink {

	public boolean add(String communityID, Object obj) throws Exception {
		User user = (User)obj;
		// An empty address means there is no mailbox, so nothing is posted; otherwise the address
		// is sent as stored, without lowercasing.
		if("".equals(user.getEmail())) {
			return true;
		}
		TransportPostMap.callAuthPostInfo("add", user.getEmail());
		return true;
	}

	public boolean update(String communityID, Object oldObj, Object newObj) throws Exception {
		User oldUser = (User) oldObj;
		User newUser = (User) newObj;
		// mailbox added, removed or renamed depending on which addresses are set (null counts as
		// empty)
		if(StringUtils.isEmpty(oldUser.getEmail()) && StringUtils.isNotEmpty(newUser.getEmail())){
			TransportPostMap.callAuthPostInfo("add", newUser.getEmail().toLowerCase());
		} else if(StringUtils.isNotEmpty(oldUser.getEmail()) && StringUtils.isEmpty(newUser.getEmail())) {
			TransportPostMap.callAuthPostInfo("delete", oldUser.getEmail().toLowerCase());
		} else if (StringUtils.isNotEmpty(oldUser.getEmail()) && StringUtils.isNotEmpty(newUser.getEmail())) {
			TransportPostMap.callAuthPostInfo("update", oldUser.getEmail().toLowerCase() + ";" + newUser.getEmail().toLowerCase());
		}
		return true;
	}

	public boolean remove(String communityID, Object obj) throws Exception {
		User user = (User)obj;
		// Uses the same empty-address skip as add, and posts under the action word "remove".
		if("".equals(user.getEmail())) {
			return true;
		}
		TransportPostMap.callAuthPostInfo("remove", user.getEmail());
		return true;
	}
	
}
