/*
 * Records one request concerning a community: the applicant's company and contact details, the
 * requested size and term, three dates and a status string. Every field is independent, so setting
 * approvedDate or status moves no other field, and no date is computed from serviceMonths;
 * whatever writes the request must keep these consistent itself. After the no-argument constructor
 * the fields start as null, or 0 for the two ints.
 */
package com.hs.framework.directory.info.impl;

import com.hs.framework.directory.info.CommunityRequest;

import java.util.Date;

/**
 * Plain bean implementation of {@link CommunityRequest}.
 */
public class CommunityRequestImpl implements CommunityRequest {

	private String communityRequestID;

	/**
	 * Independent of communityRequestID; neither is filled from the other.
	 */
	private String communityID;

	private String companyName;

	private String companyNameEng;

	private String companyType;

	private String managerName;

	private String email;

	private String phone;

	private String mobilePhone;

	/**
	 * domainFlag and domain are separate strings: the flag is not derived from whether domain is
	 * set, and no check ties them together.
	 */
	private String domainFlag;

	private String domain;

	private int userCount;

	private String defaultLocale;

	/**
	 * A plain count with no unit conversion; for example 12 stays 12, and expiredDate is not
	 * derived from it.
	 */
	private int serviceMonths;

	private String requestType;

	/**
	 * Each of the three Date fields stays null until its setter runs, and each setter keeps the
	 * caller's Date object itself, not a copy.
	 */
	private Date requestDate;

	private Date approvedDate;

	private Date expiredDate;

	/**
	 * A free-form string; no set of allowed values is enforced here.
	 */
	private String status;

	public CommunityRequestImpl() {
	}

	public String getCommunityRequestID() {
		return communityRequestID;
	}

	public void setCommunityRequestID(String communityRequestID) {
		this.communityRequestID = communityRequestID;
	}

	public String getCommunityID() {
		return communityID;
	}

	public void setCommunityID(String communityID) {
		this.communityID = communityID;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getCompanyNameEng() {
		return companyNameEng;
	}

	public void setCompanyNameEng(String companyNameEng) {
		this.companyNameEng = companyNameEng;
	}

	public String getCompanyType() {
		return companyType;
	}

	public void setCompanyType(String companyType) {
		this.companyType = companyType;
	}

	public String getManagerName() {
		return managerName;
	}

	public void setManagerName(String managerName) {
		this.managerName = managerName;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getMobilePhone() {
		return mobilePhone;
	}

	public void setMobilePhone(String mobilePhone) {
		this.mobilePhone = mobilePhone;
	}

	public String getDomainFlag() {
		return domainFlag;
	}

	public void setDomainFlag(String domainFlag) {
		this.domainFlag = domainFlag;
	}

	public String getDomain() {
		return domain;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

	public int getUserCount() {
		return userCount;
	}

	public void setUserCount(int userCount) {
		this.userCount = userCount;
	}

	public String getDefaultLocale() {
		return defaultLocale;
	}

	public void setDefaultLocale(String defaultLocale) {
		this.defaultLocale = defaultLocale;
	}

	public int getServiceMonths() {
		return serviceMonths;
	}

	public void setServiceMonths(int serviceMonths) {
		this.serviceMonths = serviceMonths;
	}

	public String getRequestType() {
		return requestType;
	}

	public void setRequestType(String requestType) {
		this.requestType = requestType;
	}

	public Date getRequestDate() {
		return requestDate;
	}

	public void setRequestDate(Date requestDate) {
		this.requestDate = requestDate;
	}

	public Date getApprovedDate() {
		return approvedDate;
	}

	public void setApprovedDate(Date approvedDate) {
		this.approvedDate = approvedDate;
	}

	public Date getExpiredDate() {
		return expiredDate;
	}

	public void setExpiredDate(Date expiredDate) {
		this.expiredDate = expiredDate;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
