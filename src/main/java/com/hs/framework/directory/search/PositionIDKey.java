package com.hs.framework.directory.search;

import java.util.List;

/**
 * Selects the users whose position ID is in the list.
 */
public class PositionIDKey extends SearchKey {

	private final List<String> positionIDs;

	public PositionIDKey(List<String> positionIDs) {
		this.positionIDs = positionIDs;
	}

	public List<String> getPositionIDs() {
		return positionIDs;
	}

	@Override
	public String toString() {
		return "PositionIDKey" + (positionIDs == null ? "[]" : positionIDs.toString());
	}
}
