/*
 * Keeps one read DAO per kind in static fields that instance setters write and static getters
 * read. The bean the wiring creates therefore fills state that OrgContext and every other static
 * caller in the class loader share. Each getter returns null until its setter has run, and a later
 * setter call on any instance replaces that DAO for every caller.
 */
package com.hs.framework.directory.dao;

/**
 * 조회용 DAO 객체 보관 팩토리. Like MngDAOFactory, each DAO sits in a static field that an instance
 * setter fills, so the wiring sets it once and every caller of the static getter sees it.
 */
public class DAOFactory {

	/**
	 * Unlike the other fields, this one is not read by OrgContext; it issues new IDs.
	 */
	private static IDDAO idDAO;

	private static UserDAO userDAO;

	private static DeptDAO deptDAO;

	private static PositionDAO positionDAO;

	private static RankDAO rankDAO;

	private static DutyDAO dutyDAO;

	private static AuthDAO authDAO;

	private static CommunityDAO communityDAO;

	private static CommunityRequestDAO communityRequestDAO;

	private static DirGroupDAO dirGroupDAO;

	public static IDDAO getIDDAO() {
		return idDAO;
	}

	/**
	 * An instance method that writes a static field; the suffix keeps the parameter from shadowing
	 * that field.
	 */
	public void setIDDAO(IDDAO idDAO1) {
		idDAO = idDAO1;
	}

	public static UserDAO getUserDAO() {
		return userDAO;
	}

	public void setUserDAO(UserDAO userDAO1) {
		userDAO = userDAO1;
	}

	public static DeptDAO getDeptDAO() {
		return deptDAO;
	}

	public void setDeptDAO(DeptDAO deptDAO1) {
		deptDAO = deptDAO1;
	}

	public static PositionDAO getPositionDAO() {
		return positionDAO;
	}

	public void setPositionDAO(PositionDAO positionDAO1) {
		positionDAO = positionDAO1;
	}

	public static RankDAO getRankDAO() {
		return rankDAO;
	}

	public void setRankDAO(RankDAO rankDAO1) {
		rankDAO = rankDAO1;
	}

	public static DutyDAO getDutyDAO() {
		return dutyDAO;
	}

	public void setDutyDAO(DutyDAO dutyDAO1) {
		dutyDAO = dutyDAO1;
	}

	public static AuthDAO getAuthDAO() {
		return authDAO;
	}

	public void setAuthDAO(AuthDAO authDAO1) {
		authDAO = authDAO1;
	}

	public static CommunityDAO getCommunityDAO() {
		return communityDAO;
	}

	public void setCommunityDAO(CommunityDAO communityDAO1) {
		communityDAO = communityDAO1;
	}

	public static CommunityRequestDAO getCommunityRequestDAO() {
		return communityRequestDAO;
	}

	public void setCommunityRequestDAO(CommunityRequestDAO communityRequestDAO1) {
		communityRequestDAO = communityRequestDAO1;
	}

	public static DirGroupDAO getDirGroupDAO() {
		return dirGroupDAO;
	}

	public void setDirGroupDAO(DirGroupDAO dirGroupDAO1) {
		dirGroupDAO = dirGroupDAO1;
	}
}
