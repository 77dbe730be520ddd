package com.hs.framework.directory.dao;

import com.hs.framework.directory.info.Absence;
import com.hs.framework.directory.info.User;
import com.hs.framework.directory.search.SearchKey;

import java.util.Date;
import java.util.List;

/**
 * 사용자 조회 DAO, with the per-user data that user deletion purges. A lookup that finds nothing
 * returns null. The read user carries no password: getUserLoginPassword reads it.
 */
public interface UserDAO {

	public User getUser(String userID);

	/**
	 * The first user of the community (every community when null) that the key matches; without
	 * includeDeleted, users with status "4" are left out.
	 */
	public User getUser(String communityID, SearchKey key, boolean includeDeleted);

	public List<User> getUserList(List<String> userIDs);

	/**
	 * Users ordered by seq: scope 0 = every user of the community (every community when null),
	 * 1 = the users of deptID, 2 = the users of deptID and of every department below it.
	 */
	public List<User> getUserList(String communityID, String deptID, int scope, SearchKey key, boolean includeDeleted);

	public boolean existUserByCode(String communityID, String empCode);

	public boolean existUserByLoginID(String communityID, String loginID);

	/**
	 * True when a user or department of the community (of every community when null) has the
	 * e-mail address.
	 */
	public boolean existEmail(String communityID, String email);

	/**
	 * The stored (encrypted) password.
	 */
	public String getUserLoginPassword(String userID);

	/**
	 * Stores the password, encrypting it unless isCryptedPassword.
	 */
	public void updateLoginPassword(String userID, String loginPassword, boolean isCryptedPassword);

	public Absence getAbsence(String userID, Date absSDate);

	/**
	 * Stores newAbsence: over oldAbsence when one is given, else as a new row.
	 */
	public void setAbsence(Absence oldAbsence, Absence newAbsence);

	public void deleteAbsence(String userID);

	public void deleteAuthentication(String userID);

	public void deleteGroupsByOwnerID(String ownerID);
}
