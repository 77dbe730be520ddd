package com.hs.framework.directory.search;

import java.util.List;

/**
 * Selects the users whose rank ID is in the list.
 */
public class RankIDKey extends SearchKey {

	private final List<String> rankIDs;

	public RankIDKey(List<String> rankIDs) {
		this.rankIDs = rankIDs;
	}

	public List<String> getRankIDs() {
		return rankIDs;
	}

	@Override
	public String toString() {
		return "RankIDKey" + (rankIDs == null ? "[]" : rankIDs.toString());
	}
}
