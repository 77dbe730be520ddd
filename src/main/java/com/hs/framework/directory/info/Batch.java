package com.hs.framework.directory.info;

import java.util.Date;

/**
 * One row of a batch import.
 *
 * Type: "0" user, "1" dept, "2" position, "3" rank, "4" duty, "5" auth, "L" lock row.
 * Status: "0" waiting, "1" done, "2" in progress, "3" failed, "L" lock.
 */
public interface Batch {

	String getID();

	void setID(String id);

	String getCommunityID();

	void setCommunityID(String communityID);

	String getType();

	void setType(String type);

	/**
	 * "0" add, "1" modify, "2" delete, "4" add or modify, "L" lock.
	 */
	String getOpType();

	void setOpType(String opType);

	String getStatus();

	void setStatus(String status);

	String getName();

	void setName(String name);

	/**
	 * The row's fields as translated text.
	 */
	String getData();

	void setData(String data);

	/**
	 * The raw line of the import file.
	 */
	String getLineValue();

	void setLineValue(String lineValue);

	String getErrorType();

	void setErrorType(String errorType);

	/**
	 * ID of the object created or changed by the row.
	 */
	String getObjectID();

	void setObjectID(String objectID);

	/**
	 * Whether the row has as many fields as the header.
	 */
	boolean isMatch();

	void setMatch(boolean match);

	Date getProcessDate();

	void setProcessDate(Date processDate);
}
