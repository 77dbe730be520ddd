package com.hs.framework.directory.info;

/**
 * A directory group.
 *
 * Type "H" is a hierarchy (top level), "G" a group inside a hierarchy.
 */
public interface DirGroup {

	String getID();

	void setID(String id);

	String getCommunityID();

	void setCommunityID(String communityID);

	/**
	 * "H" hierarchy or "G" group.
	 */
	String getType();

	void setType(String type);

	/**
	 * ID of the top hierarchy; "000000000" for a hierarchy itself.
	 */
	String getHierarchyID();

	void setHierarchyID(String hierarchyID);

	String getStatus();

	void setStatus(String status);

	String getName();

	String getParentID();

	int getSeq();
}
