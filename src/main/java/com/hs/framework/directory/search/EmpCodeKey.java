package com.hs.framework.directory.search;

/**
 * Selects the user with the given employee code.
 */
public class EmpCodeKey extends SearchKey {

	private final String empCode;

	private final boolean ignoreCase;

	/**
	 * Matches the employee code exactly (case sensitive).
	 */
	public EmpCodeKey(String empCode) {
		this(empCode, false);
	}

	/**
	 * @param empCode employee code
	 * @param ignoreCase true to match the employee code ignoring case
	 */
	public EmpCodeKey(String empCode, boolean ignoreCase) {
		this.empCode = empCode;
		this.ignoreCase = ignoreCase;
	}

	public String getEmpCode() {
		return empCode;
	}

	public boolean isIgnoreCase() {
		return ignoreCase;
	}

	@Override
	public String toString() {
		return "EmpCodeKey[" + empCode + ", " + ignoreCase + "]";
	}
}
