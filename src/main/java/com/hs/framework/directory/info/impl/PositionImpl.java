/*
 * Holds one position entry as independent fields set after the no-argument constructor; getters
 * return exactly what was stored, and no field is derived from another.
 */
package com.hs.framework.directory.info.impl;

import com.hs.framework.directory.info.Position;

/**
 * Plain bean implementation of {@link Position}.
 */
public class PositionImpl implements Position {

	private String id;

	private String communityID;

	private String code;

	private String name;

	private String nameEng;

	/**
	 * linkID is a string kept as given; nothing here looks it up.
	 */
	private String linkID;

	/**
	 * Any int is stored as given, negative included; it reads 0 until set, and no range is
	 * enforced here.
	 */
	private int securityLevel;

	public PositionImpl() {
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

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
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

	public String getLinkID() {
		return linkID;
	}

	public void setLinkID(String linkID) {
		this.linkID = linkID;
	}

	public int getSecurityLevel() {
		return securityLevel;
	}

	public void setSecurityLevel(int securityLevel) {
		this.securityLevel = securityLevel;
	}
}
