package com.hs.framework.directory.search;

import java.util.List;

/**
 * Selects the users whose duty ID is in the list.
 */
public class DutyIDKey extends SearchKey {

	private final List<String> dutyIDs;

	public DutyIDKey(List<String> dutyIDs) {
		this.dutyIDs = dutyIDs;
	}

	public List<String> getDutyIDs() {
		return dutyIDs;
	}

	@Override
	public String toString() {
		return "DutyIDKey" + (dutyIDs == null ? "[]" : dutyIDs.toString());
	}
}
