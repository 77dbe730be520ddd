/*
 * Each method fetches its DAO from DAOFactory's static getter at call time and delegates one call,
 * so behaviour follows whatever DAO the wiring last set. A getter that is still null makes the
 * call fail with NullPointerException. Single-object getters route the DAO result through found,
 * which turns null into an OrgException. Many exist methods run the same lookups and test for null
 * instead, so they don't throw for a missing object. List methods hand back the DAO's list
 * untouched, and setAbsence and the three delete methods write through UserDAO.
 */
package com.hs.framework.directory.context;

import com.hs.framework.directory.dao.DAOFactory;
import com.hs.framework.directory.info.Absence;
import com.hs.framework.directory.info.Auth;
import com.hs.framework.directory.info.Community;
import com.hs.framework.directory.info.Dept;
import com.hs.framework.directory.info.DirGroup;
import com.hs.framework.directory.info.Duty;
import com.hs.framework.directory.info.Position;
import com.hs.framework.directory.info.Rank;
import com.hs.framework.directory.info.User;
import com.hs.framework.directory.info.UserAuth;
import com.hs.framework.directory.search.SearchKey;

import java.util.Date;
import java.util.List;

/**
 * Read side of the directory: lookups, lists and exist checks over the DAOs of DAOFactory. It
 * holds no state of its own, so any instance works once the wiring has filled DAOFactory. A
 * lookup that finds nothing throws OrgException 1204. In the list and key lookups, scope 0 means
 * the whole community (every community when communityID is null), 1 the direct children of the
 * parent (the users of the department) and 2 everything below it; the trailing flag includes
 * deleted objects (status "4").
 */
public class OrgContext {

	/**
	 * Error code for a lookup that finds nothing; it is the same 1204 that OrgException documents
	 * as not found.
	 */
	private static final int NOT_FOUND = 1204;

	/**
	 * A non-null object is returned unchanged. Null becomes OrgException 1204, whose message joins
	 * what and the key's string form: what "Rank code" with key "R1" gives "Rank code[R1] not
	 * found."
	 */
	private static <T> T found(T object, String what, Object key) throws OrgException {
		if (object == null) {
			throw new OrgException(NOT_FOUND, what + "[" + key + "] not found.");
		}
		return object;
	}

	// 권한

	public Auth getRole(String authCode) throws OrgException {
		// Same lookup as existAuth, but a missing code throws instead of returning false.
		return found(DAOFactory.getAuthDAO().getAuth(authCode), "Auth", authCode);
	}

	public boolean existAuth(String authCode) {
		return DAOFactory.getAuthDAO().getAuth(authCode) != null;
	}

	public boolean isRoleInUse(String authCode) {
		return DAOFactory.getAuthDAO().isAuthInUse(authCode);
	}

	/**
	 * A null relID matches every relID, so a grant under any relation counts; the result is true
	 * when the DAO list is not empty.
	 */
	public boolean isUserInRole(String userID, String authCode) {
		return !DAOFactory.getAuthDAO().getUserAuthList(userID, null, authCode).isEmpty();
	}

	/**
	 * Every grant of the auth to the user across all relIDs, because relID goes as null.
	 */
	public List<UserAuth> getUserRoleList(String userID, String auth) {
		return DAOFactory.getAuthDAO().getUserAuthList(userID, null, auth);
	}

	/**
	 * Same as the two-argument form but narrowed to one relID; the raw List holds the UserAuth
	 * rows of the same DAO call.
	 */
	public List getUserRoleList(String userID, String relID, String auth) {
		return DAOFactory.getAuthDAO().getUserAuthList(userID, relID, auth);
	}

	// 부서

	public Dept getDept(String deptID) throws OrgException {
		// A missing ID throws OrgException 1204 instead of returning null as the DAO does.
		return found(DAOFactory.getDeptDAO().getDept(deptID), "Dept", deptID);
	}

