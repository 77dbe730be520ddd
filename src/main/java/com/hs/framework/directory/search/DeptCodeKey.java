package com.hs.framework.directory.search;

/**
 * Selects the dept with the given dept code within the community.
 */
public class DeptCodeKey extends SearchKey {

	private final String deptCode;

	public DeptCodeKey(String deptCode) {
		this.deptCode = deptCode;
	}

	public String getDeptCode() {
		return deptCode;
	}

	@Override
	public String toString() {
		return "DeptCodeKey[" + deptCode + "]";
	}
}
