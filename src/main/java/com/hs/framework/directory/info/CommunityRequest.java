/*
 * A read-only view of a community request, except for its request ID, which is the one property
 * with a setter. The request, approval and expiry dates are held as java.util.Date.
 */
package com.hs.framework.directory.info;

import java.util.Date;

/**
 * A request for a new community (a row of community_request).
 */
public interface CommunityRequest {

	String getCommunityRequestID();

	void setCommunityRequestID(String communityRequestID);

	String getCommunityID();

	String getCompanyName();

	String getCompanyNameEng();

	String getCompanyType();

	String getManagerName();

	String getEmail();

	String getPhone();

	String getMobilePhone();

	String getDomainFlag();

	String getDomain();

	int getUserCount();

	String getDefaultLocale();

	int getServiceMonths();

	String getRequestType();

	Date getRequestDate();

	Date getApprovedDate();

	Date getExpiredDate();

	String getStatus();
}
