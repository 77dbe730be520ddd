/*
 * Holds one shared implementation of each of the twelve management DAO interfaces in static
 * fields, so any code can fetch them through the static getters. The setters are instance methods
 * that write those same static fields, so something must create an instance and call its setters
 * before the getters are used. Until a setter runs, its matching getter returns null.
 */
package com.hs.framework.directory.dao;

/**
 * 관리용 DAO 객체 보관 팩토리
 */
public class MngDAOFactory {

	/**
	 * Every field is static, so there is one value per class, not per instance. An assignment
	 * through any instance replaces the value all callers see.
	 */
	private static AuthMngDAO authMngDAO;
	
	private static DeptMngDAO deptMngDAO;
	
	private static PositionMngDAO positionMngDAO;
	
	private static RankMngDAO rankMngDAO;
	
	private static DutyMngDAO dutyMngDAO;
	
	private static UserAuthMngDAO userAuthMngDAO;
	
	private static UserMngDAO userMngDAO;
	
	private static BatchMngDAO batchMngDAO;
	
	private static CommunityMngDAO communityMngDAO;
	
	private static CommunityRequestMngDAO communityRequestMngDAO;
	
	private static DirGroupMngDAO dirGroupMngDAO;
	
	private static LinkageMngDAO linkageMngDAO;

	/**
	 * Returns whatever was last set. There is no lookup or creation here.
	 */
	public static AuthMngDAO getAuthMngDAO() {
		return authMngDAO;
	}

	/**
	 * The parameter has a trailing 1 so it does not shadow the static field it assigns. Calling it
	 * again replaces the earlier DAO for every caller.
	 */
	public void setAuthMngDAO(AuthMngDAO authMngDAO1) {
		authMngDAO = authMngDAO1;
	}

	public static DeptMngDAO getDeptMngDAO() {
		return deptMngDAO;
	}

	public void setDeptMngDAO(DeptMngDAO deptMngDAO1) {
		deptMngDAO = deptMngDAO1;
	}

	public static PositionMngDAO getPositionMngDAO() {
		return positionMngDAO;
	}

	public void setPositionMngDAO(PositionMngDAO positionMngDAO1) {
		positionMngDAO = positionMngDAO1;
	}

	public static RankMngDAO getRankMngDAO() {
		return rankMngDAO;
	}

	public void setRankMngDAO(RankMngDAO rankMngDAO1) {
		rankMngDAO = rankMngDAO1;
	}

	public static DutyMngDAO getDutyMngDAO() {
		return dutyMngDAO;
	}

	public void setDutyMngDAO(DutyMngDAO dutyMngDAO1) {
		dutyMngDAO = dutyMngDAO1;
	}

	public static UserAuthMngDAO getUserAuthMngDAO() {
		return userAuthMngDAO;
	}

	public void setUserAuthMngDAO(UserAuthMngDAO userAuthMngDAO1) {
		userAuthMngDAO = userAuthMngDAO1;
	}

	public static UserMngDAO getUserMngDAO() {
		return userMngDAO;
	}

	public void setUserMngDAO(UserMngDAO userMngDAO1) {
		userMngDAO = userMngDAO1;
	}

	public static BatchMngDAO getBatchMngDAO() {
		return batchMngDAO;
	}

	public void setBatchMngDAO(BatchMngDAO batchMngDAO1) {
		batchMngDAO = batchMngDAO1;
	}

	public static CommunityMngDAO getCommunityMngDAO() {
		return communityMngDAO;
	}

	public void setCommunityMngDAO(CommunityMngDAO communityMngDAO1) {
		communityMngDAO = communityMngDAO1;
	}

	public static CommunityRequestMngDAO getCommunityRequestMngDAO() {
		return communityRequestMngDAO;
	}

	public void setCommunityRequestMngDAO(
			CommunityRequestMngDAO communityRequestMngDAO1) {
		communityRequestMngDAO = communityRequestMngDAO1;
	}

	public static DirGroupMngDAO getDirGroupMngDAO() {
		return dirGroupMngDAO;
	}

	public void setDirGroupMngDAO(DirGroupMngDAO dirGroupMngDAO1) {
		dirGroupMngDAO = dirGroupMngDAO1;
	}

	public static LinkageMngDAO getLinkageMngDAO() {
		return linkageMngDAO;
	}

	/**
	 * Works like the other setters. A null argument clears the DAO, and getLinkageMngDAO then
	 * returns null.
	 */
	public void setLinkageMngDAO(LinkageMngDAO linkageMngDAO1) {
		linkageMngDAO = linkageMngDAO1;
	}
}