	public Dept getDept(String communityID, SearchKey key, boolean includeDeleted) throws OrgException {
		// The message shows the SearchKey's string form as the key; with includeDeleted false, a
		// match with status "4" counts as not found.
		return found(DAOFactory.getDeptDAO().getDept(communityID, key, includeDeleted), "Dept", key);
	}

	public List<Dept> getDeptList(String communityID, String parentID, int scope, SearchKey key, boolean includeDeleted) {
		// No not-found check here: the list comes back exactly as the DAO returns it.
		return DAOFactory.getDeptDAO().getDeptList(communityID, parentID, scope, key, includeDeleted);
	}

	/**
	 * The community's top departments, the root first.
	 */
	public List getRootDeptByComminityID(String communityID) {
		return DAOFactory.getDeptDAO().getRootDeptList(communityID);
	}

	public boolean existDept(String deptID) {
		// Same lookup as getDept(String), tested against null, so a missing department gives false
		// instead of 1204.
		return DAOFactory.getDeptDAO().getDept(deptID) != null;
	}

	public boolean existDeptByCode(String communityID, String deptCode) {
		return DAOFactory.getDeptDAO().existDeptByCode(communityID, deptCode);
	}

	/**
	 * True when a department under parentID has the name as its name or English name.
	 */
	public boolean existDeptByName(String communityID, String parentID, String name) {
		return DAOFactory.getDeptDAO().existDeptByName(communityID, parentID, name);
	}

	// 직위

	public Position getPosition(String positionID) throws OrgException {
		return found(DAOFactory.getPositionDAO().getPosition(positionID), "Position", positionID);
	}

	/**
	 * The position of the community with the code.
	 */
	public Position getPosition(String communityID, String code) throws OrgException {
		// The message labels differ by lookup ("Position code", "Position name", "Position link
		// ID"), so the thrown text tells which field missed.
		return found(DAOFactory.getPositionDAO().getPositionByCode(communityID, code), "Position code", code);
	}

	public Position getPositionByName(String communityID, String name) throws OrgException {
		return found(DAOFactory.getPositionDAO().getPositionByName(communityID, name), "Position name", name);
	}

	public Position getPositionByLinkID(String communityID, String linkID) throws OrgException {
		return found(DAOFactory.getPositionDAO().getPositionByLinkID(communityID, linkID), "Position link ID", linkID);
	}

	public List<Position> getPositionList(List ids) {
		// ids must hold String IDs; the cast is unchecked, so a wrong element type is not caught
		// at this point.
		return DAOFactory.getPositionDAO().getPositionList((List<String>) ids);
	}

	public List<Position> getPositionList(String communityID) {
		return DAOFactory.getPositionDAO().getPositionList(communityID);
	}

	public boolean existPosition(String positionID) {
		return DAOFactory.getPositionDAO().getPosition(positionID) != null;
	}

	public boolean existPositionByCode(String communityID, String code) {
		// Reuses the by-code lookup and tests it for null, while the by-name check goes to a
		// dedicated DAO method.
		return DAOFactory.getPositionDAO().getPositionByCode(communityID, code) != null;
	}

	/**
	 * True when a position has the name as its name or English name.
	 */
	public boolean existPositionByName(String communityID, String name) {
		return DAOFactory.getPositionDAO().existPositionByName(communityID, name, true);
	}

	/**
	 * With checkNameEng, English names count as well.
	 */
	public boolean existPositionByName(String communityID, String name, boolean checkNameEng) {
		return DAOFactory.getPositionDAO().existPositionByName(communityID, name, checkNameEng);
	}

	// 직급

	public Rank getRank(String rankID) throws OrgException {
		return found(DAOFactory.getRankDAO().getRank(rankID), "Rank", rankID);
	}

	public Rank getRankByCode(String communityID, String code) throws OrgException {
		// Throws 1204 labelled "Rank code" when the community has no rank with the code.
		return found(DAOFactory.getRankDAO().getRankByCode(communityID, code), "Rank code", code);
	}

