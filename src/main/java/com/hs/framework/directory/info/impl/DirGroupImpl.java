/*
 * Holds one group record as independent fields set after the no-argument constructor; the string
 * fields start null and seq starts at 0. No setter checks a value or updates another field, so
 * type, hierarchyID and parentID can hold any combination the caller writes.
 */
package com.hs.framework.directory.info.impl;

import com.hs.framework.directory.info.DirGroup;

/**
 * Plain bean implementation of {@link DirGroup}.
 */
public class DirGroupImpl implements DirGroup {

	private String id;

	private String communityID;

	private String type;

	private String hierarchyID;

	private String status;

	private String name;

	/**
	 * Only an ID is stored; nothing resolves it or rejects a value equal to id.
	 */
	private String parentID;

	/**
	 * Reads 0 when never set.
	 */
	private int seq;

	public DirGroupImpl() {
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

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getHierarchyID() {
		return hierarchyID;
	}

	public void setHierarchyID(String hierarchyID) {
		this.hierarchyID = hierarchyID;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getParentID() {
		return parentID;
	}

	public void setParentID(String parentID) {
		this.parentID = parentID;
	}

	public int getSeq() {
		return seq;
	}

	public void setSeq(int seq) {
		this.seq = seq;
	}
}
