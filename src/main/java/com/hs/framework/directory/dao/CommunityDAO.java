package com.hs.framework.directory.dao;

import com.hs.framework.directory.info.Community;

import java.util.List;

/**
 * 커뮤니티 조회 DAO. A lookup that finds nothing returns null.
 */
public interface CommunityDAO {

	/**
	 * The community with its user count (users whose status is not "4").
	 */
	public Community getCommunity(String communityID);

	public Community getCommunityByName(String name);

	public Community getCommunityByAlias(String alias);

	public List<Community> getCommunityList();
}
