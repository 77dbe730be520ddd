/*
 * Keeps each Batch property in its own field, with direct getters and setters and no checks, so
 * any string is accepted for type, op type and status. Fields start null, and match starts false,
 * until set. A fresh instance therefore reads as not matching the header.
 */
package com.hs.framework.directory.info.impl;

import com.hs.framework.directory.info.Batch;

import java.util.Date;

/**
 * Plain bean implementation of {@link Batch}.
 */
public class BatchImpl implements Batch {

	private String id;

	private String communityID;

	private String type;

	private String opType;

	/**
	 * Stored as given; the codes listed on Batch, including "L", are not enforced here.
	 */
	private String status;

	private String name;

	private String data;

	private String lineValue;

	private String errorType;

	private String objectID;

	private boolean match;

	/**
	 * setProcessDate keeps the caller's Date object itself, not a copy.
	 */
	private Date processDate;

	public BatchImpl() {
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

	public String getOpType() {
		return opType;
	}

	public void setOpType(String opType) {
		this.opType = opType;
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

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public String getLineValue() {
		return lineValue;
	}

	public void setLineValue(String lineValue) {
		this.lineValue = lineValue;
	}

	public String getErrorType() {
		return errorType;
	}

	public void setErrorType(String errorType) {
		this.errorType = errorType;
	}

	public String getObjectID() {
		return objectID;
	}

	public void setObjectID(String objectID) {
		this.objectID = objectID;
	}

	public boolean isMatch() {
		return match;
	}

	public void setMatch(boolean match) {
		this.match = match;
	}

	public Date getProcessDate() {
		return processDate;
	}

	public void setProcessDate(Date processDate) {
		this.processDate = processDate;
	}
}
