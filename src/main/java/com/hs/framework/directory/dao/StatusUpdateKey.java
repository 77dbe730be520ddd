package com.hs.framework.directory.dao;

/**
 * Sets the status of the users, e.g. "1" normal or "8" rejected.
 */
public class StatusUpdateKey extends UpdateKey {

	private final String status;

	public StatusUpdateKey(String status) {
		this.status = status;
	}

	public String getStatus() {
		return status;
	}

	@Override
	public String toString() {
		return "StatusUpdateKey[" + status + "]";
	}
}
