/*
 * Holds one community's settings and counters as mutable fields, set one by one after the
 * no-argument constructor and read back unchanged by the getters. No setter checks its value
 * against another, so for example userCount is not held below maxUser here. The class keeps no
 * identity rule of its own, so equality stays Object's reference comparison.
 */
package com.hs.framework.directory.info.impl;

import com.hs.framework.directory.info.Community;

import java.util.Date;

/**
 * Plain bean implementation of {@link Community}.
 */
public class CommunityImpl implements Community {

	private String id;

	private String managerID;

	private String webport;

	private String firewallWebport;

	private String name;

	private String alias;

	private String phone;

	private String fax;

	private String homeUrl;

	private String email;

	private String defaultLocale;

	private String managerName;

	/**
	 * Both int counters read 0 until set, so an unset counter cannot be told apart from an
	 * explicit 0.
	 */
	private int maxUser;

	private int userCount;

	/**
	 * Stays null until setExpiryDate is called; the getter then returns the same Date object the
	 * caller passed, so mutating that object afterwards changes this community's expiry too.
	 */
	private Date expiryDate;

	public CommunityImpl() {
	}

	public String getID() {
		return id;
	}

	public void setID(String id) {
		this.id = id;
	}

	public String getManagerID() {
		return managerID;
	}

	public void setManagerID(String managerID) {
		this.managerID = managerID;
	}

	public String getWebport() {
		return webport;
	}

	public void setWebport(String webport) {
		this.webport = webport;
	}

	public String getFirewallWebport() {
		return firewallWebport;
	}

	public void setFirewallWebport(String firewallWebport) {
		this.firewallWebport = firewallWebport;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getFax() {
		return fax;
	}

	public void setFax(String fax) {
		this.fax = fax;
	}

	public String getHomeUrl() {
		return homeUrl;
	}

	public void setHomeUrl(String homeUrl) {
		this.homeUrl = homeUrl;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getDefaultLocale() {
		return defaultLocale;
	}

	public void setDefaultLocale(String defaultLocale) {
		this.defaultLocale = defaultLocale;
	}

	public String getManagerName() {
		return managerName;
	}

	public void setManagerName(String managerName) {
		this.managerName = managerName;
	}

	public int getMaxUser() {
		return maxUser;
	}

	/**
	 * Any int is stored, negative included, and no bound against userCount is applied.
	 */
	public void setMaxUser(int maxUser) {
		this.maxUser = maxUser;
	}

	public int getUserCount() {
		return userCount;
	}

	public void setUserCount(int userCount) {
		this.userCount = userCount;
	}

	public Date getExpiryDate() {
		return expiryDate;
	}

	public void setExpiryDate(Date expiryDate) {
		this.expiryDate = expiryDate;
	}
}
