/*
 * Only the ID, the manager ID and the two web ports have setters. Every other property is
 * read-only through this type, so changing one needs the implementing class.
 */
package com.hs.framework.directory.info;

import java.util.Date;

/**
 * A community (tenant). "001000000" is the system community.
 */
public interface Community {

	String getID();

	void setID(String id);

	String getManagerID();

	void setManagerID(String managerID);

	String getWebport();

	void setWebport(String webport);

	String getFirewallWebport();

	void setFirewallWebport(String firewallWebport);

	String getName();

	String getAlias();

	String getPhone();

	String getFax();

	String getHomeUrl();

	String getEmail();

	String getDefaultLocale();

	String getManagerName();

	int getMaxUser();

	/**
	 * Number of registered users.
	 */
	int getUserCount();

	Date getExpiryDate();
}
