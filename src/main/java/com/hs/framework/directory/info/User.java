package com.hs.framework.directory.info;

import java.util.Date;

/**
 * A user (employee) of a community.
 *
 * Status "1" normal, "4" deleted, "8" other non-deleted state (a rejected external user).
 */
public interface User {

	String getID();

	void setID(String id);

	String getCommunityID();

	void setCommunityID(String communityID);

	String getDeptID();

	void setDeptID(String deptID);

	/**
	 * Copy of the name of the user's dept.
	 */
	String getDeptName();

	void setDeptName(String deptName);

	String getName();

	void setName(String name);

	/**
	 * "1" normal, "4" deleted, "8" other non-deleted state.
	 */
	String getStatus();

	void setStatus(String status);

	/**
	 * Employee code.
	 */
	String getEmpCode();

	void setEmpCode(String empCode);

	String getPositionID();

	void setPositionID(String positionID);

	String getRankID();

	void setRankID(String rankID);

	String getDutyID();

	void setDutyID(String dutyID);

	String getLoginID();

	void setLoginID(String loginID);

	String getLoginPassword();

	void setLoginPassword(String loginPassword);

	String getPhone();

	void setPhone(String phone);

	String getEmail();

	void setEmail(String email);

	String getMobilePhone();

	void setMobilePhone(String mobilePhone);

	String getPicturePath();

	void setPicturePath(String picturePath);

	/**
	 * ID of the user in an external system.
	 */
	String getLinkID();

	void setLinkID(String linkID);

	String getBusiness();

	void setBusiness(String business);

	String getNameEng();

	void setNameEng(String nameEng);

	String getFax();

	void setFax(String fax);

	String getClientIPAddr();

	void setClientIPAddr(String clientIPAddr);

	/**
	 * ID of the company dept the user belongs to.
	 */
	String getCompanyID();

	void setCompanyID(String companyID);

	String getExtPhone();

	void setExtPhone(String extPhone);

	String getExtPhoneHead();

	void setExtPhoneHead(String extPhoneHead);

	String getExtPhoneExch();

	void setExtPhoneExch(String extPhoneExch);

	String getPhyPhone();

	void setPhyPhone(String phyPhone);

	String getFwdPhone();

	void setFwdPhone(String fwdPhone);

	/**
	 * Display name of the user's position, filled by queries.
	 */
	String getPositionName();

	/**
	 * Display name of the user's rank, filled by queries.
	 */
	String getRankName();

	/**
	 * Display name of the user's duty, filled by queries.
	 */
	String getDutyName();

	int getSecurityLevel();

	void setSecurityLevel(int securityLevel);

	/**
	 * Position among the users of the dept; a value below 0 means keep or append.
	 */
	int getSeq();

	void setSeq(int seq);

	int getPhoneRuleID();

	void setPhoneRuleID(int phoneRuleID);

	/**
	 * Mailbox capacity; a value below 0 means the default.
	 */
	int getCapacity();

	void setCapacity(int capacity);

	/**
	 * Cloud folder capacity; a value below 0 means the default.
	 */
	int getCloudfolderCapacity();

	void setCloudfolderCapacity(int cloudfolderCapacity);

	boolean isAbsent();

	void setAbsent(boolean absent);

	boolean isLock();

	void setLock(boolean lock);

	boolean isOtherOffice();

	void setOtherOffice(boolean otherOffice);

	Date getExpireDate();

	void setExpireDate(Date expireDate);

	Date getPasswordDate();

	void setPasswordDate(Date passwordDate);
}
