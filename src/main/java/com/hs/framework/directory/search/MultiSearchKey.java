package com.hs.framework.directory.search;

import java.util.ArrayList;
import java.util.List;

/**
 * Combines several keys with AND.
 */
public class MultiSearchKey extends SearchKey {

	private final List<SearchKey> keys = new ArrayList<SearchKey>();

	public MultiSearchKey() {
	}

	/**
	 * Adds a key that must also match.
	 */
	public void add(SearchKey key) {
		keys.add(key);
	}

	/**
	 * @return the keys in the order they were added
	 */
	public List<SearchKey> getKeys() {
		return keys;
	}

	@Override
	public String toString() {
		return "MultiSearchKey" + keys;
	}
}
