/*
 * Holds one duty entry as five independent fields set after the no-argument constructor and
 * returned unchanged, with no check that the code is unique or that seq lies in any range.
 */
package com.hs.framework.directory.info.impl;

import com.hs.framework.directory.info.Duty;

/**
 * Plain bean implementation of {@link Duty}.
 */
public class DutyImpl implements Duty {

	private String id;

	private String communityID;

	private String code;

	private String name;

	/**
	 * An int that reads 0 until setSeq is called, so an unset value is indistinguishable from 0.
	 */
	private int seq;

	public DutyImpl() {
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

	public int getSeq() {
		return seq;
	}

	public void setSeq(int seq) {
		this.seq = seq;
	}
}
