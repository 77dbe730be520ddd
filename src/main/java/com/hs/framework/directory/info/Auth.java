package com.hs.framework.directory.info;

/**
 * A role (auth code).
 */
public interface Auth {

	String getCode();

	String getName();

	String getDescription();

	/**
	 * "0" user to self, "1" user to user, "2" user to dept, any other value a dept role.
	 */
	String getType();

	boolean isMulti();
}
