/*
 * Stores each Absence property in a field of its own and returns it unchanged. The Date fields
 * hold the caller's object itself, so changing that Date later also changes the absence. In
 * UserDAOImpl, absenceRowMapper fills one instance per usr_absence row.
 */
package com.hs.framework.directory.info.impl;

import com.hs.framework.directory.info.Absence;

import java.util.Date;

/**
 * Plain bean implementation of {@link Absence}.
 */
public class AbsenceImpl implements Absence {

	private String userID;

	private Date absSDate;

	private Date absEDate;

	private String notSancID;

	private String absMsg;

	public AbsenceImpl() {
	}

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public Date getAbsSDate() {
		return absSDate;
	}

	public void setAbsSDate(Date absSDate) {
		this.absSDate = absSDate;
	}

	public Date getAbsEDate() {
		return absEDate;
	}

	public void setAbsEDate(Date absEDate) {
		this.absEDate = absEDate;
	}

	public String getNotSancID() {
		return notSancID;
	}

	public void setNotSancID(String notSancID) {
		this.notSancID = notSancID;
	}

	public String getAbsMsg() {
		return absMsg;
	}

	public void setAbsMsg(String absMsg) {
		this.absMsg = absMsg;
	}
}
