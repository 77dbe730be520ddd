package com.hs.framework.directory.search;

import java.util.List;

/**
 * Selects the depts whose ID is in the list.
 */
public class DeptIDKey extends SearchKey {

	private final List<String> deptIDs;

	public DeptIDKey(List<String> deptIDs) {
		this.deptIDs = deptIDs;
	}

	public List<String> getDeptIDs() {
		return deptIDs;
	}

	@Override
	public String toString() {
		return "DeptIDKey" + (deptIDs == null ? "[]" : deptIDs.toString());
	}
}
