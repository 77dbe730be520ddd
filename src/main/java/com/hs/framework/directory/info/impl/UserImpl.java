/*
 * Holds one user's directory record: identity and community, a department reference with a stored
 * department name, position, rank and duty IDs each paired with a name field, login values,
 * contact and phone fields, limits, flags and two dates. The ID fields and their name fields are
 * kept separately, so changing deptID, positionID, rankID or dutyID leaves the matching name as it
 * was until it is set too. Callers build the record with the no-argument constructor and setters.
 * Nothing validates or derives values, and most fields start null, 0 or false, with the exceptions
 * noted on them.
 */
package com.hs.framework.directory.info.impl;

import com.hs.framework.directory.info.User;

import java.util.Date;

/**
 * Plain bean implementation of {@link User}.
 */
public class UserImpl implements User {

	private String id;

	private String communityID;

	private String deptID;

	/**
	 * Not derived from deptID, so a caller that moves the user must set both fields or the name no
	 * longer matches.
	 */
	private String deptName;

	private String name;

	private String status;

	private String empCode;

	private String positionID;

	private String rankID;

	private String dutyID;

	private String loginID;

	/**
	 * Stored and returned as given, with no transformation in this class.
	 */
	private String loginPassword;

	private String phone;

	/**
	 * "" when the user has no mailbox: the mail links treat only the empty string so.
	 */
	private String email = "";

	private String mobilePhone;

	private String picturePath;

	private String linkID;

	private String business;

	private String nameEng;

	private String fax;

	/**
	 * A plain string; no address format is checked.
	 */
	private String clientIPAddr;

	private String companyID;

	private String extPhone;

	/**
	 * extPhone, extPhoneHead and extPhoneExch are separate strings; none is assembled from the
	 * others here.
	 */
	private String extPhoneHead;

	private String extPhoneExch;

	private String phyPhone;

	private String fwdPhone;

	/**
	 * positionName, rankName and dutyName are stored apart from positionID, rankID and dutyID;
	 * setting an ID leaves its name unchanged.
	 */
	private String positionName;

	private String rankName;

	private String dutyName;

	/**
	 * Reads 0 until set; any int is accepted.
	 */
	private int securityLevel;

	/**
	 * Starts at -1, not 0, so a value that was never set reads -1 rather than the 0 of the other
	 * int fields here.
	 */
	private int seq = -1;

	/**
	 * Unlike seq and the two capacities, this starts at 0.
	 */
	private int phoneRuleID;

	/**
	 * capacity and cloudfolderCapacity also start at -1; any value that is set, 0 or negative
	 * included, is stored unchanged.
	 */
	private int capacity = -1;

	private int cloudfolderCapacity = -1;

	/**
	 * The three flags start false and are independent: setting lock does not touch absent or
	 * otherOffice.
	 */
	private boolean absent;

	private boolean lock;

	private boolean otherOffice;

	/**
	 * Both dates start null and are kept by reference, so mutating the passed Date later changes
	 * what the getter returns.
	 */
	private Date expireDate;

	private Date passwordDate;

	public UserImpl() {
	}

	public String getID() {
		return id;
	}

	public void setID(String id) {
		this.id = id;
	}

	public String getCommunityID() {
		return communityID;
	}

	public void setCommunityID(String communityID) {
		this.communityID = communityID;
	}

	public String getDeptID() {
		return deptID;
	}

	public void setDeptID(String deptID) {
		this.deptID = deptID;
	}

	public String getDeptName() {
		return deptName;
	}

