/*
 * A mutable bean for Auth: the interface exposes only getters, so the setters here are how values
 * get in. Fields start null and multi starts false until they are set.
 */
package com.hs.framework.directory.info.impl;

import com.hs.framework.directory.info.Auth;

/**
 * Plain bean implementation of {@link Auth}.
 */
public class AuthImpl implements Auth {

	private String code;

	private String name;

	private String description;

	/**
	 * Holds the raw type code; nothing here limits it to the values that Auth documents.
	 */
	private String type;

	private boolean multi;

	public AuthImpl() {
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public boolean isMulti() {
		return multi;
	}

	public void setMulti(boolean multi) {
		this.multi = multi;
	}
}
