package com.hs.framework.directory.dao;

import com.hs.framework.directory.info.Rank;

import java.util.List;

/**
 * 직급 조회 DAO. A lookup that finds nothing returns null.
 */
public interface RankDAO {

	public Rank getRank(String rankID);

	public Rank getRankByCode(String communityID, String code);

	public Rank getRankByName(String communityID, String name);

	public List<Rank> getRankList(List<String> rankIDs);

	/**
	 * True when a rank of the community has the name as its name or English name.
	 */
	public boolean existRankByName(String communityID, String name);
}
