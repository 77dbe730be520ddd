package com.hs.framework.directory.info;

/**
 * A department of a community.
 *
 * Status "1" normal, "4" deleted, "8" kept on add. The parent ID "000000000" marks the top level.
 */
public interface Dept {

	String getID();

	void setID(String id);

	String getCommunityID();

	void setCommunityID(String communityID);

	/**
	 * ID of the nearest company dept (a dept holding the "CMP" auth is its own company).
	 */
	String getCompanyID();

	void setCompanyID(String companyID);

	String getDeptCode();

	void setDeptCode(String deptCode);

	String getName();

	void setName(String name);

	String getNameEng();

	void setNameEng(String nameEng);

	/**
	 * "000000000" for the top level.
	 */
	String getParentID();

	void setParentID(String parentID);

	String getStatus();

	void setStatus(String status);

	/**
	 * ID of the dept in an external system.
	 */
	String getLinkID();

	void setLinkID(String linkID);

	String getEmail();

	/**
	 * Position among the siblings.
	 */
	int getSeq();

	void setSeq(int seq);
}