	public Rank getRankByName(String communityID, String name) throws OrgException {
		return found(DAOFactory.getRankDAO().getRankByName(communityID, name), "Rank name", name);
	}

	public List<Rank> getRankList(List ids) {
		// Same unchecked cast of the raw ids as getPositionList.
		return DAOFactory.getRankDAO().getRankList((List<String>) ids);
	}

	public boolean existRank(String rankID) {
		return DAOFactory.getRankDAO().getRank(rankID) != null;
	}

	public boolean existRankByCode(String communityID, String code) {
		return DAOFactory.getRankDAO().getRankByCode(communityID, code) != null;
	}

	public boolean existRankByName(String communityID, String name) {
		return DAOFactory.getRankDAO().existRankByName(communityID, name);
	}

	// 직책

	public Duty getDuty(String dutyID) throws OrgException {
		return found(DAOFactory.getDutyDAO().getDuty(dutyID), "Duty", dutyID);
	}

	public Duty getDutyByCode(String communityID, String code) throws OrgException {
		return found(DAOFactory.getDutyDAO().getDutyByCode(communityID, code), "Duty code", code);
	}

	public Duty getDutyByName(String communityID, String name) throws OrgException {
		return found(DAOFactory.getDutyDAO().getDutyByName(communityID, name), "Duty name", name);
	}

	public List<Duty> getDutyList(List ids) {
		return DAOFactory.getDutyDAO().getDutyList((List<String>) ids);
	}

	public boolean existDuty(String dutyID) {
		return DAOFactory.getDutyDAO().getDuty(dutyID) != null;
	}

	public boolean existDutyByCode(String communityID, String code) {
		return DAOFactory.getDutyDAO().getDutyByCode(communityID, code) != null;
	}

	public boolean existDutyByName(String communityID, String name) {
		// Unlike ranks and positions, duties have no dedicated exist-by-name DAO method, so the
		// by-name lookup is tested against null.
		return DAOFactory.getDutyDAO().getDutyByName(communityID, name) != null;
	}

	// 사용자

	public User getUser(String userID) throws OrgException {
		// Throws 1204 for a missing ID; the key lookups also label their message "User", with the
		// key's string form.
		return found(DAOFactory.getUserDAO().getUser(userID), "User", userID);
	}

	/**
	 * The user of the community that the key matches, deleted users left out.
	 */
	public User getUser(String communityID, SearchKey key) throws OrgException {
		return getUser(communityID, key, false);
	}

	public User getUser(String communityID, SearchKey key, boolean includeDeleted) throws OrgException {
		// With includeDeleted false, users with status "4" are left out, so matching only such a
		// user throws 1204.
		return found(DAOFactory.getUserDAO().getUser(communityID, key, includeDeleted), "User", key);
	}

	public List getUserList(List userIDs) {
		// userIDs must hold String IDs; the cast is unchecked.
		return DAOFactory.getUserDAO().getUserList((List<String>) userIDs);
	}

	/**
	 * The users, deleted users left out.
	 */
	public List getUserList(String communityID, String deptID, int scope, SearchKey key) {
		return getUserList(communityID, deptID, scope, key, false);
	}

	public List<User> getUserList(String communityID, String deptID, int scope, SearchKey key, boolean includeDeleted) {
		// Typed form that the four-argument overload calls with includeDeleted false.
		return DAOFactory.getUserDAO().getUserList(communityID, deptID, scope, key, includeDeleted);
	}

	public boolean existUser(String userID) {
		// Null check over the same lookup as getUser(String), so it gives false instead of
		// throwing 1204.
		return DAOFactory.getUserDAO().getUser(userID) != null;
	}

	public boolean existUserByCode(String communityID, String empCode) {
		return DAOFactory.getUserDAO().existUserByCode(communityID, empCode);
	}

	public boolean existUserByLoginID(String communityID, String loginID) {
		return DAOFactory.getUserDAO().existUserByLoginID(communityID, loginID);
	}