	public void setDeptName(String deptName) {
		this.deptName = deptName;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getEmpCode() {
		return empCode;
	}

	public void setEmpCode(String empCode) {
		this.empCode = empCode;
	}

	public String getPositionID() {
		return positionID;
	}

	public void setPositionID(String positionID) {
		this.positionID = positionID;
	}

	public String getRankID() {
		return rankID;
	}

	public void setRankID(String rankID) {
		this.rankID = rankID;
	}

	public String getDutyID() {
		return dutyID;
	}

	public void setDutyID(String dutyID) {
		this.dutyID = dutyID;
	}

	public String getLoginID() {
		return loginID;
	}

	public void setLoginID(String loginID) {
		this.loginID = loginID;
	}

	public String getLoginPassword() {
		return loginPassword;
	}

	public void setLoginPassword(String loginPassword) {
		this.loginPassword = loginPassword;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getEmail() {
		return email;
	}

	/**
	 * Accepts null, which replaces the empty-string default.
	 */
	public void setEmail(String email) {
		this.email = email;
	}

	public String getMobilePhone() {
		return mobilePhone;
	}

	public void setMobilePhone(String mobilePhone) {
		this.mobilePhone = mobilePhone;
	}

	public String getPicturePath() {
		return picturePath;
	}

	public void setPicturePath(String picturePath) {
		this.picturePath = picturePath;
	}

	public String getLinkID() {
		return linkID;
	}

	public void setLinkID(String linkID) {
		this.linkID = linkID;
	}

	public String getBusiness() {
		return business;
	}

	public void setBusiness(String business) {
		this.business = business;
	}

	public String getNameEng() {
		return nameEng;
	}

	public void setNameEng(String nameEng) {
		this.nameEng = nameEng;
	}

	public String getFax() {
		return fax;
	}

	public void setFax(String fax) {
		this.fax = fax;
	}

	public String getClientIPAddr() {
		return clientIPAddr;
	}

	public void setClientIPAddr(String clientIPAddr) {
		this.clientIPAddr = clientIPAddr;
	}

	public String getCompanyID() {
		return companyID;
	}

	public void setCompanyID(String companyID) {
		this.companyID = companyID;
	}

	public String getExtPhone() {
		return extPhone;
	}

	public void setExtPhone(String extPhone) {
		this.extPhone = extPhone;
	}

	public String getExtPhoneHead() {
		return extPhoneHead;
	}

	public void setExtPhoneHead(String extPhoneHead) {
		this.extPhoneHead = extPhoneHead;
	}

	public String getExtPhoneExch() {
		return extPhoneExch;
	}

	public void setExtPhoneExch(String extPhoneExch) {
		this.extPhoneExch = extPhoneExch;
	}

	public String getPhyPhone() {
		return phyPhone;
	}

	public void setPhyPhone(String phyPhone) {
		this.phyPhone = phyPhone;
	}

	public String getFwdPhone() {
		return fwdPhone;
	}

	public void setFwdPhone(String fwdPhone) {
		this.fwdPhone = fwdPhone;
	}

	public String getPositionName() {
		return positionName;
	}

	public void setPositionName(String positionName) {
		this.positionName = positionName;
	}

	public String getRankName() {
		return rankName;
	}

	public void setRankName(String rankName) {
		this.rankName = rankName;
	}

	public String getDutyName() {
		return dutyName;
	}

	public void setDutyName(String dutyName) {
		this.dutyName = dutyName;
	}

	public int getSecurityLevel() {
		return securityLevel;
	}

	public void setSecurityLevel(int securityLevel) {
		this.securityLevel = securityLevel;
	}

	public int getSeq() {
		return seq;
	}

	public void setSeq(int seq) {
		this.seq = seq;
	}

	public int getPhoneRuleID() {
		return phoneRuleID;
	}

	/**
	 * Stored as a plain int; no rule it identifies is looked up here.
	 */
	public void setPhoneRuleID(int phoneRuleID) {
		this.phoneRuleID = phoneRuleID;
	}

	public int getCapacity() {
		return capacity;
	}

	public void setCapacity(int capacity) {
		this.capacity = capacity;
	}

	public int getCloudfolderCapacity() {
		return cloudfolderCapacity;
	}

	public void setCloudfolderCapacity(int cloudfolderCapacity) {
		this.cloudfolderCapacity = cloudfolderCapacity;
	}

	public boolean isAbsent() {
		return absent;
	}

	public void setAbsent(boolean absent) {
		this.absent = absent;
	}

	/**
	 * The is-prefixed boolean getter follows the JavaBeans form, so bean tools see a property
	 * named lock.
	 */
	public boolean isLock() {
		return lock;
	}

	public void setLock(boolean lock) {
		this.lock = lock;
	}

	public boolean isOtherOffice() {
		return otherOffice;
	}

	public void setOtherOffice(boolean otherOffice) {
		this.otherOffice = otherOffice;
	}

	public Date getExpireDate() {
		return expireDate;
	}

	public void setExpireDate(Date expireDate) {
		this.expireDate = expireDate;
	}

	public Date getPasswordDate() {
		return passwordDate;
	}

	public void setPasswordDate(Date passwordDate) {
		this.passwordDate = passwordDate;
	}
}
