/*
 * Every property has both a getter and a setter; the type only carries data and has no behaviour.
 */
package com.hs.framework.directory.info;

/**
 * A duty of a community.
 */
public interface Duty {

	String getID();

	void setID(String id);

	String getCommunityID();

	void setCommunityID(String communityID);

	String getCode();

	void setCode(String code);

	String getName();

	void setName(String name);

	int getSeq();

	void setSeq(int seq);
}
