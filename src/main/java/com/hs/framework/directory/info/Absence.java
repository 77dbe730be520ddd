package com.hs.framework.directory.info;

import java.util.Date;

/**
 * An absence of a user, read from an external database.
 */
public interface Absence {

	String getUserID();

	void setUserID(String userID);

	/**
	 * Start of the absence.
	 */
	Date getAbsSDate();

	void setAbsSDate(Date absSDate);

	/**
	 * End of the absence.
	 */
	Date getAbsEDate();

	void setAbsEDate(Date absEDate);

	String getNotSancID();

	void setNotSancID(String notSancID);

	String getAbsMsg();

	void setAbsMsg(String absMsg);
}
