package com.hs.framework.directory.info;

/**
 * A position (job title) of a community.
 */
public interface Position {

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

	/**
	 * ID of the position in an external system.
	 */
	String getLinkID();

	void setLinkID(String linkID);

	int getSecurityLevel();

	void setSecurityLevel(int securityLevel);
}
