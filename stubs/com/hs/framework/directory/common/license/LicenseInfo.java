/*
 * Stand-in for the licence component, which cannot be had here. It always refuses: there is no
 * licence, no key and no key generator, and no check passes.
 */
package com.hs.framework.directory.common.license;

import java.util.Date;

/**
 * Values of a licence; plain fields.
 */
public class LicenseInfo {

	private Date date;

	private int maxUser;

	private boolean openApi;

	private String ip;

	public LicenseInfo() {
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public void setMaxUser(int maxUser) {
		this.maxUser = maxUser;
	}

	public void setOpenApi(boolean openApi) {
		this.openApi = openApi;
	}

	public void setIP(String ip) {
		this.ip = ip;
	}

	public String getIP() {
		return ip;
	}
}