	/**
	 * True when a user or department of the community (of every community when null) has the
	 * e-mail address.
	 */
	public boolean existEmail(String communityID, String email) {
		return DAOFactory.getUserDAO().existEmail(communityID, email);
	}

	/**
	 * The user's absence starting at absSDate, or null.
	 */
	public Absence getAbsence(String userID, Date absSDate) {
		// Returns null, not OrgException, when no absence starts at absSDate, unlike the getters
		// that go through found.
		return DAOFactory.getUserDAO().getAbsence(userID, absSDate);
	}

	/**
	 * Stores newAbsence over oldAbsence, or as a new absence when oldAbsence is null.
	 */
	public void setAbsence(Absence oldAbsence, Absence newAbsence) {
		DAOFactory.getUserDAO().setAbsence(oldAbsence, newAbsence);
	}

	public void deleteAbsence(String userID) {
		// Writes through UserDAO even though this class is otherwise the read side; no existence
		// check on userID runs first.
		DAOFactory.getUserDAO().deleteAbsence(userID);
	}

	public void deleteAuthentication(String userID) {
		// Goes straight to the DAO with no check that the user exists, as do the other delete
		// methods here.
		DAOFactory.getUserDAO().deleteAuthentication(userID);
	}

	public void deleteGroupsByOwnerID(String ownerID) {
		DAOFactory.getUserDAO().deleteGroupsByOwnerID(ownerID);
	}

	// 커뮤니티

	public Community getCommunity(String communityID) throws OrgException {
		// A missing community throws 1204 labelled "Community".
		return found(DAOFactory.getCommunityDAO().getCommunity(communityID), "Community", communityID);
	}

	public List<Community> getCommunityList() {
		return DAOFactory.getCommunityDAO().getCommunityList();
	}

	public boolean existCommunity(String communityID) {
		return DAOFactory.getCommunityDAO().getCommunity(communityID) != null;
	}

	public boolean existCommunityByName(String name) {
		// The by-name and by-alias checks test the DAO lookups for null, so they never throw for a
		// missing community.
		return DAOFactory.getCommunityDAO().getCommunityByName(name) != null;
	}

	public boolean existCommunityByAlias(String alias) {
		return DAOFactory.getCommunityDAO().getCommunityByAlias(alias) != null;
	}

	public boolean existCommunityRequest(String communityRequestID) {
		// Community requests have their own DAO and no get method in this class, only these three
		// exist checks.
		return DAOFactory.getCommunityRequestDAO().getCommunityRequest(communityRequestID) != null;
	}

	public boolean existCommunityRequestByName(String companyName) {
		return DAOFactory.getCommunityRequestDAO().getCommunityRequestByName(companyName) != null;
	}

	public boolean existCommunityRequestByNameEng(String companyNameEng) {
		return DAOFactory.getCommunityRequestDAO().getCommunityRequestByNameEng(companyNameEng) != null;
	}

	// 그룹

	public DirGroup getDirGroup(String groupID) throws OrgException {
		// A missing group throws 1204 labelled "DirGroup".
		return found(DAOFactory.getDirGroupDAO().getDirGroup(groupID), "DirGroup", groupID);
	}

	/**
	 * Groups; the flag is kept for the form of the other lists, as groups are deleted outright.
	 */
	public List<DirGroup> getDirGroupList(String communityID, String parentID, int scope, SearchKey key, boolean flag) {
		// scope and key pass through unchanged; flag is dropped before the DAO call.
		return DAOFactory.getDirGroupDAO().getDirGroupList(communityID, parentID, scope, key);
	}

	public boolean existDirGroup(String groupID) {
		return DAOFactory.getDirGroupDAO().getDirGroup(groupID) != null;
	}

	public boolean existDirGroupByName(String communityID, String parentID, String name) {
		// Delegates to the group DAO's own name check instead of testing a lookup for null.
		return DAOFactory.getDirGroupDAO().existDirGroupByName(communityID, parentID, name);
	}
}
