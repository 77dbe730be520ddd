/*
 * Holds one department's identity, codes, names, parent ID, status, mail address and ordering
 * number as fields set one by one after the no-argument constructor. The parent link is only a
 * stored ID, so nothing here checks that parentID names an existing department or differs from id.
 */
package com.hs.framework.directory.info.impl;

import com.hs.framework.directory.info.Dept;

/**
 * Plain bean implementation of {@link Dept}.
 */
public class DeptImpl implements Dept {

	private String id;

	private String communityID;

	private String companyID;

	private String deptCode;

	private String name;

	private String nameEng;

	/**
	 * Any string is accepted, including this object's own id.
	 */
	private String parentID;

	private String status;

	private String linkID;

	/**
	 * "" when the department has no mailbox: the mail links treat only the empty string so.
	 */
	private String email = "";

	/**
	 * seq starts at 0 until set; the class does no ordering itself.
	 */
	private int seq;

	public DeptImpl() {
	}

	public String getID() {
		return id;
	}

	public void setID(String id) {
		this.id = id;
	}

	public String getCommunityID() {
		return communityID;
	}

	public void setCommunityID(String communityID) {
		this.communityID = communityID;
	}

	public String getCompanyID() {
		return companyID;
	}

	public void setCompanyID(String companyID) {
		this.companyID = companyID;
	}

	public String getDeptCode() {
		return deptCode;
	}

	public void setDeptCode(String deptCode) {
		this.deptCode = deptCode;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNameEng() {
		return nameEng;
	}

	public void setNameEng(String nameEng) {
		this.nameEng = nameEng;
	}

	public String getParentID() {
		return parentID;
	}

	public void setParentID(String parentID) {
		this.parentID = parentID;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getLinkID() {
		return linkID;
	}

	public void setLinkID(String linkID) {
		this.linkID = linkID;
	}

	public String getEmail() {
		return email;
	}

	/**
	 * Stores whatever it is given, null included, so the empty-string default holds only until
	 * this setter replaces it.
	 */
	public void setEmail(String email) {
		this.email = email;
	}

	public int getSeq() {
		return seq;
	}

	public void setSeq(int seq) {
		this.seq = seq;
	}
}
