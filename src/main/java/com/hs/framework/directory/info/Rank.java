/*
 * Every property has both a getter and a setter. The level is the only numeric one, beside the
 * string ID, code and names.
 */
package com.hs.framework.directory.info;

/**
 * A rank of a community.
 */
public interface Rank {

	String getID();

	void setID(String id);

	String getCommunityID();

	void setCommunityID(String communityID);

	String getCode();

	void setCode(String code);

	String getName();

	void setName(String name);

	String getNameEng();

	void setNameEng(String nameEng);

	int getLevel();

	void setLevel(int level);
}
