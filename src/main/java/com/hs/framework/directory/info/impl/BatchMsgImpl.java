/*
 * Carries one message record as five independent fields that callers fill through setters after
 * the no-argument constructor; nothing is validated, derived or cross-checked, so any field may
 * stay null until set.
 */
package com.hs.framework.directory.info.impl;

import com.hs.framework.directory.info.BatchMsg;

import java.util.Date;

/**
 * Plain bean implementation of {@link BatchMsg}.
 */
public class BatchMsgImpl implements BatchMsg {

	private String communityID;

	private String batchID;

	private String summary;

	private String message;

	private Date msgDate;

	public BatchMsgImpl() {
	}

	public String getCommunityID() {
		return communityID;
	}

	public void setCommunityID(String communityID) {
		this.communityID = communityID;
	}

	public String getBatchID() {
		return batchID;
	}

	public void setBatchID(String batchID) {
		this.batchID = batchID;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public Date getMsgDate() {
		return msgDate;
	}

	/**
	 * The Date is kept by reference, not copied, so later changes to the caller's object show
	 * through getMsgDate.
	 */
	public void setMsgDate(Date msgDate) {
		this.msgDate = msgDate;
	}
}
