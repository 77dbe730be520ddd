package com.hs.framework.directory.search;

import java.util.List;

/**
 * Selects the objects whose status is in the list, e.g. ["1", "8"].
 */
public class StatusKey extends SearchKey {

	private final List<String> statuses;

	public StatusKey(List<String> statuses) {
		this.statuses = statuses;
	}

	public List<String> getStatuses() {
		return statuses;
	}

	@Override
	public String toString() {
		return "StatusKey" + (statuses == null ? "[]" : statuses.toString());
	}
}
