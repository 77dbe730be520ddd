package com.hs.framework.directory.search;

/**
 * Selects the object with the given external link ID.
 */
public class LinkIDKey extends SearchKey {

	private final String linkID;

	public LinkIDKey(String linkID) {
		this.linkID = linkID;
	}

	public String getLinkID() {
		return linkID;
	}

	@Override
	public String toString() {
		return "LinkIDKey[" + linkID + "]";
	}
}
