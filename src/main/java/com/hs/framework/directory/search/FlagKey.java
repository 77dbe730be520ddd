package com.hs.framework.directory.search;

/**
 * Selects the users whose flag bits contain (or do not contain) the given bit.
 */
public class FlagKey extends SearchKey {

	private final int flag;

	private final boolean set;

	/**
	 * @param flag flag bit, e.g. 0x10000000
	 * @param set true for users with the bit set, false for users without it
	 */
	public FlagKey(int flag, boolean set) {
		this.flag = flag;
		this.set = set;
	}

	public int getFlag() {
		return flag;
	}

	public boolean isSet() {
		return set;
	}

	@Override
	public String toString() {
		return "FlagKey[" + flag + ", " + set + "]";
	}
}
