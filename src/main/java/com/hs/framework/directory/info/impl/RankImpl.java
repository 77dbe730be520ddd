/*
 * Holds one rank entry as independent fields set after the no-argument constructor; getters hand
 * back exactly what the setters stored.
 */
package com.hs.framework.directory.info.impl;

import com.hs.framework.directory.info.Rank;

/**
 * Plain bean implementation of {@link Rank}.
 */
public class RankImpl implements Rank {

	private String id;

	private String communityID;

	private String code;

	private String name;

	private String nameEng;

	/**
	 * level is a plain int that reads 0 until set; no ordering among ranks is computed here, and
	 * any value, negative included, is accepted.
	 */
	private int level;

	public RankImpl() {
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

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}
}
