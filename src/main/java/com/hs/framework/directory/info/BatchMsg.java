/*
 * Getter and setter pairs over five properties; the type declares data access only, with no
 * behaviour.
 */
package com.hs.framework.directory.info;

import java.util.Date;

/**
 * An error message of a failed batch row.
 */
public interface BatchMsg {

	String getCommunityID();

	void setCommunityID(String communityID);

	String getBatchID();

	void setBatchID(String batchID);

	String getSummary();

	void setSummary(String summary);

	String getMessage();

	void setMessage(String message);

	Date getMsgDate();

	void setMsgDate(Date msgDate);
}
