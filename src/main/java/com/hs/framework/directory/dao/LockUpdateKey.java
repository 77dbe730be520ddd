package com.hs.framework.directory.dao;

/**
 * Locks or unlocks the users.
 */
public class LockUpdateKey extends UpdateKey {

	private final boolean lock;

	/**
	 * @param lock true to lock, false to unlock
	 */
	public LockUpdateKey(boolean lock) {
		this.lock = lock;
	}

	public boolean isLock() {
		return lock;
	}

	@Override
	public String toString() {
		return "LockUpdateKey[" + lock + "]";
	}
}
