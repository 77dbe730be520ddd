/*
 * Creates, updates, moves and deletes the organisation data of a directory: communities,
 * departments, users, positions, ranks, duties, role assignments and directory groups. Each
 * operation checks for duplicates and for records still in use through the shared OrgContext,
 * writes through the MngDAOFactory and DAOFactory DAOs, and wraps DataAccessException in
 * OrgException. Department, user and position changes are then pushed to the injected ObjectLink
 * lists by executeLinkage. A second path imports delimited files: parseFileOnline turns each line
 * into a Batch that is either stored with status "0" or processed at once. runBatchProcess, and
 * runAddBatchProcess for files dropped into per-community import folders, hold the batch DAO lock
 * and replay those batches through the same add, update and delete methods. orgContext,
 * messageSource and the link lists are static but set through instance setters, so the last
 * injected values serve every instance and must be in place before any call.
 */
package com.hs.framework.directory.context;

import com.hs.framework.directory.batch.BatchColumnConverter;
import com.hs.framework.directory.common.CSVTokenizer;
import com.hs.framework.directory.common.CharsetToolkit;
import com.hs.framework.directory.common.Translator;
import com.hs.framework.directory.common.license.LicenseException;
import com.hs.framework.directory.common.license.LicenseHeader;
import com.hs.framework.directory.common.license.LicenseInfo;
import com.hs.framework.directory.common.license.LicenseManager;
import com.hs.framework.directory.common.license.generator.LicenseGeneratorUtils;
import com.hs.framework.directory.config.OrgConfigData;
import com.hs.framework.directory.dao.AbstractDAO;
import com.hs.framework.directory.dao.DAOFactory;
import com.hs.framework.directory.dao.LockUpdateKey;
import com.hs.framework.directory.dao.MngDAOFactory;
import com.hs.framework.directory.dao.StatusUpdateKey;
import com.hs.framework.directory.dao.UpdateKey;
import com.hs.framework.directory.info.Auth;
import com.hs.framework.directory.info.Batch;
import com.hs.framework.directory.info.BatchMsg;
import com.hs.framework.directory.info.Community;
import com.hs.framework.directory.info.CommunityRequest;
import com.hs.framework.directory.info.Dept;
import com.hs.framework.directory.info.DirGroup;
import com.hs.framework.directory.info.Duty;
import com.hs.framework.directory.info.Position;
import com.hs.framework.directory.info.Rank;
import com.hs.framework.directory.info.User;
import com.hs.framework.directory.info.UserAuth;
import com.hs.framework.directory.info.impl.BatchImpl;
import com.hs.framework.directory.info.impl.BatchMsgImpl;
import com.hs.framework.directory.info.impl.DeptImpl;
import com.hs.framework.directory.info.impl.DutyImpl;
import com.hs.framework.directory.info.impl.PositionImpl;
import com.hs.framework.directory.info.impl.RankImpl;
import com.hs.framework.directory.info.impl.UserAuthImpl;
import com.hs.framework.directory.info.impl.UserImpl;
import com.hs.framework.directory.linkage.ObjectLink;
import com.hs.framework.directory.search.AuthKey;
import com.hs.framework.directory.search.DeptCodeKey;
import com.hs.framework.directory.search.DeptIDKey;
import com.hs.framework.directory.search.DutyIDKey;
import com.hs.framework.directory.search.EmpCodeKey;
import com.hs.framework.directory.search.ExpiryDateKey;
import com.hs.framework.directory.search.FlagKey;
import com.hs.framework.directory.search.LinkIDKey;
import com.hs.framework.directory.search.MultiSearchKey;
import com.hs.framework.directory.search.PositionIDKey;
import com.hs.framework.directory.search.RankIDKey;
import com.hs.framework.directory.search.SearchKey;
import com.hs.framework.directory.search.StatusKey;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;

import org.apache.commons.io.IOCase;
import org.apache.commons.io.filefilter.SuffixFileFilter;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.context.MessageSource;
import org.springframework.dao.DataAccessException;
import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.util.CollectionUtils;

public class OrgMngContext {
	private static Logger logger = Logger.getLogger(OrgMngContext.class);
	private static Logger schedulerLogger = Logger.getLogger("com.hs.framework.directory.schedule");

	/**
	 * Shared lookup object behind every existence check and every read in this class. The field is
	 * static, so calling setOrgContext on any instance replaces it for all instances.
	 */
	private static OrgContext orgContext;
	private static MessageSource messageSource;
	/**
	 * Per-instance folder helper, used only to build the license file path and the base directory
	 * used when an index page is removed. If it was never injected, those steps fail, and their
	 * catch-all handlers turn the failure into an OrgException.
	 */
	private OrgFolder orgFolder;

	/**
	 * Link targets called after user, department and position changes. A null or empty list means
	 * that type has no linkage, and executeLinkage returns without calling anything.
	 */
	private static List<ObjectLink> userLinks;
	private static List<ObjectLink> deptLinks;
	private static List<ObjectLink> posLinks;

	/**
	 * Object-type codes that executeLinkage uses to pick userLinks, deptLinks or posLinks. Ranks,
	 * duties, auths and groups never reach executeLinkage, so they have no links.
	 */
	private static char ORG_TYPE_USER = 'U';
	private static char ORG_TYPE_DEPT = 'D';
	private static char ORG_TYPE_POS = 'P';

	/**
	 * Operation codes that select ObjectLink.add, update or remove. For update the old and new
	 * objects are both passed. Add and remove receive only the first object.
	 */
	private static char ORG_MNGTYPE_ADD = 'A';
	private static char ORG_MNGTYPE_UPDATE = 'U';
	private static char ORG_MNGTYPE_REMOVE = 'R';

	public void setOrgContext(OrgContext orgContext) {
		OrgMngContext.orgContext = orgContext;
	}

	public void setMessageSource(MessageSource messageSource) {
		OrgMngContext.messageSource = messageSource;
	}

	public void setOrgFolder(OrgFolder orgFolder) {
		this.orgFolder = orgFolder;
	}

	public static List<ObjectLink> getUserLinks() {
		return userLinks;
	}

	public void setUserLinks(List<ObjectLink> userLinks) {
		OrgMngContext.userLinks = userLinks;
	}

	public static List<ObjectLink> getDeptLinks() {
		return deptLinks;
	}

	public void setDeptLinks(List<ObjectLink> deptLinks) {
		OrgMngContext.deptLinks = deptLinks;
	}

	public static List<ObjectLink> getPosLinks() {
		return posLinks;
	}

	public void setPosLinks(List<ObjectLink> posLinks) {
		OrgMngContext.posLinks = posLinks;
	}

	/**
	 * Two-object form for add and remove. newObject is null, and the dispatcher below ignores it
	 * for those operations.
	 */
	private boolean executeLinkage(String communityID, char orgType, char mngType, Object object) throws OrgException {
		return executeLinkage(communityID, orgType, mngType, object, null);
	}

	/**
	 * Runs every link registered for orgType in list order and returns true. An unknown orgType,
	 * or no registered links, also gives true without any call, and every caller ignores the
	 * result. Any exception from a link stops the loop at that link and is rethrown as an
	 * OrgException. Links that already ran keep their effects, and so do the DAO writes the caller
	 * made before calling here.
	 */
	private boolean executeLinkage(String communityID, char orgType, char mngType, Object oldObject, Object newObject) throws OrgException {
		List<ObjectLink> links = null;

		if (ORG_TYPE_USER == orgType) {
			links = userLinks;
		} else if (ORG_TYPE_DEPT == orgType) {
			links = deptLinks;
		} else if (ORG_TYPE_POS == orgType) {
			links = posLinks;
		} else {
			return true;
		}

		if (links == null || links.size() < 1) {
			return true;
		}

		// The list is indexed rather than copied, so a setter that replaces the static list takes
		// effect for the next call, not for a loop already running.
		for (int i = 0; i < links.size(); ++i) {
			try {
				ObjectLink objectLink = links.get(i);

				if (ORG_MNGTYPE_ADD == mngType) {
					objectLink.add(communityID, oldObject);
				} else if (ORG_MNGTYPE_UPDATE == mngType) {
					objectLink.update(communityID, oldObject, newObject);
				} else if (ORG_MNGTYPE_REMOVE == mngType) {
					objectLink.remove(communityID, oldObject);
				}
			} catch (Exception e) {
				// The error code encodes object type and operation together. For example, a
				// department update that fails gives 2006 and a position add gives 2009. Any
				// operation that is neither add nor update falls into the third slot: 2003, 2007
				// or 2011.
				int errorCode = 3000;

				if (ORG_TYPE_USER == orgType) {
					errorCode = (ORG_MNGTYPE_ADD == mngType) ? 2001 :
						((ORG_MNGTYPE_UPDATE == mngType) ? 2002 : 2003);
				} else if (ORG_TYPE_DEPT == orgType) {
					errorCode = (ORG_MNGTYPE_ADD == mngType) ? 2005 :
						((ORG_MNGTYPE_UPDATE == mngType) ? 2006 : 2007);
				} else if (ORG_TYPE_POS == orgType) {
					errorCode = (ORG_MNGTYPE_ADD == mngType) ? 2009 :
						((ORG_MNGTYPE_UPDATE == mngType) ? 2010 : 2011);
				}

				throw new OrgException(errorCode, e);
			}
		}

		return true;
	}

	/**
	 * role
	 */
	public void addAuth(Auth auth, User modifier) throws OrgException {
		// The reserved code "SYS" is refused with the same 10002 error as a code that already
		// exists, so it can never be stored as a new role.
		try {
			if (orgContext.existAuth(auth.getCode()) || "SYS".equals(auth.getCode())) {
				String msg = messageSource.getMessage("directory.exception.10002.dupAuthCode", new String[] { auth.getCode() }, "The auth to be added already exists", Locale.getDefault());
				throw new OrgException(10002, msg);
			}

			MngDAOFactory.getAuthMngDAO().addAuth(auth, modifier);
		} catch (DataAccessException e) {
			throw new OrgException(e);
		}
	}

	/**
	 * Appends the department at the end of its siblings. The count of the parent's direct
	 * children, from a depth-1 lookup, is passed as the target sequence number. For example, a
	 * parent with three children gives toSeqNum 3.
	 */
	public void addDept(Dept dept, String parentID, List userAuths, User modifier) throws OrgException {
		try {
			List<Dept> deptList = orgContext.getDeptList(null, parentID, 1, null, true);

			addDept(dept, parentID, userAuths, deptList.size(), modifier);
		} catch (DataAccessException e) {
			throw new OrgException(e);
		}
	}

	public void addDept(Dept dept, String parentID, List userAuths, int toSeqNum, User modifier) throws OrgException {
		addDept(dept, parentID, userAuths, toSeqNum, false, modifier);
	}

	/**
	 * Validates in a fixed order: deleted parent, duplicate code, empty name, duplicate name,
	 * duplicate English name, duplicate email. The first failure throws before any ID is created
	 * or anything is written. The parent's community and company are then copied onto the
	 * department, role assignments are written, the department row is stored and linkage runs
	 * last.
	 */
	public void addDept(Dept dept, String parentID, List userAuths, int toSeqNum, boolean isBatch, User modifier) throws OrgException {
		try {
			Dept parent = orgContext.getDept(parentID);

			// Status "4" is what the code treats as a deleted department, as its own message
			// states. A deleted parent cannot receive a child.
			if ("4".equals(parent.getStatus())) {
				String msg = messageSource.getMessage("directory.exception.10021.addDept", null, "The department deleted is not able to have a sub department", Locale.getDefault());
				throw new OrgException(10021, msg);
			}
			// The code is only checked when one is given. An empty code skips the uniqueness test
			// entirely, so several departments may share a blank code.
			if (!StringUtils.isEmpty(dept.getDeptCode()) && orgContext.existDeptByCode(parent.getCommunityID(), dept.getDeptCode())) {
				String msg = messageSource.getMessage("directory.exception.10002.dupDeptCode", new String[] { dept.getDeptCode() }, "The department's code to be added already exists", Locale.getDefault());
				throw new OrgException(10002, msg);
			}
			if (StringUtils.isEmpty(dept.getName())) {
				throw new IllegalArgumentException("The department's name is empty.");
			}
			// Name uniqueness is scoped to the same parent inside the parent's community. The
			// English name goes through the same name lookup, so it also collides with a sibling's
			// name. Its failure uses code 10005 rather than 10003.
			if (orgContext.existDeptByName(parent.getCommunityID(), parentID, dept.getName())) {
				String msg = messageSource.getMessage("directory.exception.10003.dupDeptName", new String[] { dept.getName() }, "The department's name to be added already exists in same level", Locale.getDefault());
				throw new OrgException(10003, msg);
			}
			if (!StringUtils.isEmpty(dept.getNameEng()) && orgContext.existDeptByName(parent.getCommunityID(), parentID, dept.getNameEng())) {
				String msg = messageSource.getMessage("directory.exception.10003.dupDeptName", new String[] { dept.getNameEng() }, "The department's name to be added already exists in same level", Locale.getDefault());
				throw new OrgException(10005, msg);
			}

			// Email uniqueness is enforced only when one of the two properties is true. With the
			// multicommunity property set, the lookup gets a null community so that every
			// community is searched. Otherwise only the parent's community is searched.
			boolean isEmailRuleDuplicateMulticommunity = OrgConfigData.getPropertyForBoolean("directory.email.rule.duplicate.multicommunity", false);
			if ((OrgConfigData.getPropertyForBoolean("directory.email.rule.duplicate", false) || isEmailRuleDuplicateMulticommunity) && !StringUtils.isEmpty(dept.getEmail()) && orgContext.existEmail((isEmailRuleDuplicateMulticommunity ? null : parent.getCommunityID()), dept.getEmail())) {
				String msg = messageSource.getMessage("directory.exception.10007.dupEmail", new String[] { dept.getEmail() }, "The department's email to be added already exists", Locale.getDefault());
				throw new OrgException(10007, msg);
			}

			// Generated IDs are redrawn until one is not already used by a department. A sequence
			// that has fallen behind existing rows therefore costs extra draws but never gives a
			// duplicate ID.
			String deptID = null;
			do {
				deptID = DAOFactory.getIDDAO().createID("DEPT_GLOBAL");
			} while (orgContext.existDept(deptID));

			dept.setID(deptID);
			dept.setCommunityID(parent.getCommunityID());
			dept.setCompanyID(parent.getCompanyID());

			// Only "4" and "8" survive from the caller. Any other value, including null, becomes
			// "1".
			if (!"4".equals(dept.getStatus()) && !"8".equals(dept.getStatus())) {
				dept.setStatus("1");
			}

			// Each assignment is tied to the new department through its related ID, and its user
			// ID falls back to the department's ID when missing. A "CMP" assignment makes the
			// department its own company. That has to happen before the DAO add below so the
			// stored row carries it.
			if (userAuths != null && userAuths.size() > 0) {
				Iterator iter = userAuths.iterator();

				while (iter.hasNext()) {
					UserAuth userAuth = (UserAuth) iter.next();
					if (userAuth.getUserID() == null) {
						userAuth.setUserID(dept.getID());
					}

					userAuth.setRelID(dept.getID());

					MngDAOFactory.getUserAuthMngDAO().addUserAuth(userAuth, modifier);

					if ("CMP".equals(userAuth.getAuth())) {
						dept.setCompanyID(dept.getID());
					}

				}

			}

			// Role assignments are written before the department row, so they already reference
			// the new ID when the row appears. isBatch is passed through to the DAO unchanged.
			MngDAOFactory.getDeptMngDAO().addDept(dept, parent, toSeqNum, isBatch, modifier);

			executeLinkage(parent.getCommunityID(), ORG_TYPE_DEPT, ORG_MNGTYPE_ADD, dept);
		} catch (DataAccessException e) {
			throw new OrgException(e);
		}
	}

	/**
	 * Checks run inside position.getCommunityID(), which the caller must set: nothing here derives
	 * it. The three-argument name lookup also receives the name_eng property (default true), and
	 * the same property gates the separate English-name check below.
	 */
	public void addPosition(Position position, User modifier) throws OrgException {
		try {
			if (!StringUtils.isEmpty(position.getCode()) && orgContext.existPositionByCode(position.getCommunityID(), position.getCode())) {
				String msg = messageSource.getMessage("directory.exception.10002.dupPosCode", new String[] { position.getCode() }, "The position's code to be added already exists", Locale.getDefault());
				throw new OrgException(10002, msg);
			}
			if (StringUtils.isEmpty(position.getName())) {
				throw new IllegalArgumentException("The position's name is empty.");
			}
			if (orgContext.existPositionByName(position.getCommunityID(), position.getName(), OrgConfigData.getPropertyForBoolean("directory.pos.dupcheck.name_eng", true))) {
				String msg = messageSource.getMessage("directory.exception.10003.dupPosName", new String[] { position.getName() }, "The position's name to be added already exists", Locale.getDefault());
				throw new OrgException(10003, msg);
			}
			if (OrgConfigData.getPropertyForBoolean("directory.pos.dupcheck.name_eng", true) && !StringUtils.isEmpty(position.getNameEng()) && orgContext.existPositionByName(position.getCommunityID(), position.getNameEng())) {
				String msg = messageSource.getMessage("directory.exception.10003.dupPosName", new String[] { position.getNameEng() }, "The position's name to be added already exists", Locale.getDefault());
				throw new OrgException(10005, msg);
			}

			// Position IDs are redrawn until unused, in the same way as department IDs.
			String posID = null;
			do {
				posID = DAOFactory.getIDDAO().createID("POS");
			} while (orgContext.existPosition(posID));

			position.setID(posID);

			MngDAOFactory.getPositionMngDAO().addPosition(position, modifier);

			// Linkage runs only after the DAO add has succeeded, so links see the generated ID.
			executeLinkage(position.getCommunityID(), ORG_TYPE_POS, ORG_MNGTYPE_ADD, position);
		} catch (DataAccessException e) {
			throw new OrgException(e);
		}
	}

	/**
	 * Same duplicate rules as positions: optional code, required unique name, optional unique
	 * English name (code 10005). No linkage runs afterwards, because ranks have no link list.
	 */
	public void addRank(Rank rank, User modifier) throws OrgException {
		try {
			if (!StringUtils.isEmpty(rank.getCode()) && orgContext.existRankByCode(rank.getCommunityID(), rank.getCode())) {
				String msg = messageSource.getMessage("directory.exception.10002.dupRankCode", new String[] { rank.getCode() }, "The rank's code to be added already exists", Locale.getDefault());
				throw new OrgException(10002, msg);
			}
			if (StringUtils.isEmpty(rank.getName())) {
				throw new IllegalArgumentException("The rank's name is empty.");
			}
			if (orgContext.existRankByName(rank.getCommunityID(), rank.getName())) {
				String msg = messageSource.getMessage("directory.exception.10003.dupRankName", new String[] { rank.getName() }, "The rank's name to be added already exists", Locale.getDefault());
				throw new OrgException(10003, msg);
			}
			if (!StringUtils.isEmpty(rank.getNameEng()) && orgContext.existRankByName(rank.getCommunityID(), rank.getNameEng())) {
				String msg = messageSource.getMessage("directory.exception.10003.dupRankName", new String[] { rank.getNameEng() }, "The rank's name to be added already exists", Locale.getDefault());
				throw new OrgException(10005, msg);
			}

			String id = null;
			do {
				id = DAOFactory.getIDDAO().createID("RANK");
			} while (orgContext.existRank(id));

			rank.setID(id);

			MngDAOFactory.getRankMngDAO().addRank(rank, modifier);
		} catch (DataAccessException e) {
			throw new OrgException(e);
		}
	}

	/**
	 * Only code and name are checked for duties. There is no English-name rule, and no linkage
	 * follows the DAO add.
	 */
	public void addDuty(Duty duty, User modifier) throws OrgException {
		try {
			if (!StringUtils.isEmpty(duty.getCode()) && orgContext.existDutyByCode(duty.getCommunityID(), duty.getCode())) {
				String msg = messageSource.getMessage("directory.exception.10002.dupDutyCode", new String[] { duty.getCode() }, "The duty's code to be added already exists", Locale.getDefault());
				throw new OrgException(10002, msg);
			}
			if (StringUtils.isEmpty(duty.getName())) {
				throw new IllegalArgumentException("The duty's name is empty.");
			}
			if (orgContext.existDutyByName(duty.getCommunityID(), duty.getName())) {
				String msg = messageSource.getMessage("directory.exception.10003.dupDutyName", new String[] { duty.getName() }, "The duty's name to be added already exists", Locale.getDefault());
				throw new OrgException(10003, msg);
			}

			String id = null;
			do {
				id = DAOFactory.getIDDAO().createID("DUTY");
			} while (orgContext.existDuty(id));

			duty.setID(id);

			MngDAOFactory.getDutyMngDAO().addDuty(duty, modifier);
		} catch (DataAccessException e) {
			throw new OrgException(e);
		}
	}

	/**
	 * Public entry point. The supplied password is always treated as plain text, which is
	 * isCryptedPassword false.
	 */
	public void addUser(User user, List userAuths, User modifier) throws OrgException {
		addUser(user, userAuths, false, modifier);
	}

	/**
	 * Shared by the public add and by user batches. isCryptedPassword tells the DAO, and the
	 * partner-password updates, whether the login password is already encrypted. The user takes
	 * its community, department name and company from its department, overwriting whatever the
	 * caller set.
	 */
	private void addUser(User user, List userAuths, boolean isCryptedPassword, User modifier) throws OrgException {
		try {
			Dept dept = orgContext.getDept(user.getDeptID());

			// A user cannot be placed in a department whose status is "4".
			if ("4".equals(dept.getStatus())) {
				String msg = messageSource.getMessage("directory.exception.10021.addUser", null, "The department deleted is not able to have a user", Locale.getDefault());
				throw new OrgException(10021, msg);
			}

			// Employee code and login ID must each be unique within the department's community,
			// and each is checked only when non-empty. A blank name is refused with
			// IllegalArgumentException rather than OrgException.
			if (!StringUtils.isEmpty(user.getEmpCode()) && orgContext.existUserByCode(dept.getCommunityID(), user.getEmpCode())) {
				String msg = messageSource.getMessage("directory.exception.10002.dupEmpCode", new String[] { user.getEmpCode() }, "The user's employee code to be added already exists", Locale.getDefault());
				throw new OrgException(10002, msg);
			}
			if (StringUtils.isEmpty(user.getName())) {
				throw new IllegalArgumentException("The user's name is empty.");
			}

			if (!StringUtils.isEmpty(user.getLoginID()) && orgContext.existUserByLoginID(dept.getCommunityID(), user.getLoginID())) {
				String msg = messageSource.getMessage("directory.exception.10004.dupLoginID", new String[] { user.getLoginID() }, "The user's login ID to be added already exists", Locale.getDefault());
				throw new OrgException(10004, msg);
			}

			boolean isEmailRuleDuplicateMulticommunity = OrgConfigData.getPropertyForBoolean("directory.email.rule.duplicate.multicommunity", false);
			if ((OrgConfigData.getPropertyForBoolean("directory.email.rule.duplicate", false) || isEmailRuleDuplicateMulticommunity) && !StringUtils.isEmpty(user.getEmail()) && orgContext.existEmail((isEmailRuleDuplicateMulticommunity ? null : dept.getCommunityID()), user.getEmail())) {
				String msg = messageSource.getMessage("directory.exception.10007.dupEmail", new String[] { user.getEmail() }, "The user's email to be added already exists", Locale.getDefault());
				throw new OrgException(10007, msg);
			}

			// The user ID is drawn before any role assignment is written, because each assignment
			// below is stamped with it.
			String userID = null;
			do {
				userID = DAOFactory.getIDDAO().createID("USR_GLOBAL");
			} while (orgContext.existUser(userID));
			user.setID(userID);

			user.setCommunityID(dept.getCommunityID());
			user.setDeptName(dept.getName());
			user.setCompanyID(dept.getCompanyID());

			if (!"4".equals(user.getStatus()) && !"8".equals(user.getStatus())) {
				user.setStatus("1");
			}

			// With no password, the configured default is used, "1" when unset. In crypted mode it
			// is encrypted first so that it matches the flag handed to the DAO.
			if (StringUtils.isEmpty(user.getLoginPassword())) {
				String defaultPassword = OrgConfigData.getProperty("directory.password.defaultpassword", "1");

				if (isCryptedPassword) {
					defaultPassword = ((AbstractDAO) DAOFactory.getUserDAO()).encryptPassword(defaultPassword);
				}

				user.setLoginPassword(defaultPassword);
			}

			// A negative capacity means no value was supplied. Mail then gets the configured
			// default (100 when unset) and cloud folder capacity gets its own default (3000 when
			// unset). Zero is kept as given.
			if (user.getCapacity() < 0) {
				user.setCapacity(OrgConfigData.getPropertyForInt("directory.mail.defaultCapacity", 100));
			}
			if (user.getCloudfolderCapacity() < 0) {
				user.setCloudfolderCapacity(OrgConfigData.getPropertyForInt("directory.cloudfolder.defaultCapacity", 3000));
			}

			// Collects the related IDs of every "U1" assignment. Those partners later receive the
			// same password and a flag reset.
			List<String> relIDs = new ArrayList<String>();
			if (userAuths != null && userAuths.size() > 0) {
				Iterator iter = userAuths.iterator();

				while (iter.hasNext()) {
					UserAuth userAuth = (UserAuth) iter.next();

					// Every assignment is forced onto the new user's ID, whatever user ID the
					// caller put there. A missing related ID falls back to the user itself.
					userAuth.setUserID(user.getID());
					if (userAuth.getRelID() == null) {
						userAuth.setRelID(user.getID());
					}

					MngDAOFactory.getUserAuthMngDAO().addUserAuth(userAuth, modifier);

					// A "U1" assignment marks the user as having another office. The reverse
					// pairing, built from the related ID, auth and user ID in that order, is added
					// only if no matching assignment exists yet, so repeated calls do not
					// duplicate it.
					if ("U1".equals(userAuth.getAuth())) {
						relIDs.add(userAuth.getRelID());
						user.setOtherOffice(true);

						UserAuth otherOffice = new UserAuthImpl(userAuth.getRelID(), userAuth.getAuth(), userAuth.getUserID());

						List tmp = orgContext.getUserRoleList(otherOffice.getUserID(), otherOffice.getRelID(), otherOffice.getAuth());
						if (tmp == null || tmp.size() < 1) {
							MngDAOFactory.getUserAuthMngDAO().addUserAuth(otherOffice, modifier);
						}
					}

				}

			}

			// The user row is written after its assignments. Each U1 partner then gets the new
			// user's password with the same crypt flag, so both accounts share one login password.
			MngDAOFactory.getUserMngDAO().addUser(user, isCryptedPassword, modifier);

			for (String relID : relIDs) {
				DAOFactory.getUserDAO().updateLoginPassword(relID, user.getLoginPassword(), isCryptedPassword);
			}
			// The partner IDs plus the new user's own ID are handed to resetOtherOfficeFlag in one
			// call. When there are no U1 assignments, the call is skipped.
			if (relIDs.size() > 0) {
				relIDs.add(user.getID());
				MngDAOFactory.getUserMngDAO().resetOtherOfficeFlag(relIDs, modifier);
			}

			// Linkage receives the fully populated user, including the generated ID and the
			// inherited community.
			executeLinkage(dept.getCommunityID(), ORG_TYPE_USER, ORG_MNGTYPE_ADD, user);
		} catch (DataAccessException e) {
			throw new OrgException(e);
		}
	}

	/**
	 * An assignment that already exists is only logged as a warning, not rejected. This lets auth
	 * batches for add, modify and add-or-modify all route here without failing on repeats.
	 */
	public void addUserAuth(UserAuth userAuth, User modifier) throws OrgException {
		try {
			List userAuthList = orgContext.getUserRoleList(userAuth.getUserID(), userAuth.getRelID(), userAuth.getAuth());

			if (userAuthList.size() > 0) {
				logger.warn("The UserAuth to be added already exists. userId[" + userAuth.getUserID() + "],relId[" + userAuth.getRelID() + "], auth[" + userAuth.getAuth() + "]");
			} else {
				MngDAOFactory.getUserAuthMngDAO().addUserAuth(userAuth, modifier);
			}

			// The U1 mirror and flag reset run even when the assignment itself was a duplicate.
			// This repairs a missing reverse pairing.
			if ("U1".equals(userAuth.getAuth())) {
				UserAuth otherOffice = new UserAuthImpl(userAuth.getRelID(), userAuth.getAuth(), userAuth.getUserID());

				List tmp = orgContext.getUserRoleList(otherOffice.getUserID(), otherOffice.getRelID(), otherOffice.getAuth());
				if (tmp == null || tmp.size() < 1) {
					MngDAOFactory.getUserAuthMngDAO().addUserAuth(otherOffice, modifier);
				}

				List<String> relIDs = new ArrayList<String>();
				relIDs.add(userAuth.getUserID());
				relIDs.add(userAuth.getRelID());
				MngDAOFactory.getUserMngDAO().resetOtherOfficeFlag(relIDs, modifier);
			}
		} catch (DataAccessException e) {
			throw new OrgException(e);
		}
	}

	/**
	 * The role is looked up before the try block. A role still assigned to anyone is refused with
	 * 10041.
	 */
	public void deleteAuth(String authCode, User modifier) throws OrgException {
		Auth auth = orgContext.getRole(authCode);

		try {
			if (orgContext.isRoleInUse(auth.getCode())) {
				String msg = messageSource.getMessage("directory.exception.10041.deleteAuth", new String[] { auth.getCode() }, "The Auth(Role)[" + authCode + "] is in use", Locale.getDefault());
				throw new OrgException(10041, msg);
			}

			MngDAOFactory.getAuthMngDAO().deleteAuth(auth, modifier);
		} catch (DataAccessException e) {
			throw new OrgException(e);
		}
	}

	/**
	 * Splits the codes on ',' and ';' without trimming, so "R1,R2;R3" yields R1, R2 and R3, but
	 * "R1, R2" yields " R2" with a leading space. Codes are deleted one by one, and a role in use
	 * stops the loop with the earlier ones already deleted. A DataAccessException here is not
	 * converted and reaches the caller as is.
	 */
	public void deleteAuthes(String authCodes, User modifier) throws OrgException {
		StringTokenizer st = new StringTokenizer(authCodes, ",;");

		while (st.hasMoreTokens()) {
			String authCode = st.nextToken();

			Auth auth = orgContext.getRole(authCode);

			if (orgContext.isRoleInUse(auth.getCode())) {
				String msg = messageSource.getMessage("directory.exception.10041.deleteAuth", new String[] { auth.getCode() }, "The Auth(Role)[" + authCode + "] is in use", Locale.getDefault());
				throw new OrgException(10041, msg);
			}

			MngDAOFactory.getAuthMngDAO().deleteAuth(auth, modifier);
		}
	}

	/**
	 * Only an empty department can be deleted: any direct sub-department or direct user is refused
	 * with 10041. Soft delete stores status "4" through an ordinary update. Complete delete first
	 * removes every role assignment related to the department and then its row. Linkage removal
	 * runs in both modes.
	 */
	public void deleteDept(String deptID, boolean isComplete, User modifier) throws OrgException {
		try {
			Dept dept = orgContext.getDept(deptID);
			List subDeptList = orgContext.getDeptList(null, dept.getID(), 1, null, true);
			List userList = orgContext.getUserList(null, dept.getID(), 1, null, true);

			if (subDeptList.size() > 0) {
				String msg = messageSource.getMessage("directory.exception.10041.deleteDept", new String[] { dept.getID() }, "can't delete unless all of sub dept are removed.", Locale.getDefault());
				throw new OrgException(10041, msg);
			}
			if (userList.size() > 0) {
				String msg = messageSource.getMessage("directory.exception.10041.deleteDept", new String[] { dept.getID() }, "can't delete unless all of user in the dept are removed", Locale.getDefault());
				throw new OrgException(10041, msg);
			}

			if (!isComplete) {
				dept.setStatus("4");

				MngDAOFactory.getDeptMngDAO().updateDept(dept, modifier);
			} else {
				MngDAOFactory.getUserAuthMngDAO().deleteUserAuthByRelID(dept.getID(), modifier);

				MngDAOFactory.getDeptMngDAO().deleteDept(dept, modifier);
			}

			executeLinkage(dept.getCommunityID(), ORG_TYPE_DEPT, ORG_MNGTYPE_REMOVE, dept);
		} catch (DataAccessException e) {
			throw new OrgException(e);
		}
	}

	/**
	 * Usage is checked by searching the position's community for any user holding this position
	 * ID. Only an unused position is deleted and then unlinked.
	 */
	public void deletePosition(String positionID, User modifier) throws OrgException {
		try {
			Position position = orgContext.getPosition(positionID);

			List<String> positionIDs = new ArrayList<String>();
			positionIDs.add(position.getID());

			SearchKey key = new PositionIDKey(positionIDs);
			List list = orgContext.getUserList(position.getCommunityID(), null, 0, key, true);

			if (list.size() > 0) {
				String msg = messageSource.getMessage("directory.exception.10041.deletePos", new String[] { position.getName() }, "can't delete unless the position is not in use", Locale.getDefault());
				throw new OrgException(10041, msg);
			}

			MngDAOFactory.getPositionMngDAO().deletePosition(position, modifier);

			executeLinkage(position.getCommunityID(), ORG_TYPE_POS, ORG_MNGTYPE_REMOVE, position);
		} catch (DataAccessException e) {
			throw new OrgException(e);
		}
	}

	/**
	 * A community ID is required because the usage search is scoped to it. The refusal message
	 * names the position of the first matching user. Positions are loaded before the DAO delete
	 * because the linkage loop needs their data once the rows are gone.
	 */
	public void deletePositions(String communityID, List positionIDs, User modifier) throws OrgException {
		try {
			if (StringUtils.isEmpty(communityID)) {
				throw new OrgException(3000, "Invalid communityID");
			}

			SearchKey key = new PositionIDKey(positionIDs);
			List<User> userList = orgContext.getUserList(communityID, null, 0, key, true);

			if (userList.size() > 0) {
				String msg = messageSource.getMessage("directory.exception.10041.deletePos", new String[] { userList.get(0).getPositionName() }, "can't delete unless the position is not in use", Locale.getDefault());
				throw new OrgException(10041, msg);
			}

			List<Position> positionList = orgContext.getPositionList(positionIDs);

			MngDAOFactory.getPositionMngDAO().deletePositions(positionIDs, modifier);

			for (Position position : positionList) {
				executeLinkage(position.getCommunityID(), ORG_TYPE_POS, ORG_MNGTYPE_REMOVE, position);
			}
		} catch (DataAccessException e) {
			throw new OrgException(e);
		}
	}

	/**
	 * Same usage guard as positions, via a rank-ID search. Ranks have no linkage.
	 */
	public void deleteRank(String id, User modifier) throws OrgException {
		try {
			Rank rank = orgContext.getRank(id);

			List<String> ids = new ArrayList<String>();
			ids.add(rank.getID());

			SearchKey key = new RankIDKey(ids);
			List list = orgContext.getUserList(rank.getCommunityID(), null, 0, key, true);

			if (list.size() > 0) {
				String msg = messageSource.getMessage("directory.exception.10041.deleteRank", new String[] { rank.getName() }, "can't delete unless the rank is not in use", Locale.getDefault());
				throw new OrgException(10041, msg);
			}

			MngDAOFactory.getRankMngDAO().deleteRank(id, modifier);
		} catch (DataAccessException e) {
			throw new OrgException(e);
		}
	}

	/**
	 * A null or empty list is a no-op. The community is taken from the first ID only, so usage is
	 * searched in that community alone, and every ID is expected to belong to it.
	 */
	public void deleteRanks(List ids, User modifier) throws OrgException {
		if (CollectionUtils.isEmpty(ids)) {
			return;
		}

		try {
			String communityID = orgContext.getRank((String) ids.get(0)).getCommunityID();
			SearchKey key = new RankIDKey(ids);
			List<User> userList = orgContext.getUserList(communityID, null, 0, key, true);

			if (userList.size() > 0) {
				String msg = messageSource.getMessage("directory.exception.10041.deleteRank", new String[] { userList.get(0).getRankName() }, "can't delete unless the rank is not in use", Locale.getDefault());
				throw new OrgException(10041, msg);
			}

			MngDAOFactory.getRankMngDAO().deleteRanks(ids, modifier);
		} catch (DataAccessException e) {
			throw new OrgException(e);
		}
	}

	/**
	 * Same usage guard as ranks, via a duty-ID search.
	 */
	public void deleteDuty(String id, User modifier) throws OrgException {
		try {
			Duty duty = orgContext.getDuty(id);

			List<String> ids = new ArrayList<String>();
			ids.add(duty.getID());

			SearchKey key = new DutyIDKey(ids);
			List list = orgContext.getUserList(duty.getCommunityID(), null, 0, key, true);

			if (list.size() > 0) {
				String msg = messageSource.getMessage("directory.exception.10041.deleteDuty", new String[] { duty.getName() }, "can't delete unless the duty is not in use", Locale.getDefault());
				throw new OrgException(10041, msg);
			}

			MngDAOFactory.getDutyMngDAO().deleteDuty(id, modifier);
		} catch (DataAccessException e) {
			throw new OrgException(e);
		}
	}

	/**
	 * Empty input is a no-op. The community comes from the first duty, and the message names the
	 * duty of the first user still holding one.
	 */
	public void deleteDuties(List ids, User modifier) throws OrgException {
		if (CollectionUtils.isEmpty(ids)) {
			return;
		}

		try {
			String communityID = orgContext.getDuty((String) ids.get(0)).getCommunityID();

			SearchKey key = new DutyIDKey(ids);
			List<User> userList = orgContext.getUserList(communityID, null, 0, key, true);

			if (userList.size() > 0) {
				String msg = messageSource.getMessage("directory.exception.10041.deleteDuty", new String[] { userList.get(0).getDutyName() }, "can't delete unless the duty is not in use", Locale.getDefault());
				throw new OrgException(10041, msg);
			}

			MngDAOFactory.getDutyMngDAO().deleteDuties(ids, modifier);
		} catch (DataAccessException e) {
			throw new OrgException(e);
		}
	}

	/**
	 * Refuses to remove an administrator when the community would be left without one. For
	 * example, when the "ADM" search finds one user, the size is 1, which is below 2, so the
	 * delete fails with 10042. The user's U1 partners are read before any assignment is deleted,
	 * since afterwards the lookup would return nothing.
	 */
	public void deleteUser(String userID, boolean isComplete, User modifier) throws OrgException {
		try {
			User user = orgContext.getUser(userID);

			if (orgContext.isUserInRole(user.getID(), "ADM")) {
				SearchKey key = new AuthKey("ADM");
				List list = orgContext.getUserList(user.getCommunityID(), null, 0, key);

				if (list.size() < 2) {
					String msg = messageSource.getMessage("directory.exception.10042.deleteAdmin", new String[] { user.getID() }, "Can't delete the administrator. The administrator must be present more than one person.", Locale.getDefault());
					throw new OrgException(10042, msg);
				}
			}

			List<String> relIDs = new ArrayList<String>();
			List oldAuths = orgContext.getUserRoleList(user.getID(), "U1");
			if (oldAuths != null) {
				for (int i = 0; i < oldAuths.size(); ++i) {
					relIDs.add(((UserAuth) oldAuths.get(i)).getRelID());
				}
			}

			// Assignments are removed both where the user is the holder and where the user is the
			// related object. Absence entries, groups the user owns and authentication data
			// follow, and all of this runs for soft and complete deletes alike.
			MngDAOFactory.getUserAuthMngDAO().deleteUserAuth(user.getID(), modifier);

			MngDAOFactory.getUserAuthMngDAO().deleteUserAuthByRelID(user.getID(), modifier);

			orgContext.deleteAbsence(user.getID());

			orgContext.deleteGroupsByOwnerID(user.getID());

			orgContext.deleteAuthentication(user.getID());

			// A soft delete keeps the row with status "4" and locked. A complete delete removes
			// the row.
			if (!isComplete) {
				user.setStatus("4");
				user.setLock(true);

				MngDAOFactory.getUserMngDAO().updateUser(user, modifier);
			} else {
				MngDAOFactory.getUserMngDAO().deleteUser(user, modifier);
			}

			if (relIDs.size() > 0) {
				relIDs.add(user.getID());
				MngDAOFactory.getUserMngDAO().resetOtherOfficeFlag(relIDs, modifier);
			}

			executeLinkage(user.getCommunityID(), ORG_TYPE_USER, ORG_MNGTYPE_REMOVE, user);
		} catch (DataAccessException e) {
			throw new OrgException(e);
		}
	}

	/**
	 * Deletes users in list order through deleteUser, so each gets the admin guard and linkage.
	 * The first failure stops the loop, leaving earlier users deleted.
	 */
	public void deleteUsers(List<String> userIDs, boolean isComplete, User modifier) throws OrgException {
		if (userIDs == null || userIDs.size() < 1) {
			return;
		}

		for (String id : userIDs) {
			deleteUser(id, isComplete, modifier);
		}
	}

	/**
	 * Removing an "ADM" assignment is refused when fewer than two administrators exist in the
	 * holder's community. Removing a "U1" assignment also removes the reverse pairing and resets
	 * the flag on both sides.
	 */
	public void deleteUserAuth(UserAuth userAuth, User modifier) throws OrgException {
		try {
			if ("ADM".equals(userAuth.getAuth())) {
				User user = orgContext.getUser(userAuth.getUserID());

				SearchKey key = new AuthKey("ADM");
				List list = orgContext.getUserList(user.getCommunityID(), null, 0, key);

				if (list.size() < 2) {
					String msg = messageSource.getMessage("directory.exception.10042.deleteAdmin", new String[] { user.getID() }, "Can't delete the administrator. The administrator must be present more than one person.", Locale.getDefault());
					throw new OrgException(10042, msg);
				}
			}

			MngDAOFactory.getUserAuthMngDAO().deleteUserAuth(userAuth, modifier);

			if ("U1".equals(userAuth.getAuth())) {
				UserAuth otherOffice = new UserAuthImpl(userAuth.getRelID(), userAuth.getAuth(), userAuth.getUserID());
				MngDAOFactory.getUserAuthMngDAO().deleteUserAuth(otherOffice, modifier);

				List<String> relIDs = new ArrayList<String>();
				relIDs.add(userAuth.getUserID());
				relIDs.add(userAuth.getRelID());
				MngDAOFactory.getUserMngDAO().resetOtherOfficeFlag(relIDs, modifier);
			}
		} catch (DataAccessException e) {
			throw new OrgException(e);
		}
	}

	/**
	 * Appends the moved department after the target parent's current direct children, by passing
	 * their count as the sequence number.
	 */
	public void moveDept(Dept dept, String parentID, User modifier) throws OrgException {
		List deptList = orgContext.getDeptList(null, parentID, 1, null, true);

		moveDept(dept, parentID, deptList.size(), modifier);
	}

	/**
	 * Rejects moves across communities, onto itself, into its own subtree or under a deleted
	 * parent. Sibling-name uniqueness is checked only when the parent actually changes. The
	 * department is re-read before and after the DAO move so that linkage gets real old and new
	 * states.
	 */
	public void moveDept(Dept dept, String parentID, int toSeqNum, User modifier) throws OrgException {
		try {
			Dept parent = orgContext.getDept(parentID);

			if (!dept.getCommunityID().equals(parent.getCommunityID())) {
				throw new OrgException(3000, "The communityID of department selected as parent is not equal with the communityID of department user belongs to");
			}

			if (dept.getID().equals(parent.getID())) {
				throw new OrgException(10012, "It cannot be moved to its child.");
			}

			List<String> parentIDs = new ArrayList<String>();
			parentIDs.add(parent.getID());

			// Searches below the moving department, filtered to the target parent's ID. Any hit
			// means the target lies inside the moved subtree, so the move is refused with 10012.
			List subList = orgContext.getDeptList(null, dept.getID(), 2, new DeptIDKey(parentIDs), true);
			if (subList.size() > 0) {
				throw new OrgException(10012, "It cannot be moved to its child.");
			}

			if ("4".equals(parent.getStatus())) {
				throw new OrgException(10014, "The parent department is deleted");
			}

			// Reordering under the same parent skips the name check. The department's own name
			// would otherwise match itself.
			if (!dept.getParentID().equals(parent.getID())) {

				if (orgContext.existDeptByName(parent.getCommunityID(), parent.getID(), dept.getName())) {
					throw new OrgException(10003, "The department' name to be moved already exists in the target level");
				}
				if (!StringUtils.isEmpty(dept.getNameEng()) && orgContext.existDeptByName(parent.getCommunityID(), parent.getID(), dept.getNameEng())) {
					throw new OrgException(10005, "The department' name to be moved already exists in the target level");
				}

			}

			Dept oldDept = orgContext.getDept(dept.getID());

			MngDAOFactory.getDeptMngDAO().moveDept(dept, parent.getID(), toSeqNum, modifier);

			Dept newDept = orgContext.getDept(dept.getID());

			// When the new parent belongs to another company, the company ID is rewritten for the
			// department's users and departments. For users the flag passed is true, unlike the
			// false used in moveUsers.
			if (!StringUtils.equals(oldDept.getCompanyID(), parent.getCompanyID())) {
				dept.setCompanyID(parent.getCompanyID());

				MngDAOFactory.getUserMngDAO().updateCompanyID(dept.getID(), dept.getCompanyID(), true);
				MngDAOFactory.getDeptMngDAO().updateCompanyID(dept.getID(), dept.getCompanyID());
			}

			executeLinkage(dept.getCommunityID(), ORG_TYPE_DEPT, ORG_MNGTYPE_UPDATE, oldDept, newDept);
		} catch (DataAccessException e) {
			throw new OrgException(e);
		}
	}

	/**
	 * Moves users between two distinct departments, refusing a deleted target with 10014. User
	 * lists are read before and after the DAO move and paired by ID, so each moved user produces
	 * one update linkage with its old and new state. An ID missing from the second read is
	 * skipped.
	 */
	public void moveUsers(List userIDs, String oldDeptID, String newDeptID, User modifier) throws OrgException {
		try {
			if (userIDs == null || userIDs.size() < 1 || StringUtils.isEmpty(oldDeptID) || StringUtils.isEmpty(newDeptID)) {
				throw new OrgException(3000, "invalid value");
			}

			if (oldDeptID.equals(newDeptID)) {
				throw new OrgException(10011, "The department user belongs to and The department user will be moved to have same ID");
			}

			Dept oldDept = orgContext.getDept(oldDeptID);
			Dept newDept = orgContext.getDept(newDeptID);

			if ("4".equals(newDept.getStatus())) {
				throw new OrgException(10014, "The user can be moved to the department already deleted");
			}

			List oldUsers = orgContext.getUserList(userIDs);

			MngDAOFactory.getUserMngDAO().moveUsers(userIDs, oldDeptID, newDept, modifier);

			// A company change between the two departments is written with the new department's ID
			// and company and the false flag.
			if (!StringUtils.equals(oldDept.getCompanyID(), newDept.getCompanyID())) {
				MngDAOFactory.getUserMngDAO().updateCompanyID(newDept.getID(), newDept.getCompanyID(), false);
			}

			List newUsers = orgContext.getUserList(userIDs);

			if (oldUsers != null && oldUsers.size() > 0) {
				for (int i = 0; i < oldUsers.size(); ++i) {
					User oldUser = (User) oldUsers.get(i);
					User newUser = null;

					for (int j = 0; j < newUsers.size(); ++j) {
						if (oldUser.getID().equals(((User) newUsers.get(j)).getID())) {
							newUser = (User) newUsers.get(j);
						}
					}

					if (newUser != null) {
						executeLinkage(oldUser.getCommunityID(), ORG_TYPE_USER, ORG_MNGTYPE_UPDATE, oldUser, newUser);
					}
				}
			}
		} catch (DataAccessException e) {
			throw new OrgException(e);
		}
	}

	/**
	 * An empty list is an error (3000) here, unlike updateDutiesSeq and updateDirGroupsSeq, which
	 * treat empty input as a no-op.
	 */
	public void updateUsersSeq(List userIDs, User modifier) throws OrgException {
		try {
			if (userIDs == null || userIDs.size() < 1) {
				throw new OrgException(3000, "invalid value");
			}

			MngDAOFactory.getUserMngDAO().updateUsersSeq(userIDs, modifier);
		} catch (DataAccessException e) {
			throw new OrgException(e);
		}
	}

	/**
	 * Changing a role's type or its multi flag is refused with 10043 while the role is assigned.
	 * Other fields can change freely.
	 */
	public void updateAuth(Auth auth, User modifier) throws OrgException {
		try {
			Auth oldAuth = orgContext.getRole(auth.getCode());
			if ((!oldAuth.getType().equals(auth.getType()) || oldAuth.isMulti() != auth.isMulti()) && orgContext.isRoleInUse(auth.getCode())) {
				String msg = messageSource.getMessage("directory.exception.10043.updateAuth", new String[] { auth.getCode() }, "If the Auth(Role)[" + auth.getCode() + "] is in use, can't change the authority's type", Locale.getDefault());
				throw new OrgException(10043, msg);
			}

			MngDAOFactory.getAuthMngDAO().updateAuth(auth, modifier);
		} catch (DataAccessException e) {
			throw new OrgException(e);
		}
	}

	public void updateDept(Dept dept, User modifier) throws OrgException {
		updateDept(dept, false, modifier);
	}

	/**
	 * Validates against the stored department and writes it. A new name is pushed into the
	 * department name copied on its users. Linkage gets the stored state as old and the caller's
	 * object as new.
	 */
	public void updateDept(Dept dept, boolean isBatch, User modifier) throws OrgException {
		try {
			Dept oldDept = orgContext.getDept(dept.getID());

			validateUpdateDept(dept, oldDept);

			MngDAOFactory.getDeptMngDAO().updateDept(dept, isBatch, modifier);

			if (!dept.getName().equals(oldDept.getName())) {
				MngDAOFactory.getUserMngDAO().updateUserDeptName(dept.getID(), dept.getName(), modifier);
			}
			executeLinkage(dept.getCommunityID(), ORG_TYPE_DEPT, ORG_MNGTYPE_UPDATE, oldDept, dept);
		} catch (DataAccessException e) {
			throw new OrgException(e);
		}
	}

	/**
	 * Replaces the department's role assignments wholesale. Every assignment whose related ID is
	 * this department is deleted, then the supplied ones are added. The company is recomputed on
	 * the way: first it comes from the parent, unless the parent is "000000000", then a "CMP"
	 * assignment makes the department its own company. A resulting company change cascades to
	 * users and sub-departments.
	 */
	public void updateDept(Dept dept, List userAuths, User modifier) throws OrgException {
		try {
			Dept oldDept = orgContext.getDept(dept.getID());

			validateUpdateDept(dept, oldDept);

			// "000000000" is the parent ID used for top-level departments, as in createRootDept.
			// Those keep the company they already carry.
			if (!"000000000".equals(dept.getParentID())) {
				Dept parentDept = orgContext.getDept(dept.getParentID());
				dept.setCompanyID(parentDept.getCompanyID());
			}

			MngDAOFactory.getUserAuthMngDAO().deleteUserAuthByRelID(dept.getID(), modifier);

			if (userAuths != null) {
				for (Object userAuth : userAuths) {
					MngDAOFactory.getUserAuthMngDAO().addUserAuth((UserAuth) userAuth, modifier);

					if ("CMP".equals(((UserAuth) userAuth).getAuth())) {
						dept.setCompanyID(dept.getID());
					}

				}

			}

			MngDAOFactory.getDeptMngDAO().updateDept(dept, modifier);

			if (!dept.getName().equals(oldDept.getName())) {
				MngDAOFactory.getUserMngDAO().updateUserDeptName(dept.getID(), dept.getName(), modifier);
			}

			if (!StringUtils.equals(oldDept.getCompanyID(), dept.getCompanyID())) {
				MngDAOFactory.getUserMngDAO().updateCompanyID(dept.getID(), dept.getCompanyID(), true);
				MngDAOFactory.getDeptMngDAO().updateCompanyID(dept.getID(), dept.getCompanyID());
			}
			executeLinkage(dept.getCommunityID(), ORG_TYPE_DEPT, ORG_MNGTYPE_UPDATE, oldDept, dept);
		} catch (DataAccessException e) {
			throw new OrgException(e);
		}
	}

	/**
	 * Status "4" cannot be set through an update; callers must go through deleteDept. Each
	 * uniqueness check runs only when the value differs from the stored one, so saving an
	 * unchanged department never trips on itself.
	 */
	private void validateUpdateDept(Dept dept, Dept oldDept) {
		if ("4".equals(dept.getStatus())) {
			throw new OrgException(3000, "Wrong status update request.");
		}

		if (!StringUtils.isEmpty(dept.getDeptCode()) && !dept.getDeptCode().equals(oldDept.getDeptCode()) && orgContext.existDeptByCode(dept.getCommunityID(), dept.getDeptCode())) {
			String msg = messageSource.getMessage("directory.exception.10002.dupDeptCode", new String[] { dept.getDeptCode() }, "The department's code to be added already exists", Locale.getDefault());
			throw new OrgException(10002, msg);
		}
		if (StringUtils.isEmpty(dept.getName())) {
			throw new IllegalArgumentException("The department's name is empty.");
		}
		// A new name equal to either stored name skips the lookup. For example, with stored name
		// "Sales" and English name "Sales Div", renaming to "Sales Div" passes without a sibling
		// search. The same rule covers the English name below.
		if (!dept.getName().equals(oldDept.getName()) && !dept.getName().equals(oldDept.getNameEng()) && orgContext.existDeptByName(dept.getCommunityID(), dept.getParentID(), dept.getName())) {
			String msg = messageSource.getMessage("directory.exception.10003.dupDeptName", new String[] { dept.getName() }, "The department's name to be added already exists in the same level", Locale.getDefault());
			throw new OrgException(10003, msg);
		}
		if (!StringUtils.isEmpty(dept.getNameEng()) && !dept.getNameEng().equals(oldDept.getName()) && !dept.getNameEng().equals(oldDept.getNameEng()) && orgContext.existDeptByName(dept.getCommunityID(), dept.getParentID(), dept.getNameEng())) {
			String msg = messageSource.getMessage("directory.exception.10003.dupDeptName", new String[] { dept.getNameEng() }, "The department's name to be added already exists in the same level", Locale.getDefault());
			throw new OrgException(10005, msg);
		}

		boolean isEmailRuleDuplicateMulticommunity = OrgConfigData.getPropertyForBoolean("directory.email.rule.duplicate.multicommunity", false);
		if ((OrgConfigData.getPropertyForBoolean("directory.email.rule.duplicate", false) || isEmailRuleDuplicateMulticommunity) && !StringUtils.isEmpty(dept.getEmail()) && !dept.getEmail().equals(oldDept.getEmail()) && orgContext.existEmail((isEmailRuleDuplicateMulticommunity ? null : dept.getCommunityID()), dept.getEmail())) {
			String msg = messageSource.getMessage("directory.exception.10007.dupEmail", new String[] { dept.getEmail() }, "The department's email to be added already exists", Locale.getDefault());
			throw new OrgException(10007, msg);
		}
	}

	public void updatePosition(Position position, User modifier) throws OrgException {
		updatePosition(position, false, modifier);
	}

	/**
	 * Uniqueness checks run only on changed values. When updateUserSecLevel is true, users with
	 * this position get its security level after linkage, and the DAO receives a null modifier for
	 * that step.
	 */
	public void updatePosition(Position position, boolean updateUserSecLevel, User modifier) throws OrgException {
		try {
			Position oldPosition = orgContext.getPosition(position.getID());

			if (!StringUtils.isEmpty(position.getCode()) && !position.getCode().equals(oldPosition.getCode()) && orgContext.existPositionByCode(position.getCommunityID(), position.getCode())) {
				String msg = messageSource.getMessage("directory.exception.10002.dupPosCode", new String[] { position.getCode() }, "The position's code to be added already exists", Locale.getDefault());
				throw new OrgException(10002, msg);
			}
			if (StringUtils.isEmpty(position.getName())) {
				throw new IllegalArgumentException("The position's name is empty.");
			}
			if (!position.getName().equals(oldPosition.getName()) && orgContext.existPositionByName(position.getCommunityID(), position.getName())) {
				String msg = messageSource.getMessage("directory.exception.10003.dupPosName", new String[] { position.getName() }, "The position's name to be added already exists", Locale.getDefault());
				throw new OrgException(10003, msg);
			}
			if (!StringUtils.isEmpty(position.getNameEng()) && !position.getNameEng().equals(oldPosition.getNameEng()) && orgContext.existPositionByName(position.getCommunityID(), position.getNameEng())) {
				String msg = messageSource.getMessage("directory.exception.10003.dupPosName", new String[] { position.getNameEng() }, "The position's name to be added already exists", Locale.getDefault());
				throw new OrgException(10005, msg);
			}

			MngDAOFactory.getPositionMngDAO().updatePosition(position, modifier);

			executeLinkage(position.getCommunityID(), ORG_TYPE_POS, ORG_MNGTYPE_UPDATE, oldPosition, position);

			if (updateUserSecLevel) {
				MngDAOFactory.getUserMngDAO().updateUserSecLevel(position, null);
			}
		} catch (DataAccessException e) {
			throw new OrgException(e);
		}
	}

	/**
	 * Changed code, name and English name must stay unique in the rank's community. Ranks have no
	 * linkage.
	 */
	public void updateRank(Rank rank, User modifier) throws OrgException {
		try {
			Rank oldRank = orgContext.getRank(rank.getID());

			if (!StringUtils.isEmpty(rank.getCode()) && !rank.getCode().equals(oldRank.getCode()) && orgContext.existRankByCode(rank.getCommunityID(), rank.getCode())) {
				String msg = messageSource.getMessage("directory.exception.10002.dupRankCode", new String[] { rank.getCode() }, "The rank's code to be added already exists", Locale.getDefault());
				throw new OrgException(10002, msg);
			}
			if (StringUtils.isEmpty(rank.getName())) {
				throw new IllegalArgumentException("The rank's name is empty.");
			}
			if (!rank.getName().equals(oldRank.getName()) && orgContext.existRankByName(rank.getCommunityID(), rank.getName())) {
				String msg = messageSource.getMessage("directory.exception.10003.dupRankName", new String[] { rank.getName() }, "The rank's name to be added already exists", Locale.getDefault());
				throw new OrgException(10003, msg);
			}
			if (!StringUtils.isEmpty(rank.getNameEng()) && !rank.getNameEng().equals(oldRank.getNameEng()) && orgContext.existRankByName(rank.getCommunityID(), rank.getNameEng())) {
				String msg = messageSource.getMessage("directory.exception.10003.dupRankName", new String[] { rank.getNameEng() }, "The rank's name to be added already exists", Locale.getDefault());
				throw new OrgException(10005, msg);
			}

			MngDAOFactory.getRankMngDAO().updateRank(rank, modifier);
		} catch (DataAccessException e) {
			throw new OrgException(e);
		}
	}

	/**
	 * Only code and name are checked when a duty changes.
	 */
	public void updateDuty(Duty duty, User modifier) throws OrgException {
		try {
			Duty oldDuty = orgContext.getDuty(duty.getID());

			if (!StringUtils.isEmpty(duty.getCode()) && !duty.getCode().equals(oldDuty.getCode()) && orgContext.existDutyByCode(duty.getCommunityID(), duty.getCode())) {
				String msg = messageSource.getMessage("directory.exception.10002.dupDutyCode", new String[] { duty.getCode() }, "The duty's code to be added already exists", Locale.getDefault());
				throw new OrgException(10002, msg);
			}
			if (StringUtils.isEmpty(duty.getName())) {
				throw new IllegalArgumentException("The duty's name is empty.");
			}
			if (!duty.getName().equals(oldDuty.getName()) && orgContext.existDutyByName(duty.getCommunityID(), duty.getName())) {
				String msg = messageSource.getMessage("directory.exception.10003.dupDutyName", new String[] { duty.getName() }, "The duty's name to be added already exists", Locale.getDefault());
				throw new OrgException(10003, msg);
			}

			MngDAOFactory.getDutyMngDAO().updateDuty(duty, modifier);
		} catch (DataAccessException e) {
			throw new OrgException(e);
		}
	}

	/**
	 * Empty input returns quietly. Otherwise the DAO applies the order given by the list of IDs.
	 */
	public void updateDutiesSeq(List ids, User modifier) throws OrgException {
		if (CollectionUtils.isEmpty(ids)) {
			return;
		}

		try {
			MngDAOFactory.getDutyMngDAO().updateDutiesSeq(ids, modifier);
		} catch (DataAccessException e) {
			throw new OrgException(e);
		}
	}

	public void updateUser(User user, User modifier) throws OrgException {
		updateUser(user, false, modifier);
	}

	/**
	 * The password is only rewritten when it really changes. The new value is encrypted unless it
	 * already is, then compared with the stored one. An equal result, or an empty password,
	 * updates the user without touching the password. A different one updates it and copies it to
	 * every U1 partner with the same crypt flag.
	 */
	private void updateUser(User user, boolean isCryptedPassword, User modifier) throws OrgException {
		try {
			User oldUser = orgContext.getUser(user.getID());

			validateUpdateUser(user, oldUser);

			if (StringUtils.isEmpty(user.getLoginPassword())) {
				MngDAOFactory.getUserMngDAO().updateUser(user, modifier);
			} else {
				String newCryptedPassword = (isCryptedPassword) ? user.getLoginPassword() : ((AbstractDAO) DAOFactory.getUserDAO()).encryptPassword(user.getLoginPassword());
				String oldCryptedPassword = DAOFactory.getUserDAO().getUserLoginPassword(user.getID());

				if (newCryptedPassword.equals(oldCryptedPassword)) {
					MngDAOFactory.getUserMngDAO().updateUser(user, modifier);
				} else {
					MngDAOFactory.getUserMngDAO().updateUser(user, user.getLoginPassword(), isCryptedPassword, modifier);

					// Partners are read after the update, so the list reflects the assignments
					// that are current at that point.
					List<UserAuth> auths = orgContext.getUserRoleList(user.getID(), "U1");

					Iterator iter = auths.iterator();
					while (iter.hasNext()) {
						UserAuth auth = (UserAuth) iter.next();

						DAOFactory.getUserDAO().updateLoginPassword(auth.getRelID(), user.getLoginPassword(), isCryptedPassword);
					}

				}

			}

			executeLinkage(user.getCommunityID(), ORG_TYPE_USER, ORG_MNGTYPE_UPDATE, oldUser, user);
		} catch (DataAccessException e) {
			throw new OrgException(e);
		}
	}

	/**
	 * Replaces the user's assignments of the listed auth types with userAuths. If the user is an
	 * administrator and the new list has no "ADM" entry, the change is refused when fewer than two
	 * administrators remain. The U1 partners read first are used both to delete their reverse
	 * pairings and for the final flag reset.
	 */
	public void updateUser(User user, List userAuths, List authTypes, User modifier) throws OrgException {
		try {
			User oldUser = orgContext.getUser(user.getID());

			validateUpdateUser(user, oldUser);

			if (orgContext.isUserInRole(user.getID(), "ADM")) {
				boolean checkAuth = true;

				if (userAuths != null) {
					for (Object userAuth : userAuths) {
						if ("ADM".equals(((UserAuth) userAuth).getAuth())) {
							checkAuth = false;
						}
					}
				}

				if (checkAuth) {

					SearchKey key = new AuthKey("ADM");
					List list = orgContext.getUserList(user.getCommunityID(), null, 0, key);

					if (list.size() < 2) {
						String msg = messageSource.getMessage("directory.exception.10042.deleteAdmin", new String[] { user.getID() }, "Can't delete the administrator. The administrator must be present more than one person.", Locale.getDefault());
						throw new OrgException(10042, msg);
					}
				}
			}

			List<String> relIDs = new ArrayList<String>();
			List oldAuths = orgContext.getUserRoleList(user.getID(), "U1");
			if (oldAuths != null) {
				for (int i = 0; i < oldAuths.size(); ++i) {
					relIDs.add(((UserAuth) oldAuths.get(i)).getRelID());
				}
			}

			// Removes the user's own assignments of the given types. Then, for each old partner,
			// the reverse "U1" record pointing back at this user is removed.
			MngDAOFactory.getUserAuthMngDAO().deleteUserAuthWithType(user.getID(), authTypes, modifier);
			if (relIDs.size() > 0) {
				MngDAOFactory.getUserAuthMngDAO().deleteUserAuth(relIDs, user.getID(), "U1", modifier);
			}

			if (userAuths != null) {
				for (Object obj : userAuths) {
					UserAuth userAuth = (UserAuth) obj;

					MngDAOFactory.getUserAuthMngDAO().addUserAuth(userAuth, modifier);

					// Each new U1 partner is added to relIDs, which may already hold the old
					// partners. The final flag reset therefore covers partners that were dropped
					// as well as ones that were added.
					if ("U1".equals(userAuth.getAuth())) {
						relIDs.add(userAuth.getRelID());
						user.setOtherOffice(true);

						UserAuth otherOffice = new UserAuthImpl(userAuth.getRelID(), userAuth.getAuth(), userAuth.getUserID());

						List tmp = orgContext.getUserRoleList(otherOffice.getUserID(), otherOffice.getRelID(), otherOffice.getAuth());
						if (tmp == null || tmp.size() < 1) {
							MngDAOFactory.getUserAuthMngDAO().addUserAuth(otherOffice, modifier);
						}
					}

				}

			}

			// Here a supplied password is always treated as plain text and rewritten, with no
			// comparison against the stored value. Every current U1 partner receives it.
			if (StringUtils.isEmpty(user.getLoginPassword())) {
				MngDAOFactory.getUserMngDAO().updateUser(user, modifier);
			} else {
				MngDAOFactory.getUserMngDAO().updateUser(user, user.getLoginPassword(), false, modifier);

				List<UserAuth> auths = orgContext.getUserRoleList(user.getID(), "U1");

				Iterator iter = auths.iterator();
				while (iter.hasNext()) {
					UserAuth auth = (UserAuth) iter.next();

					DAOFactory.getUserDAO().updateLoginPassword(auth.getRelID(), user.getLoginPassword(), false);
				}

			}

			if (relIDs.size() > 0) {
				relIDs.add(user.getID());
				MngDAOFactory.getUserMngDAO().resetOtherOfficeFlag(relIDs, modifier);
			}

			executeLinkage(user.getCommunityID(), ORG_TYPE_USER, ORG_MNGTYPE_UPDATE, oldUser, user);
		} catch (DataAccessException e) {
			throw new OrgException(e);
		}
	}

	/**
	 * Shared update checks for users: status "4" is refused, a blank name gives
	 * IllegalArgumentException, and employee code, login ID and (when enabled) email must be
	 * unique only when they change. Email scope follows the same multicommunity property as on
	 * add.
	 */
	private void validateUpdateUser(User user, User oldUser) {
		if ("4".equals(user.getStatus())) {
			throw new OrgException(3000, "Wrong status update request.");
		}

		if (!StringUtils.isEmpty(user.getEmpCode()) && !user.getEmpCode().equals(oldUser.getEmpCode()) && orgContext.existUserByCode(user.getCommunityID(), user.getEmpCode())) {
			String msg = messageSource.getMessage("directory.exception.10002.dupEmpCode", new String[] { user.getEmpCode() }, "The user's employee code to be added already exists", Locale.getDefault());
			throw new OrgException(10002, msg);
		}
		if (StringUtils.isEmpty(user.getName())) {
			throw new IllegalArgumentException("The user's name is empty.");
		}
		if (!StringUtils.isEmpty(user.getLoginID()) && !user.getLoginID().equals(oldUser.getLoginID()) && orgContext.existUserByLoginID(user.getCommunityID(), user.getLoginID())) {
			String msg = messageSource.getMessage("directory.exception.10004.dupLoginID", new String[] { user.getLoginID() }, "The user's login ID to be added already exists", Locale.getDefault());
			throw new OrgException(10004, msg);
		}
		boolean isEmailRuleDuplicateMulticommunity = OrgConfigData.getPropertyForBoolean("directory.email.rule.duplicate.multicommunity", false);
		if ((OrgConfigData.getPropertyForBoolean("directory.email.rule.duplicate", false) || isEmailRuleDuplicateMulticommunity) && !StringUtils.isEmpty(user.getEmail()) && !user.getEmail().equals(oldUser.getEmail()) && orgContext.existEmail((isEmailRuleDuplicateMulticommunity ? null : user.getCommunityID()), user.getEmail())) {
			String msg = messageSource.getMessage("directory.exception.10007.dupEmail", new String[] { user.getEmail() }, "The user's email to be added already exists", Locale.getDefault());
			throw new OrgException(10007, msg);
		}
	}

	/*
	 * Batch related
	 */
	public Batch getBatch(String id) throws OrgException {
		// Both a null DAO result and EmptyResultDataAccessException become error 1204, the code
		// that the batch validators treat as "not found".
		try {
			Batch batch = MngDAOFactory.getBatchMngDAO().getBatch(id);
			if (batch == null) {
				throw new OrgException(1204, "Failed to find batch for id:" + id.toString());
			}

			return batch;
		} catch (EmptyResultDataAccessException e) {
			throw new OrgException(1204, e);
		} catch (DataAccessException e) {
			throw new OrgException(e);
		}
	}

	public List getBatchList(String communityID, SearchKey key) throws OrgException {
		try {
			return MngDAOFactory.getBatchMngDAO().getBatchList(communityID, key);
		} catch (DataAccessException e) {
			throw new OrgException(e);
		}
	}

	public List getBatchIDs(String communityID, SearchKey key) throws OrgException {
		try {
			return MngDAOFactory.getBatchMngDAO().getBatchIds(communityID, key);
		} catch (DataAccessException e) {
			throw new OrgException(e);
		}
	}

	public List getBatchList(List ids) throws OrgException {
		try {
			return MngDAOFactory.getBatchMngDAO().getBatchList(ids);
		} catch (DataAccessException e) {
			throw new OrgException(e);
		}
	}

	/**
	 * Without an end index, the whole list is loaded once just to count it. That count is then
	 * used as the end of the range request.
	 */
	public List getBatchList(String communityID, SearchKey key, int startIndex) throws OrgException {
		int endIndex = getBatchList(communityID, key).size();

		return getBatchList(communityID, key, startIndex, endIndex);
	}

	public List getBatchList(String communityID, SearchKey key, int startIndex, int endIndex) throws OrgException {
		try {
			return MngDAOFactory.getBatchMngDAO().getBatchList(communityID, key, startIndex, endIndex);
		} catch (DataAccessException e) {
			throw new OrgException(e);
		}
	}

	public BatchMsg getBatchMsg(String batchID) throws OrgException {
		try {
			return MngDAOFactory.getBatchMngDAO().getBatchMsg(batchID);
		} catch (EmptyResultDataAccessException e) {
			throw new OrgException(1204, e);
		} catch (DataAccessException e) {
			throw new OrgException(e);
		}
	}

	public void parseFileOnline(String communityID, String fileName, User modifier) throws OrgException {
		parseFileOnline(communityID, fileName, true, null, modifier);
	}

	public void parseFileOnline(String communityID, String fileName, String charset, User modifier) throws OrgException {
		parseFileOnline(communityID, fileName, true, charset, modifier);
	}

	public void parseFileOnline(String communityID, String fileName, boolean isAsync, User modifier) throws OrgException {
		parseFileOnline(communityID, fileName, isAsync, null, modifier);
	}

	/**
	 * Reads a text file whose first line names the object type and whose second line holds column
	 * names. Every further line becomes one Batch. isAsync stores each batch with status "0" for
	 * runBatchProcess. Otherwise each batch is processed immediately, and the first failing line
	 * aborts the rest of the file.
	 */
	public void parseFileOnline(String communityID, String fileName, boolean isAsync, String charset, User modifier) throws OrgException {
		File file = new File(fileName);

		if (file.canRead() == false) {
			throw new OrgException(1001, "Cannot open '" + fileName + "' File.");
		}
		InputStreamReader isr = null;
		// The extension check upper-cases the name, so ".csv" and ".Xls" pass. Both kinds are read
		// the same way, as delimited text lines.
		if (!(fileName.toUpperCase().endsWith(".CSV") || fileName.toUpperCase().endsWith(".XLS"))) {
			throw new OrgException(1001, "invalid file format");
		}

		BufferedReader br = null;
		try {

			try {
				Charset guessedCharset = null;

				// A non-blank charset name is handed to CharsetToolkit together with the file.
				// Otherwise the toolkit is left to choose alone. An IOException while opening
				// becomes error 1204.
				if (charset != null && charset.trim().length() > 0) {
					guessedCharset = CharsetToolkit.guessEncoding(file, 4096, Charset.forName(charset));
				} else {
					guessedCharset = CharsetToolkit.guessEncoding(file, 4096);
				}

				isr = new InputStreamReader(new FileInputStream(file), guessedCharset);
			} catch (IOException e) {
				throw new OrgException(1204, "The charset[" + charset + "] is invalid! Please check the system log.", e);
			}

			br = new BufferedReader(isr);

			String orgTypeLine = br.readLine();
			if (orgTypeLine == null || orgTypeLine.length() == 0) {
				throw new OrgException(10112, "It is not possible to recognize the orgType from file.");
			}

			// Only this first line decides the type of every row in the file; see getOrgType.
			String orgType = getOrgType(orgTypeLine);

			String columnNamesLine = br.readLine();
			if (columnNamesLine == null) {
				throw new OrgException(1001, "invalid file format");
			}
			// Re-encoding through the platform default charset turns characters that charset
			// cannot map into '?'. The loop then strips any leading '?' so the first column name
			// is compared without them.
			columnNamesLine = new String(columnNamesLine.getBytes());
			while (columnNamesLine.startsWith("?")) {
				columnNamesLine = columnNamesLine.substring(1);
			}

			List columnNameList = new ArrayList();

			// Column names are trimmed, upper-cased and translated by BatchColumnConverter for
			// this type. The resulting list gives each row position its name.
			CSVTokenizer ct = new CSVTokenizer();
			ct.reset(columnNamesLine);
			while (ct.hasMoreTokens()) {
				String columnName = ct.nextToken().trim().toUpperCase();

				columnName = BatchColumnConverter.convertCsvToBatch(orgType, columnName);

				columnNameList.add(columnName);
			}

			int nMaxFieldCount = columnNameList.size();

			String lineValue = null;
			while ((lineValue = br.readLine()) != null) {
				Batch batch = new BatchImpl();
				batch.setCommunityID(communityID);
				batch.setType(orgType);

				// Blank lines and lines starting with '#' after trimming are skipped and never
				// become batches.
				lineValue = lineValue.trim();
				if (lineValue.length() == 0 || lineValue.startsWith("#")) {
					continue;
				}

				batch.setLineValue(lineValue);

				HashMap<String, String> batchData = new HashMap<String, String>();

				int nFieldIndex = 0;

				ct.reset(lineValue);
				// Values are matched to columns by position. A row longer than the header bumps
				// the counter once past the column count and drops the extra values.
				while (ct.hasMoreTokens()) {
					if (nFieldIndex >= nMaxFieldCount) {
						++nFieldIndex;
						break;
					}

					String columnValue = ct.nextToken();

					String columnName = (String) columnNameList.get(nFieldIndex);

					// The "*OPERATION" column sets the batch's operation code instead of being
					// stored. A row without it keeps a null operation and is rejected with 10111
					// when processed.
					if ("*OPERATION".equals(columnName)) {
						String opType = getOpType(columnValue);
						batch.setOpType(opType);
					} else {
						if (columnValue != null) {
							batchData.put(columnName, columnValue);
						}
					}

					++nFieldIndex;
				}

				// A row matches only when it has exactly as many values as the header. With five
				// columns, six values give a count of 6 and four values a count of 4, so both are
				// stored as not matching but still kept.
				batch.setMatch((nFieldIndex == nMaxFieldCount));

				if (isAsync) {
					insertBatch(batch, batchData, modifier);
				} else {
					batchProcess(batch, batchData, modifier);
				}
			}
		} catch (IOException e) {
			// A read failure becomes 1204. The finally block still closes both the reader and the
			// stream.
			throw new OrgException(1204, "While seeking data file to import, IOException occured.");
		} finally {
			try {
				if (br != null)
					br.close();
				if (isr != null) {
					isr.close();
				}
			} catch (IOException e) {
				throw new OrgException(3000, "While seeking data file to import, IOException occured.");
			}
		}
	}

	/**
	 * Gives the batch a new ID and a display name taken from the column that identifies the type,
	 * "--" when that column is missing or empty. It is saved with status "0" and its data
	 * serialised through Translator, so runBatchProcess can rebuild the map later.
	 */
	protected void insertBatch(Batch batch, Map batchData, User modifier) throws OrgException {

		String batchID = DAOFactory.getIDDAO().createID("BATCH");
		batch.setID(batchID);

		String orgType = batch.getType();

		String name = null;
		if ("0".equals(orgType)) {
			name = (String) batchData.get("NAME");
		} else if ("1".equals(orgType)) {
			name = (String) batchData.get("DEPT_NAME");
		} else if ("2".equals(orgType)) {
			name = (String) batchData.get("POS_NAME");
		} else if ("3".equals(orgType)) {
			name = (String) batchData.get("RANK_NAME");
		} else if ("4".equals(orgType)) {
			name = (String) batchData.get("DUTY_NAME");
		} else if ("5".equals(orgType)) {
			name = (String) batchData.get("AUTH_CODE");
		}

		batch.setName((StringUtils.isEmpty(name) ? "--" : name));
		batch.setStatus("0"); // wait

		batch.setData(Translator.translateToString(batchData));

		MngDAOFactory.getBatchMngDAO().addBatch(batch, modifier);

	}

	/**
	 * Checks substrings of the upper-cased line in a fixed order, so the first keyword found wins.
	 * "POSITION" maps to "2" through its "POS" part, and a line containing both "USER" and "DEPT"
	 * maps to "0". A line without any keyword fails with 10110.
	 */
	protected String getOrgType(String szLine) throws OrgException {

		szLine = szLine.toUpperCase();

		String parseType;

		if (szLine.indexOf("USER") >= 0) {
			parseType = "0";
		} else if (szLine.indexOf("DEPT") >= 0) {
			parseType = "1";
		} else if (szLine.indexOf("POS") >= 0) {
			parseType = "2";
		} else if (szLine.indexOf("RANK") >= 0) {
			parseType = "3";
		} else if (szLine.indexOf("DUTY") >= 0) {
			parseType = "4";
		} else if (szLine.indexOf("AUTH") >= 0) {
			parseType = "5";
		} else {
			throw new OrgException(10110, "Unknown org type detected");
		}

		return parseType;
	}

	/**
	 * Matching is exact and case-sensitive: "ADD" gives "0", while "add" is refused with 10111.
	 * "ADDMODIFY" becomes "4", which the validators later turn into "0" or "1".
	 */
	protected String getOpType(String operation) throws OrgException {

		if (StringUtils.isEmpty(operation)) {
			throw new OrgException(10111, "Unknown operation type detected");
		}

		String opType = null;

		if (operation.equals("ADD")) {
			opType = "0";
		} else if (operation.equals("MODIFY")) {
			opType = "1";
		} else if (operation.equals("DELETE")) {
			opType = "2";
		} else if (operation.equals("ADDMODIFY")) {
			opType = "4";
		} else {
			throw new OrgException(10111, "Unknown operation type detected");
		}

		return opType;
	}

	/**
	 * Holds the batch DAO lock for the whole run and releases it in the finally block, so it
	 * cannot overlap runAddBatchProcess. LinkageManager's batch run goes first. Stored batches are
	 * then processed in pages of 100 until none remain.
	 */
	public void runBatchProcess() throws OrgException {
		MngDAOFactory.getBatchMngDAO().lock();
		schedulerLogger.debug("runBatchProcess start");

		// Batch changes are attributed to an empty UserImpl rather than to a real modifier.
		User modifier = new UserImpl();
		// Batches in status "0" are picked up together with those left in "2". A batch that was
		// marked "2" by an interrupted run is therefore retried.
		List<String> statusList = new ArrayList<String>();
		statusList.add("2");
		statusList.add("0");

		try {
			LinkageManager linkageManager = new LinkageManager();
			linkageManager.runBatchProcess();

			int batchCount = 0;
			while (true) {
				// Every page starts at index 0. The loop only ends because each processed batch
				// leaves statuses "0" and "2", moving to "1" on success or "3" on failure. If that
				// status update itself throws, the outer catch ends the run instead.
				List<Batch> batchList = MngDAOFactory.getBatchMngDAO().getNextBatchList(null, new StatusKey(statusList), 0, 100, null);
				if (batchList == null || batchList.size() == 0) {
					break;
				}

				if (schedulerLogger.isDebugEnabled()) {
					schedulerLogger.debug("runBatchProcess() batch (" + (batchCount + 1) + "-" + (batchCount + batchList.size()) + ") ...");
				}

				for (Batch batch : batchList) {
					try {
						// Marks the batch "2" before processing, so a crash part-way leaves a
						// trace that the next run picks up again.
						if (!"2".equals(batch.getStatus())) {
							batch.setStatus("2");

							MngDAOFactory.getBatchMngDAO().updateBatch(batch, modifier);
						}

						batchProcess(batch, modifier);

						// On success the batch becomes "1" and any earlier error message for it is
						// removed.
						batch.setStatus("1");
						MngDAOFactory.getBatchMngDAO().updateBatch(batch, modifier);
						MngDAOFactory.getBatchMngDAO().deleteBatchMsg(batch.getID(), modifier);
					} catch (Exception e) {
						// On failure the batch becomes "3", its old message is replaced and the
						// loop moves on to the next batch. The summary is cut to 100 bytes and the
						// stack trace to 3500 bytes, both measured in UTF-8.
						batch.setStatus("3");
						MngDAOFactory.getBatchMngDAO().updateBatch(batch, modifier);
						MngDAOFactory.getBatchMngDAO().deleteBatchMsg(batch.getID(), modifier);

						String summary = e.getMessage();
						summary = substringByCharset(summary, 100, "UTF-8");

						StringWriter stringWriter = new StringWriter(512);
						e.printStackTrace(new PrintWriter(stringWriter));
						String message = stringWriter.toString();
						message = substringByCharset(message, 3500, "UTF-8");

						BatchMsg batchMsg = new BatchMsgImpl();
						batchMsg.setBatchID(batch.getID());
						batchMsg.setCommunityID(batch.getCommunityID());
						batchMsg.setMsgDate(Calendar.getInstance().getTime());
						batchMsg.setSummary(summary);
						batchMsg.setMessage(message);

						MngDAOFactory.getBatchMngDAO().addBatchMsg(batchMsg, modifier);

						schedulerLogger.error("Fail to process Batch[" + summary + "]");
					}
				}

				batchCount += batchList.size();
			}

			if (schedulerLogger.isDebugEnabled()) {
				schedulerLogger.debug("runBatchProcess() batch count : " + batchCount);
			}
		} catch (Exception e) {
			schedulerLogger.error(e.getMessage(), e);
			throw new OrgException(e);
		} finally {
			MngDAOFactory.getBatchMngDAO().unlock();
		}

		schedulerLogger.debug("runBatchProcess end");

	}

	/**
	 * Shortens a string until its encoding fits maxSize bytes. It decodes one byte fewer from the
	 * last result on each pass, so a cut inside a multibyte character settles. For example, 60
	 * three-byte characters (180 bytes) with maxSize 100 decode to 33 characters plus a
	 * replacement character, 102 bytes. The next pass, at 99 bytes, gives exactly 33 characters.
	 * Null and empty strings come back unchanged.
	 */
	private String substringByCharset(String str, int maxSize, String charset) {
		if (StringUtils.isEmpty(str)) {
			return str;
		}

		try {
			byte[] bytes = str.getBytes(charset);

			int i = 0;
			while (bytes.length > maxSize) {
				bytes = new String(bytes, 0, (maxSize - i), charset).getBytes(charset);
				i++;
			}

			return new String(bytes, charset);
		} catch (UnsupportedEncodingException e) {
			byte[] bytes = str.getBytes();

			int i = 0;
			while (bytes.length > maxSize) {
				bytes = new String(bytes, 0, (maxSize - i)).getBytes();
				i++;
			}

			return new String(bytes);
		}
	}

	private void batchProcess(Batch batch, User modifier) throws OrgException {
		HashMap batchData = Translator.translateToMap(batch.getData());

		batchProcess(batch, batchData, modifier);
	}

	/**
	 * Dispatches on the batch type. Each branch builds the object from the row data, applies the
	 * operation and records the resulting object ID on the batch. Auth batches record no object
	 * ID, and an unknown type does nothing.
	 */
	private void batchProcess(Batch batch, HashMap batchData, User modifier) throws OrgException {
		String orgType = batch.getType();

		if ("0".equals(orgType)) {
			User user = getUserFromBatch(batch, batchData);

			userBatchProcess(batch, user, modifier);

			batch.setObjectID(user.getID());
		} else if ("1".equals(orgType)) {
			Dept dept = getDeptFromBatch(batch, batchData);

			deptBatchProcess(batch, dept, modifier);

			batch.setObjectID(dept.getID());
		} else if ("2".equals(orgType)) {
			Position position = getPositionFromBatch(batch, batchData);

			positionBatchProcess(batch, position, modifier);

			batch.setObjectID(position.getID());
		} else if ("3".equals(orgType)) {
			Rank rank = getRankFromBatch(batch, batchData);

			rankBatchProcess(batch, rank, modifier);

			batch.setObjectID(rank.getID());
		} else if ("4".equals(orgType)) {
			Duty duty = getDutyFromBatch(batch, batchData);

			dutyBatchProcess(batch, duty, modifier);

			batch.setObjectID(duty.getID());
		} else if ("5".equals(orgType)) {
			UserAuth userAuth = getAuthFromBatch(batch, batchData);

			authBatchProcess(batch, userAuth, modifier);
		}
	}

	private void userBatchProcess(Batch batch, User user, User modifier) throws OrgException {
		// With the property at its default of true this is false, so batch passwords are treated
		// as plain text. Setting the property to false makes batch passwords count as already
		// encrypted.
		boolean isCryptedPassword = !OrgConfigData.getPropertyForBoolean("directory.password.crypt.batch", true);

		if ("0".equals(batch.getOpType())) {
			List auths = null;

			// With external users enabled, new users get an auth "100" assignment. addUser
			// overwrites its user ID with the new one and fills a missing related ID with it.
			if (OrgConfigData.getPropertyForBoolean("directory.use.externaluser", false)) {
				auths = new ArrayList();
				auths.add(new UserAuthImpl(user.getID(), "100", user.getID()));
			}

			//check license
			try {
				// The license is checked before the add and again after it. If the second check
				// fails, the user that was just added is completely deleted and the batch fails
				// with 3000.
				LicenseManager.isValidLicenseForRegisteredUser(batch.getCommunityID(), false, 1);
			} catch (LicenseException e) {
				schedulerLogger.error(e.getMessage(), e);
				throw new OrgException(3000, e.getMessage());
			}
			
			addUser(user, auths, isCryptedPassword, modifier);
			
			//check license
			try {
				LicenseManager.isValidLicenseForRegisteredUser(batch.getCommunityID(), true, 0);
			} catch (LicenseException e) {
				schedulerLogger.error(e.getMessage(), e);
				deleteUser(user.getID(), true, modifier);
				
				throw new OrgException(3000, e.getMessage());
			}
		} else if ("1".equals(batch.getOpType())) {
			// For a modify, the stored user is read first. A department change is carried out as a
			// separate move before the field update, so move linkage and company handling run.
			User oldUser = orgContext.getUser(user.getID());

			if (!oldUser.getDeptID().equals(user.getDeptID())) {
				List<String> userIDs = new ArrayList<String>();
				userIDs.add(user.getID());

				moveUsers(userIDs, oldUser.getDeptID(), user.getDeptID(), modifier);
			}

			// keep the existing seq when the batch gave none
			if (user.getSeq() < 0) {
				user.setSeq(oldUser.getSeq());
			}

			// Reviving a user from status "4" needs the same license check as an add, and it
			// unlocks the account. If the check after the update fails, the user is soft-deleted
			// again with a null modifier.
			if ("4".equals(oldUser.getStatus()) && !"4".equals(user.getStatus())) {
				//check license
				try {
					LicenseManager.isValidLicenseForRegisteredUser(batch.getCommunityID(), false, 1);
				} catch (LicenseException e) {
					schedulerLogger.error(e.getMessage(), e);
					throw new OrgException(3000, e.getMessage());
				}
				
				user.setLock(false);
			}

			updateUser(user, isCryptedPassword, modifier);

			if ("4".equals(oldUser.getStatus()) && !"4".equals(user.getStatus())) {
				//check license
				try {
					LicenseManager.isValidLicenseForRegisteredUser(batch.getCommunityID(), true, 0);
				} catch (LicenseException e) {
					schedulerLogger.error(e.getMessage(), e);
					deleteUser(user.getID(), false, null);
					
					throw new OrgException(3000, e.getMessage());
				}
			}
		} else if ("2".equals(batch.getOpType())) {
			// A complete or soft delete depends on directory.batch.delete.user (default true,
			// complete). The following license call has its LicenseException discarded, so the
			// delete always stands.
			deleteUser(user.getID(), OrgConfigData.getPropertyForBoolean("directory.batch.delete.user", true), modifier);
			
			//check license
			try {
				LicenseManager.isValidLicenseForRegisteredUser(batch.getCommunityID(), true, 0);
			} catch (LicenseException e) {
			}
		} else {
			throw new OrgException(10111, "Unknown operation type detected");
		}
	}

	private void deptBatchProcess(Batch batch, Dept dept, User modifier) throws OrgException {
		if ("0".equals(batch.getOpType())) {

			// A new department is placed under the parent resolved from PAR_CODE, at the SEQ given
			// in the row, and written in batch mode.
			addDept(dept, dept.getParentID(), null, dept.getSeq(), true, modifier);
		} else if ("1".equals(batch.getOpType())) {
			Dept oldDept = orgContext.getDept(dept.getID());

			// For a modify, a changed parent is applied first by moving the stored department with
			// the row's SEQ. The field update then runs in batch mode.
			if (!oldDept.getParentID().equals(dept.getParentID())) {
				moveDept(oldDept, dept.getParentID(), dept.getSeq(), modifier);
			}

			updateDept(dept, true, modifier);
		} else if ("2".equals(batch.getOpType())) {
			// A complete or soft delete depends on directory.batch.delete.dept (default true,
			// complete). The delete still fails while sub-departments or users remain.
			deleteDept(dept.getID(), OrgConfigData.getPropertyForBoolean("directory.batch.delete.dept", true), modifier);
		} else {
			throw new OrgException(10111, "Unknown operation type detected");
		}
	}

	/**
	 * Add, modify and delete map directly onto the public position methods. Any other code,
	 * including an unresolved "4", is refused.
	 */
	private void positionBatchProcess(Batch batch, Position position, User modifier) throws OrgException {
		if ("0".equals(batch.getOpType())) {
			addPosition(position, modifier);
		} else if ("1".equals(batch.getOpType())) {
			updatePosition(position, modifier);
		} else if ("2".equals(batch.getOpType())) {
			deletePosition(position.getID(), modifier);
		} else {
			throw new OrgException(10111, "Unknown operation type detected");
		}
	}

	private void rankBatchProcess(Batch batch, Rank rank, User modifier) throws OrgException {
		if ("0".equals(batch.getOpType())) {
			addRank(rank, modifier);
		} else if ("1".equals(batch.getOpType())) {
			updateRank(rank, modifier);
		} else if ("2".equals(batch.getOpType())) {
			deleteRank(rank.getID(), modifier);
		} else {
			throw new OrgException(10111, "Unknown operation type detected");
		}
	}

	private void dutyBatchProcess(Batch batch, Duty duty, User modifier) throws OrgException {
		if ("0".equals(batch.getOpType())) {
			addDuty(duty, modifier);
		} else if ("1".equals(batch.getOpType())) {
			updateDuty(duty, modifier);
		} else if ("2".equals(batch.getOpType())) {
			deleteDuty(duty.getID(), modifier);
		} else {
			throw new OrgException(10111, "Unknown operation type detected");
		}
	}

	private void authBatchProcess(Batch batch, UserAuth userAuth, User modifier) throws OrgException {
		// Add, modify and add-or-modify all add the assignment, relying on addUserAuth to only
		// warn on duplicates. Delete goes through deleteUserAuth with its admin guard.
		if ("0".equals(batch.getOpType()) || "1".equals(batch.getOpType()) || "4".equals(batch.getOpType())) {
			addUserAuth(userAuth, modifier);
		} else if ("2".equals(batch.getOpType())) {
			deleteUserAuth(userAuth, modifier);
		} else {
			throw new OrgException(10111, "Unknown operation type detected");
		}
	}

	public void updateBatch(Batch batch, User modifier) throws OrgException {
		try {
			MngDAOFactory.getBatchMngDAO().updateBatch(batch, modifier);
		} catch (DataAccessException e) {
			throw new OrgException(e);
		}
	}

	/**
	 * Puts every failed ("3") and stalled ("2") batch of the community back to "0" and clears
	 * their messages, so the next runBatchProcess retries them.
	 */
	public void updateBatchToBeWait(String communityID, User modifier) throws OrgException {
		List<String> statuses = new ArrayList<String>();
		statuses.add("3");
		statuses.add("2");

		List batchIds = MngDAOFactory.getBatchMngDAO().getBatchIds(communityID, new StatusKey(statuses));

		MngDAOFactory.getBatchMngDAO().updateBatchStatus(batchIds, "0", modifier);

		MngDAOFactory.getBatchMngDAO().deleteBatchMsgs(batchIds, modifier);
	}

	/**
	 * Removes the community's completed batches, those in status "1", together with their
	 * messages.
	 */
	public void deleteBatchCompleted(String communityID, User modifier) throws OrgException {
		try {
			List<String> statuses = new ArrayList<String>();
			statuses.add("1");

			deleteBatchs(communityID, null, new StatusKey(statuses), modifier);
		} catch (DataAccessException e) {
			throw new OrgException(e);
		}
	}

	/**
	 * Deletes the batch row first and then its message.
	 */
	public void deleteBatch(String batchID, User modifier) throws OrgException {
		try {
			MngDAOFactory.getBatchMngDAO().deleteBatch(batchID, modifier);

			MngDAOFactory.getBatchMngDAO().deleteBatchMsg(batchID, modifier);
		} catch (DataAccessException e) {
			throw new OrgException(e);
		}
	}

	/**
	 * When communityID is non-null, the IDs come from a search with key and the batchIds argument
	 * is ignored. Only a null communityID uses the given list.
	 */
	public void deleteBatchs(String communityID, List batchIds, SearchKey key, User modifier) throws OrgException {
		try {
			List list = null;

			if (communityID != null) {
				list = MngDAOFactory.getBatchMngDAO().getBatchIds(communityID, key);
			} else {
				list = batchIds;
			}

			MngDAOFactory.getBatchMngDAO().deleteBatchs(list, modifier);

			MngDAOFactory.getBatchMngDAO().deleteBatchMsgs(list, modifier);
		} catch (DataAccessException e) {
			throw new OrgException(e);
		}
	}

	/**
	 * For an add, the required columns must be present and a fresh UserImpl is returned. For
	 * modify, delete and add-or-modify, the user is looked up by EMP_CODE, or by LINK_ID when no
	 * code is given. A "4" becomes "1" when the user is found. When the lookup reports 1204, a "4"
	 * becomes "0" and the add rules are re-run. Other operations fail with 10114.
	 */
	private User validateUserForBatch(Batch batch, HashMap batchData) {
		if ("0".equals(batch.getOpType())) {
			String empCode = (String) batchData.get("EMP_CODE");
			String linkID = (String) batchData.get("LINK_ID");

			// An add needs EMP_CODE or LINK_ID, NAME, POS_NAME or POS_CODE, and DEPT_CODE. These
			// are checked in that order and each has its own error code.
			if (StringUtils.isEmpty(empCode) && StringUtils.isEmpty(linkID)) {
				String msg = messageSource.getMessage("directory.exception.10114.user2", new String[] { empCode, linkID }, "The user's EMP_CODE[" + empCode + "] or LINK_ID[" + linkID + "] doesn't exists.", Locale.getDefault());
				throw new OrgException(10114, msg);
			}

			String userName = (String) batchData.get("NAME");
			if (StringUtils.isEmpty(userName)) {
				String msg = messageSource.getMessage("directory.exception.10115.user", new String[] { userName }, "The user's NAME[" + userName + "] doesn't exists.", Locale.getDefault());
				throw new OrgException(10115, msg);
			}

			String posName = (String) batchData.get("POS_NAME");
			String posCode = (String) batchData.get("POS_CODE");
			if (StringUtils.isEmpty(posName) && StringUtils.isEmpty(posCode)) {
				String msg = messageSource.getMessage("directory.exception.10116.user", new String[] { posName, posCode }, "The user's POS_NAME[" + posName + "] or POS_CODE[" + posCode + "] doesn't exists.", Locale.getDefault());
				throw new OrgException(10116, msg);
			}

			String deptCode = (String) batchData.get("DEPT_CODE");
			if (StringUtils.isEmpty(deptCode)) {
				String msg = messageSource.getMessage("directory.exception.10113.user", new String[] { deptCode }, "The user's DEPT_CODE[" + deptCode + "] doesn't exists.", Locale.getDefault());
				throw new OrgException(10113, msg);
			}

			return new UserImpl();
		} else if ("1".equals(batch.getOpType()) || "2".equals(batch.getOpType()) || "4".equals(batch.getOpType())) {

			String empCode = (String) batchData.get("EMP_CODE");
			String linkID = (String) batchData.get("LINK_ID");

			try {
				User user = null;

				if (!StringUtils.isEmpty(empCode)) {
					user = orgContext.getUser(batch.getCommunityID(), new EmpCodeKey(empCode), true);
				} else if (!StringUtils.isEmpty(linkID)) {
					user = orgContext.getUser(batch.getCommunityID(), new LinkIDKey(linkID), true);
				} else {
					throw new OrgException(1204, "User not found.");
				}

				if ("4".equals(batch.getOpType())) {
					batch.setOpType("1");
				}

				return user;
			} catch (OrgException e) {
				// Only the not-found code is translated. Any other OrgException from the lookup is
				// rethrown unchanged.
				if (e.getErrorCode() == 1204) {
					if ("4".equals(batch.getOpType())) {
						batch.setOpType("0");

						return validateUserForBatch(batch, batchData);
					}

					String msg = messageSource.getMessage("directory.exception.10114.user2", new String[] { empCode, linkID }, "The user's EMP_CODE[" + empCode + "] or LINK_ID[" + linkID + "] doesn't exists.", Locale.getDefault());
					throw new OrgException(10114, msg);
				}

				throw e;
			}
		} else {
			throw new OrgException(10111, "Unknown operation type detected");
		}
	}

	/**
	 * Copies row values onto the validated user. Columns absent from the row leave fields
	 * untouched. Most text columns are applied when present even if empty, which clears the field,
	 * while NAME, STATUS and the flag and number columns are applied only when non-empty.
	 * Department, position, rank and duty are resolved only for add and modify.
	 */
	private User getUserFromBatch(Batch batch, HashMap batchData) throws OrgException {
		try {
			User user = validateUserForBatch(batch, batchData);

			user.setCommunityID(batch.getCommunityID());

			String value = (String) batchData.get("NAME");
			if (!StringUtils.isEmpty(value)) {
				user.setName(value);
			}

			value = (String) batchData.get("EMP_CODE");
			if (value != null) {
				user.setEmpCode(value);
			}

			value = (String) batchData.get("STATUS");
			if (!StringUtils.isEmpty(value)) {
				user.setStatus(value);
			}

			// ABS_F and LOCK_F are true only for "1". Any other non-empty value sets them to
			// false.
			value = (String) batchData.get("ABS_F");
			if (!StringUtils.isEmpty(value)) {
				user.setAbsent("1".equals(value));
			}

			value = (String) batchData.get("SEC_LEVEL");
			if (!StringUtils.isEmpty(value)) {
				user.setSecurityLevel(Integer.parseInt(value));
			}

			// A missing SEQ becomes -1. userBatchProcess then keeps the stored sequence on a
			// modify.
			value = (String) batchData.get("SEQ");
			if (!StringUtils.isEmpty(value)) {
				user.setSeq(Integer.parseInt(value));
			} else {
				user.setSeq(-1);
			}

			value = (String) batchData.get("LOCK_F");
			if (!StringUtils.isEmpty(value)) {
				user.setLock("1".equals(value));
			}
			value = (String) batchData.get("OTHER_OFFICE_F");
			if (!StringUtils.isEmpty(value)) {
				user.setOtherOffice("1".equals(value));
			}

			value = (String) batchData.get("LOGIN_ID");
			if (value != null) {
				user.setLoginID(value);
			}

			value = (String) batchData.get("LOGIN_PASSWD");
			if (value != null) {
				user.setLoginPassword(value);
			}

			value = (String) batchData.get("PHONE");
			if (value != null) {
				user.setPhone(value);
			}

			value = (String) batchData.get("E_MAIL");
			if (value != null) {
				user.setEmail(value);
			}

			value = (String) batchData.get("MOBILE_PHONE");
			if (value != null) {
				user.setMobilePhone(value);
			}

			value = (String) batchData.get("PIC_PATH");
			if (value != null) {
				user.setPicturePath(value);
			}

			// An empty EXPIRY_DATE means "2999-12-31". A parsed date before now locks the user,
			// and a later date unlocks a locked one. Because the date is parsed as midnight,
			// today's date counts as already past and locks the account.
			value = (String) batchData.get("EXPIRY_DATE");
			if (value != null) {
				Date date = null;

				if (StringUtils.isEmpty(value)) {
					value = "2999-12-31";
				}

				try {
					SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
					date = simpleDateFormat.parse(value);
				} catch (ParseException e) {
					String msg = messageSource.getMessage("directory.exception.10123.user", new String[] { value }, "The user's EXPIRY_DATE[" + value + "] is incorrect.", Locale.getDefault());
					throw new OrgException(10123, msg);
				}

				user.setExpireDate(date);

				Date currentDate = new Date();

				if (date.before(currentDate)) {
					user.setLock(true);
				} else if (date.after(currentDate) && user.isLock()) {
					user.setLock(false);
				}
			}

			value = (String) batchData.get("LINK_ID");
			if (value != null) {
				user.setLinkID(value);
			}

			value = (String) batchData.get("BUSINESS");
			if (value != null) {
				user.setBusiness(value);
			}

			value = (String) batchData.get("NAME_ENG");
			if (value != null) {
				user.setNameEng(value);
			}

			value = (String) batchData.get("FAX");
			if (value != null) {
				user.setFax(value);
			}

			value = (String) batchData.get("CLIENT_IP_ADDR");
			if (value != null) {
				user.setClientIPAddr(value);
			}

			value = (String) batchData.get("COMP_ID");
			if (value != null) {
				user.setCompanyID(value);
			}

			// The telephony columns are read only when directory.use.uc is set. An empty
			// PHONE_RULE_ID becomes 0.
			if (OrgConfigData.getPropertyForBoolean("directory.use.uc")) {

				value = (String) batchData.get("PHONE_RULE_ID");
				if (value != null) {
					user.setPhoneRuleID(StringUtils.isEmpty(value) ? 0 : Integer.parseInt(value));
				}

				value = (String) batchData.get("EXT_PHONE");
				if (value != null) {
					user.setExtPhone(value);
				}

				value = (String) batchData.get("EXT_PHONE_HEAD");
				if (value != null) {
					user.setExtPhoneHead(value);
				}

				value = (String) batchData.get("EXT_PHONE_EXCH");
				if (value != null) {
					user.setExtPhoneExch(value);
				}

				value = (String) batchData.get("PHY_PHONE");
				if (value != null) {
					user.setPhyPhone(value);
				}

				value = (String) batchData.get("FWD_PHONE");
				if (value != null) {
					user.setFwdPhone(value);
				}

			}

			// A PASSWD_DATE that does not parse is logged and ignored rather than failing the
			// batch.
			value = (String) batchData.get("PASSWD_DATE");
			if (value != null) {
				try {
					SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					user.setPasswordDate(simpleDateFormat.parse(value));
				} catch (ParseException e) {
					logger.warn("Fail to parse the PASSWD_DATE[" + value + "]");
				}
			}

			if ("0".equals(batch.getOpType()) || "1".equals(batch.getOpType())) {

				String deptCode = (String) batchData.get("DEPT_CODE");
				if (!StringUtils.isEmpty(deptCode)) {
					try {
						// DEPT_CODE decides the department and also overwrites the department name
						// and the company ID taken from COMP_ID.
						Dept dept = orgContext.getDept(batch.getCommunityID(), new DeptCodeKey(deptCode), true);

						user.setDeptID(dept.getID());
						user.setDeptName(dept.getName());
						user.setCompanyID(dept.getCompanyID());
					} catch (OrgException e) {
						if (e.getErrorCode() == 1204) {
							String msg = messageSource.getMessage("directory.exception.10113.user", new String[] { deptCode }, "The user's DEPT_CODE[" + deptCode + "] doesn't exists.", Locale.getDefault());
							throw new OrgException(10113, msg);
						}

						throw e;
					}

				}

				String posName = (String) batchData.get("POS_NAME");
				String posCode = (String) batchData.get("POS_CODE");
				// POS_NAME takes precedence over POS_CODE. When SEC_LEVEL is blank, the user takes
				// the position's security level.
				if (!StringUtils.isEmpty(posName) || !StringUtils.isEmpty(posCode)) {
					try {
						Position position = null;

						if (!StringUtils.isEmpty(posName)) {
							position = orgContext.getPositionByName(batch.getCommunityID(), posName);
						} else {
							position = orgContext.getPosition(batch.getCommunityID(), posCode);
						}

						user.setPositionID(position.getID());

						if (StringUtils.isEmpty((String) batchData.get("SEC_LEVEL"))) {
							user.setSecurityLevel(position.getSecurityLevel());
						}
					} catch (OrgException e) {
						if (e.getErrorCode() == 1204) {
							String msg = messageSource.getMessage("directory.exception.10116.user", new String[] { posName, posCode }, "The user's POS_NAME[" + posName + "] or POS_CODE[" + posCode + "] doesn't exists.", Locale.getDefault());
							throw new OrgException(10116, msg);
						}

						throw e;
					}

				}

				// Only when ranks are enabled. An empty RANK_NAME clears the rank, and so does a
				// name that is not found. Other lookup errors still fail the batch. Duties below
				// follow the same rule.
				if (OrgConfigData.getPropertyForBoolean("directory.use.rank")) {
					String rankName = (String) batchData.get("RANK_NAME");

					if (rankName != null) {
						if (!StringUtils.isEmpty(rankName)) {
							try {
								Rank rank = orgContext.getRankByName(batch.getCommunityID(), rankName);

								user.setRankID(rank.getID());
							} catch (OrgException e) {
								if (e.getErrorCode() != 1204) {
									throw e;
								}
								user.setRankID(null);
							}

						} else {
							user.setRankID(null);
						}
					}
				}

				if (OrgConfigData.getPropertyForBoolean("directory.use.duty")) {
					String dutyName = (String) batchData.get("DUTY_NAME");

					if (dutyName != null) {
						if (!StringUtils.isEmpty(dutyName)) {
							try {
								Duty duty = orgContext.getDutyByName(batch.getCommunityID(), dutyName);

								user.setDutyID(duty.getID());
							} catch (OrgException e) {
								if (e.getErrorCode() != 1204) {
									throw e;
								}

								user.setDutyID(null);
							}

						} else {
							user.setDutyID(null);
						}
					}

				}

			}

			return user;
		} catch (NumberFormatException e) {
			throw new OrgException(e);
		}

	}

	/**
	 * An add needs DEPT_CODE, DEPT_NAME and PAR_CODE. Other operations find the department by
	 * DEPT_CODE, otherwise by LINK_ID. The add-or-modify rewrite works as for users, and a
	 * department that is not found fails with 10113.
	 */
	private Dept validateDeptForBatch(Batch batch, HashMap batchData) {
		if ("0".equals(batch.getOpType())) {
			String deptCode = (String) batchData.get("DEPT_CODE");
			if (StringUtils.isEmpty(deptCode)) {
				String msg = messageSource.getMessage("directory.exception.10113.dept", new String[] { deptCode }, "The dept's DEPT_CODE[" + deptCode + "] doesn't exists.", Locale.getDefault());
				throw new OrgException(10113, msg);
			}

			String deptName = (String) batchData.get("DEPT_NAME");
			if (StringUtils.isEmpty(deptName)) {
				String msg = messageSource.getMessage("directory.exception.10117.dept", new String[] { deptName }, "The dept's DEPT_NAME[" + deptName + "] doesn't exists.", Locale.getDefault());
				throw new OrgException(10117, msg);
			}

			String parCode = (String) batchData.get("PAR_CODE");
			if (StringUtils.isEmpty(parCode)) {
				String msg = messageSource.getMessage("directory.exception.10118.dept", new String[] { parCode }, "The dept's PAR_CODE[" + parCode + "] doesn't exists.", Locale.getDefault());
				throw new OrgException(10118, msg);
			}

			return new DeptImpl();
		} else if ("1".equals(batch.getOpType()) || "2".equals(batch.getOpType()) || "4".equals(batch.getOpType())) {

			String deptCode = (String) batchData.get("DEPT_CODE");
			String linkID = (String) batchData.get("LINK_ID");

			try {
				Dept dept = null;

				if (!StringUtils.isEmpty(deptCode)) {
					dept = orgContext.getDept(batch.getCommunityID(), new DeptCodeKey(deptCode), true);
				} else if (!StringUtils.isEmpty(linkID)) {
					dept = orgContext.getDept(batch.getCommunityID(), new LinkIDKey(linkID), true);
				} else {
					throw new OrgException(1204, "Department not found.");
				}

				if ("4".equals(batch.getOpType())) {
					batch.setOpType("1");
				}

				return dept;
			} catch (OrgException e) {
				if (e.getErrorCode() == 1204) {
					if ("4".equals(batch.getOpType())) {
						batch.setOpType("0");

						return validateDeptForBatch(batch, batchData);
					}

					String msg = messageSource.getMessage("directory.exception.10113.dept2", new String[] { deptCode, linkID }, "The dept's DEPT_CODE[" + deptCode + "] or LINK_ID[" + linkID + "] doesn't exists.", Locale.getDefault());
					throw new OrgException(10113, msg);
				}

				throw e;
			}
		} else {
			throw new OrgException(10111, "Unknown operation type detected");
		}
	}

	/**
	 * Copies row columns onto the validated department. For add and modify, PAR_CODE is resolved
	 * to a parent ID, unless the department's parent is already "000000000". The parent's company
	 * fills the company ID only when none is set.
	 */
	private Dept getDeptFromBatch(Batch batch, HashMap batchData) throws OrgException {
		try {
			Dept dept = validateDeptForBatch(batch, batchData);

			dept.setCommunityID(batch.getCommunityID());

			String value = (String) batchData.get("DEPT_CODE");
			if (value != null) {
				dept.setDeptCode(value);
			}

			value = (String) batchData.get("DEPT_NAME");
			if (!StringUtils.isEmpty(value)) {
				dept.setName(value);
			}

			value = (String) batchData.get("SEQ");
			if (!StringUtils.isEmpty(value)) {
				dept.setSeq(Integer.parseInt(value));
			}

			value = (String) batchData.get("STATUS");
			if (!StringUtils.isEmpty(value)) {
				dept.setStatus(value);
			}

			value = (String) batchData.get("LINK_ID");
			if (value != null) {
				dept.setLinkID(value);
			}

			value = (String) batchData.get("DEPT_NAME_ENG");
			if (value != null) {
				dept.setNameEng(value);
			}

			value = (String) batchData.get("COMP_ID");
			if (value != null) {
				dept.setCompanyID(value);
			}

			if ("0".equals(batch.getOpType()) || "1".equals(batch.getOpType())) {
				String parCode = (String) batchData.get("PAR_CODE");
				if (!StringUtils.isEmpty(parCode) && !"000000000".equals(dept.getParentID())) {
					try {
						Dept parent = orgContext.getDept(batch.getCommunityID(), new DeptCodeKey(parCode), true);

						dept.setParentID(parent.getID());

						if (StringUtils.isEmpty(dept.getCompanyID())) {
							dept.setCompanyID(parent.getCompanyID());
						}
					} catch (OrgException e) {
						if (e.getErrorCode() == 1204) {
							String msg = messageSource.getMessage("directory.exception.10118.dept", new String[] { parCode }, "The dept's PAR_CODE[" + parCode + "] doesn't exists.", Locale.getDefault());
							throw new OrgException(10118, msg);
						}

						throw e;
					}

				}

			}

			return dept;
		} catch (NumberFormatException e) {
			throw new OrgException(e);
		}
	}

	/**
	 * An add needs POS_NAME and SEC_LEVEL. Other operations find the position by POS_CODE,
	 * otherwise by LINK_ID, with the same add-or-modify rewrite as for users.
	 */
	private Position validatePositionForBatch(Batch batch, HashMap batchData) {
		if ("0".equals(batch.getOpType())) {
			String posName = (String) batchData.get("POS_NAME");
			if (StringUtils.isEmpty(posName)) {
				String msg = messageSource.getMessage("directory.exception.10119.pos", new String[] { posName }, "The position's POS_NAME[" + posName + "] doesn't exists.", Locale.getDefault());
				throw new OrgException(10119, msg);
			}

			String securityLevel = (String) batchData.get("SEC_LEVEL");
			if (StringUtils.isEmpty(securityLevel)) {
				String msg = messageSource.getMessage("directory.exception.10120.pos", new String[] { securityLevel }, "The position's SEC_LEVEL[" + securityLevel + "] doesn't exists.", Locale.getDefault());
				throw new OrgException(10120, msg);
			}

			return new PositionImpl();
		} else if ("1".equals(batch.getOpType()) || "2".equals(batch.getOpType()) || "4".equals(batch.getOpType())) {
			String posCode = (String) batchData.get("POS_CODE");
			String linkID = (String) batchData.get("LINK_ID");

			try {
				Position position = null;

				if (!StringUtils.isEmpty(posCode)) {
					position = orgContext.getPosition(batch.getCommunityID(), posCode);
				} else if (!StringUtils.isEmpty(linkID)) {
					position = orgContext.getPositionByLinkID(batch.getCommunityID(), linkID);
				} else {
					throw new OrgException(1204, "Position not found.");
				}

				if ("4".equals(batch.getOpType())) {
					batch.setOpType("1");
				}

				return position;
			} catch (OrgException e) {
				if (e.getErrorCode() == 1204) {

					if ("4".equals(batch.getOpType())) {
						batch.setOpType("0");

						return validatePositionForBatch(batch, batchData);
					}

					String msg = messageSource.getMessage("directory.exception.10116.pos2", new String[] { posCode, linkID }, "The position's POS_CODE[" + posCode + "] or LINK_ID[" + linkID + "] doesn't exists.", Locale.getDefault());
					throw new OrgException(10116, msg);
				}

				throw e;
			}
		} else {
			throw new OrgException(10111, "Unknown operation type detected");
		}
	}

	/**
	 * SEC_LEVEL and POS_NAME are applied only when non-empty. Code, link ID and English name are
	 * applied whenever the column is present.
	 */
	private Position getPositionFromBatch(Batch batch, HashMap batchData) throws OrgException {
		try {
			Position position = validatePositionForBatch(batch, batchData);

			position.setCommunityID(batch.getCommunityID());

			String value = (String) batchData.get("POS_CODE");
			if (value != null) {
				position.setCode(value);
			}

			value = (String) batchData.get("SEC_LEVEL");
			if (!StringUtils.isEmpty(value)) {
				position.setSecurityLevel(Integer.parseInt(value));
			}

			value = (String) batchData.get("POS_NAME");
			if (!StringUtils.isEmpty(value)) {
				position.setName(value);
			}

			value = (String) batchData.get("LINK_ID");
			if (value != null) {
				position.setLinkID(value);
			}

			value = (String) batchData.get("POS_NAME_ENG");
			if (value != null) {
				position.setNameEng(value);
			}

			return position;
		} catch (NumberFormatException e) {
			throw new OrgException(e);
		}
	}

	/**
	 * An add needs RANK_NAME and RANK_LEVEL. Other operations can find a rank only by RANK_CODE,
	 * since there is no link-ID path. When the code is not found, "4" turns into an add and other
	 * operations fail with 10126.
	 */
	private Rank validateRankForBatch(Batch batch, HashMap batchData) {
		if ("0".equals(batch.getOpType())) {
			String rankName = (String) batchData.get("RANK_NAME");
			if (StringUtils.isEmpty(rankName)) {
				String msg = messageSource.getMessage("directory.exception.10124.rank", new String[] { rankName }, "The rank's RANK_NAME[" + rankName + "] doesn't exists.", Locale.getDefault());
				throw new OrgException(10124, msg);
			}

			String rankLevel = (String) batchData.get("RANK_LEVEL");
			if (StringUtils.isEmpty(rankLevel)) {
				String msg = messageSource.getMessage("directory.exception.10125.rank", new String[] { rankLevel }, "The rank's RANK_LEVEL[" + rankLevel + "] doesn't exists.", Locale.getDefault());
				throw new OrgException(10125, msg);
			}

			return new RankImpl();
		} else if ("1".equals(batch.getOpType()) || "2".equals(batch.getOpType()) || "4".equals(batch.getOpType())) {

			String rankCode = (String) batchData.get("RANK_CODE");

			try {
				Rank rank = null;

				if (!StringUtils.isEmpty(rankCode)) {
					rank = orgContext.getRankByCode(batch.getCommunityID(), rankCode);
				} else {
					throw new OrgException(1204, "Rank not found.");
				}

				if ("4".equals(batch.getOpType())) {
					batch.setOpType("1");
				}

				return rank;
			} catch (OrgException e) {
				if (e.getErrorCode() == 1204) {
					if ("4".equals(batch.getOpType())) {
						batch.setOpType("0");

						return validateRankForBatch(batch, batchData);
					}

					String msg = messageSource.getMessage("directory.exception.10126.rank", new String[] { rankCode }, "The rank's RANK_CODE[" + rankCode + "] doesn't exists.", Locale.getDefault());
					throw new OrgException(10126, msg);
				}

				throw e;
			}
		} else {
			throw new OrgException(10111, "Unknown operation type detected");
		}
	}

	/**
	 * A non-numeric RANK_LEVEL fails the batch through the NumberFormatException handler.
	 */
	private Rank getRankFromBatch(Batch batch, HashMap batchData) throws OrgException {
		try {
			Rank rank = validateRankForBatch(batch, batchData);

			rank.setCommunityID(batch.getCommunityID());

			String value = (String) batchData.get("RANK_NAME");
			if (!StringUtils.isEmpty(value)) {
				rank.setName(value);
			}

			value = (String) batchData.get("RANK_NAME_ENG");
			if (value != null) {
				rank.setNameEng(value);
			}

			value = (String) batchData.get("RANK_CODE");
			if (value != null) {
				rank.setCode(value);
			}

			value = (String) batchData.get("RANK_LEVEL");
			if (!StringUtils.isEmpty(value)) {
				rank.setLevel(Integer.parseInt(value));
			}

			return rank;
		} catch (NumberFormatException e) {
			throw new OrgException(e);
		}
	}

	/**
	 * An add needs only DUTY_NAME. Other operations locate the duty by DUTY_CODE, with the same
	 * add-or-modify rewrite.
	 */
	private Duty validateDutyForBatch(Batch batch, HashMap batchData) {
		if ("0".equals(batch.getOpType())) {
			String dutyName = (String) batchData.get("DUTY_NAME");
			if (StringUtils.isEmpty(dutyName)) {
				String msg = messageSource.getMessage("directory.exception.10127.duty", new String[] { dutyName }, "The duty's DUTY_NAME[" + dutyName + "] doesn't exists.", Locale.getDefault());
				throw new OrgException(10127, msg);
			}

			return new DutyImpl();
		} else if ("1".equals(batch.getOpType()) || "2".equals(batch.getOpType()) || "4".equals(batch.getOpType())) {

			String dutyCode = (String) batchData.get("DUTY_CODE");

			try {
				Duty duty = null;

				if (!StringUtils.isEmpty(dutyCode)) {
					duty = orgContext.getDutyByCode(batch.getCommunityID(), dutyCode);
				} else {
					throw new OrgException(1204, "Duty not found.");
				}

				if ("4".equals(batch.getOpType())) {
					batch.setOpType("1");
				}

				return duty;
			} catch (OrgException e) {
				if (e.getErrorCode() == 1204) {
					if ("4".equals(batch.getOpType())) {
						batch.setOpType("0");

						return validateDutyForBatch(batch, batchData);
					}

					String msg = messageSource.getMessage("directory.exception.10128.duty", new String[] { dutyCode }, "The duty's DUTY_CODE[" + dutyCode + "] doesn't exists.", Locale.getDefault());
					throw new OrgException(10128, msg);
				}

				throw e;
			}
		} else {
			throw new OrgException(10111, "Unknown operation type detected");
		}
	}

	private Duty getDutyFromBatch(Batch batch, HashMap batchData) throws OrgException {
		try {
			Duty duty = validateDutyForBatch(batch, batchData);

			duty.setCommunityID(batch.getCommunityID());

			String value = (String) batchData.get("DUTY_NAME");
			if (!StringUtils.isEmpty(value)) {
				duty.setName(value);
			}

			value = (String) batchData.get("DUTY_CODE");
			if (value != null) {
				duty.setCode(value);
			}

			// Unlike the other builders, a non-numeric SEQ here becomes 0 instead of failing the
			// batch.
			value = (String) batchData.get("SEQ");
			if (!StringUtils.isEmpty(value)) {
				try {
					duty.setSeq(Integer.parseInt(value));
				} catch (NumberFormatException e) {
					duty.setSeq(0);
				}

			}

			return duty;
		} catch (NumberFormatException e) {
			throw new OrgException(e);
		}
	}

	/**
	 * AUTH_CODE, EMP_CODE and REL_CODE are all required, even for role types that ignore REL_CODE.
	 * The role's type decides how the codes resolve. Type "0" ties the user to itself, "1" ties
	 * the user to another user named by REL_CODE, and "2" ties the user to the department named by
	 * REL_CODE. Any other type reads EMP_CODE as a department code and ties that department to
	 * itself.
	 */
	private UserAuth getAuthFromBatch(Batch batch, HashMap batchData) throws OrgException {
		String authCode = (String) batchData.get("AUTH_CODE");
		String empCode = (String) batchData.get("EMP_CODE");
		String relCode = (String) batchData.get("REL_CODE");

		if (StringUtils.isEmpty(authCode)) {
			String msg = messageSource.getMessage("directory.exception.10121.auth", new String[] { authCode }, "The authority's AUTH_CODE[" + authCode + "] doesn't exists.", Locale.getDefault());
			throw new OrgException(10121, msg);
		}
		if (StringUtils.isEmpty(empCode)) {
			String msg = messageSource.getMessage("directory.exception.10114.auth", new String[] { empCode }, "The authority's EMP_CODE[" + empCode + "] doesn't exists.", Locale.getDefault());
			throw new OrgException(10114, msg);
		}
		if (StringUtils.isEmpty(relCode)) {
			String msg = messageSource.getMessage("directory.exception.10122.auth", new String[] { relCode }, "The authority's REL_CODE[" + relCode + "] doesn't exists.", Locale.getDefault());
			throw new OrgException(10122, msg);
		}

		Auth auth = orgContext.getRole(authCode);

		UserAuth userAuth = new UserAuthImpl();

		userAuth.setAuth(authCode);

		if ("0".equals(auth.getType())) {
			User user = orgContext.getUser(batch.getCommunityID(), new EmpCodeKey(empCode), true);

			userAuth.setUserID(user.getID());
			userAuth.setRelID(user.getID());
		} else if ("1".equals(auth.getType())) {
			User user = orgContext.getUser(batch.getCommunityID(), new EmpCodeKey(empCode), true);
			User relUser = orgContext.getUser(batch.getCommunityID(), new EmpCodeKey(relCode), true);

			userAuth.setUserID(user.getID());
			userAuth.setRelID(relUser.getID());
		} else if ("2".equals(auth.getType())) {
			User user = orgContext.getUser(batch.getCommunityID(), new EmpCodeKey(empCode), true);
			Dept relDept = orgContext.getDept(batch.getCommunityID(), new DeptCodeKey(relCode), true);

			userAuth.setUserID(user.getID());
			userAuth.setRelID(relDept.getID());
		} else {
			Dept dept = orgContext.getDept(batch.getCommunityID(), new DeptCodeKey(empCode), true);
			userAuth.setUserID(dept.getID());
			userAuth.setRelID(dept.getID());
		}

		return userAuth;
	}

	/** user관련 lock 처리 **/
	public void processUserLock() {
		// Selects users with an expiry-date key built from today and a flag key, then locks each
		// one. The DAO writes carry a null modifier.
		try {

			Date today = Calendar.getInstance().getTime();

			SearchKey expiryDate = new ExpiryDateKey(today, "3");
			FlagKey lockFlag = new FlagKey(268435456, false);

			MultiSearchKey searchKey = new MultiSearchKey();
			searchKey.add(expiryDate);
			searchKey.add(lockFlag);

			List userList = orgContext.getUserList(null, null, 0, searchKey, true);

			Iterator iter = userList.iterator();
			while (iter.hasNext()) {
				User user = (User) iter.next();

				user.setLock(true);

				MngDAOFactory.getUserMngDAO().updateUser(user, null);
			}

		} catch (DataAccessException e) {
			throw new OrgException(e);
		}
	}

	/**
	 * Refuses a duplicate name or alias. A duplicate email is refused only under the
	 * multicommunity rule. The community takes its web ports from "001000000", the community that
	 * deleteCommunity protects as the system one. It then creates a root department, an admin
	 * position, a manager user and their assignments, and only after those the community row, the
	 * license file and the index page. A failure part-way leaves the records created before it.
	 */
	public void addCommunity(Community community, User modifier) throws OrgException {
		try {
			if (orgContext.existCommunityByName(community.getName())) {
				String msg = messageSource.getMessage("directory.exception.10003.dupCommunityName", new String[] { community.getName() }, "The community's name to be added already exists", Locale.getDefault());
				throw new OrgException(10003, msg);
			}
			if (orgContext.existCommunityByAlias(community.getAlias())) {
				String msg = messageSource.getMessage("directory.exception.10006.dupCommunityAlias", new String[] { community.getAlias() }, "The community's alias to be added already exists", Locale.getDefault());
				throw new OrgException(10006, msg);
			}
			boolean isEmailRuleDuplicateMulticommunity = OrgConfigData.getPropertyForBoolean("directory.email.rule.duplicate.multicommunity", false);
			if (isEmailRuleDuplicateMulticommunity && orgContext.existEmail(null, community.getEmail())) {
				String msg = messageSource.getMessage("directory.exception.10007.dupEmail", new String[] { community.getEmail() }, "The community's email to be added already exists", Locale.getDefault());
				throw new OrgException(10007, msg);
			}

			String communityID = null;
			do {
				communityID = DAOFactory.getIDDAO().createID("COMMUNITY");
			} while (orgContext.existCommunity(communityID));

			community.setID(communityID);

			Community systemCommunity = orgContext.getCommunity("001000000");
			community.setWebport(systemCommunity.getWebport());
			community.setFirewallWebport(systemCommunity.getFirewallWebport());
			
			Dept rootDept = createRootDept(community, modifier);
			Position managerPosition = createManagerPosition(community, modifier);
			User manager = createManager(community, rootDept, managerPosition, modifier);
			createUserAuths(rootDept, manager, modifier);

			community.setManagerID(manager.getID());

			MngDAOFactory.getCommunityMngDAO().addCommunity(community, modifier);

			createLicense(community);
			
			createIndexPage(community);

		} catch (DataAccessException e) {
			throw new OrgException(e);
		}
	}

	/**
	 * The root department is its own company and is stored under the parent ID "000000000" at
	 * sequence 0 in batch mode. No linkage runs for it.
	 */
	private Dept createRootDept(Community community, User modifier) throws OrgException {
		try {
			Dept dept = new DeptImpl();

			dept.setName(community.getName());
			dept.setCommunityID(community.getID());
			dept.setStatus("1");

			String deptID = null;
			do {
				deptID = DAOFactory.getIDDAO().createID("DEPT_GLOBAL");
			} while (orgContext.existDept(deptID));

			dept.setID(deptID);
			dept.setCompanyID(deptID);

			Dept parent = new DeptImpl();
			parent.setID("000000000");

			MngDAOFactory.getDeptMngDAO().addDept(dept, parent, 0, true, modifier);

			return dept;
		} catch (Exception e) {
			throw new OrgException(e);
		}
	}

	/**
	 * Every new community gets an admin position with code "admin" and security level 1. The
	 * display name comes from the message source.
	 */
	private Position createManagerPosition(Community community, User modifier) throws OrgException {
		try {
			Position position = new PositionImpl();
			position.setCommunityID(community.getID());

			position.setCode("admin");
			position.setName(messageSource.getMessage("directory.admin", null, "admin", Locale.getDefault()));
			position.setNameEng("administrator");
			position.setSecurityLevel(1);

			String posID = null;
			do {
				posID = DAOFactory.getIDDAO().createID("POS");
			} while (orgContext.existPosition(posID));
			position.setID(posID);

			MngDAOFactory.getPositionMngDAO().addPosition(position, modifier);

			return position;
		} catch (Exception e) {
			throw new OrgException(e);
		}
	}

	/**
	 * The manager gets the fixed employee code and login ID "admin" and the configured default
	 * password, stored as plain (crypt flag false). The expiry date is far in the future, and the
	 * root department serves as both department and company.
	 */
	private User createManager(Community community, Dept dept, Position position, User modifier) throws OrgException {
		try {
			User manager = new UserImpl();
			manager.setDeptID(dept.getID());

			manager.setName(community.getManagerName());
			manager.setEmpCode("admin");
			manager.setPositionID(position.getID());
			manager.setSecurityLevel(1);
			manager.setLoginID("admin");
			manager.setLoginPassword(OrgConfigData.getProperty("directory.password.defaultpassword", "1"));

			try {
				manager.setExpireDate(new SimpleDateFormat("yyyy.MM.dd").parse("2999.12.31"));
			} catch (ParseException e) {
				throw new OrgException(10123, "The user's EXPIRY_DATE is incorrect");
			}

			manager.setEmail(community.getEmail());
			manager.setCommunityID(community.getID());
			manager.setDeptName(dept.getName());
			manager.setCompanyID(dept.getID());
			manager.setStatus("1");

			String userID = null;
			do {
				userID = DAOFactory.getIDDAO().createID("USR_GLOBAL");
			} while (orgContext.existUser(userID));
			manager.setID(userID);

			MngDAOFactory.getUserMngDAO().addUser(manager, false, modifier);

			return manager;
		} catch (Exception e) {
			throw new OrgException(e);
		}
	}

	/**
	 * Three assignments are written. The manager gets "ADM" on itself and "D5" on the root
	 * department, and the root department gets "CMP" on itself, which makes it a company.
	 */
	private void createUserAuths(Dept dept, User manager, User modifier) throws OrgException {
		try {
			List<UserAuth> userAuths = new ArrayList<UserAuth>();

			UserAuth adminAuth = new UserAuthImpl();
			adminAuth.setAuth("ADM");
			adminAuth.setUserID(manager.getID());
			adminAuth.setRelID(manager.getID());
			userAuths.add(adminAuth);

			UserAuth deptManagerAuth = new UserAuthImpl();
			deptManagerAuth.setAuth("D5");
			deptManagerAuth.setUserID(manager.getID());
			deptManagerAuth.setRelID(dept.getID());
			userAuths.add(deptManagerAuth);

			UserAuth compAuth = new UserAuthImpl();
			compAuth.setAuth("CMP");
			compAuth.setUserID(dept.getID());
			compAuth.setRelID(dept.getID());
			userAuths.add(compAuth);

			for (UserAuth userAuth : userAuths) {
				MngDAOFactory.getUserAuthMngDAO().addUserAuth(userAuth, modifier);
			}

		} catch (Exception e) {
			throw new OrgException(e);
		}
	}

	/**
	 * Builds a license from the community's expiry date and user limit. The system community's
	 * license IP is copied, except that "unlimited" becomes "-1". The key is saved as
	 * license_<alias>.lic and the license manager is reloaded. A NoClassDefFoundError from the
	 * generator classes is reported as 3000 "Can't generate a license".
	 */
	private void createLicense(Community community) throws OrgException {
		try {
			LicenseInfo info = new LicenseInfo();
			info.setDate(community.getExpiryDate());
			info.setMaxUser(community.getMaxUser());
			info.setOpenApi(true);

			LicenseHeader systemLicenseHeader = LicenseManager.getLicenseHeader("001000000");
			if (systemLicenseHeader.getLicenseInfo()
					.getIP()
					.equals("unlimited")) {
				info.setIP("-1");
			} else {
				info.setIP(systemLicenseHeader
						.getLicenseInfo()
						.getIP());
			}

			String key = LicenseGeneratorUtils.generateKey(info, false);

			String filePath = orgFolder.getPath("license" + File.separator);
			String fileName = "license_" + community.getAlias() + ".lic";
			
			File licenseFile = fileInDir(filePath, fileName);
			
			LicenseGeneratorUtils.saveLicenseFile(licenseFile, key, community.getName(), "Directory2.0");
			
			LicenseManager.reload();
		} catch (NoClassDefFoundError e) {
			String msg = messageSource.getMessage("directory.exception.3000.cannotGenerateLicense", null, "Can't generate a license", Locale.getDefault());
			throw new OrgException(3000, msg);
		} catch (Exception e) {
			throw new OrgException(e);
		}
	}
	
	/**
	 * Writes <alias>.jsp into the configured base directory. It is a page that posts the community
	 * ID to the directory's index.jsp as soon as it loads. FileWriter encodes the text with the
	 * platform default charset.
	 */
	private void createIndexPage(Community community) throws OrgException {

		StringBuffer indexPage = new StringBuffer();
		indexPage.append("<!DOCTYPE html>\n");
		indexPage.append("<%@ page language=\"java\" pageEncoding=\"utf-8\" contentType=\"text/html; charset=utf-8\"%>\n");
		indexPage.append("<%@ include file=\"./jsp/common/include.jsp\"%>\n");
		indexPage.append("<html lang=\"utf-8\">\n");
		indexPage.append("<HEAD>\n");
		indexPage.append("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\">\n");
		indexPage.append("<meta charset=\"utf-8\">\n");
		indexPage.append("<meta http-equiv=\"X-UA-Compatible\" content=\"IE=edge,chrome=1\">\n");		
		indexPage.append("</HEAD>\n");
		indexPage.append("<body>\n");
		indexPage.append("\t<form id=\"login\" action=\"<c:out value=\"${CONTEXT}\"/>/directory/index.jsp\" method=\"POST\">\n");
		indexPage.append("\t\t<input type=\"hidden\" name=\"COMMUNITYID\" value=\"@COMMUNITYID@\"/>\n");
		indexPage.append("\t</form>\n");		
		indexPage.append("\t<script>\n");
		indexPage.append("\t\tdocument.getElementById(\"login\").submit();\n");
		indexPage.append("\t</script>\n");
		indexPage.append("</body>\n");
	    indexPage.append("</html>\n");
	    
	    String indexPageHtml = indexPage.toString();
		
		try {

		    // replaceAll treats '$' and '\\' in the replacement specially, so a community ID is
		    // inserted literally only when it contains neither.
		    indexPageHtml = indexPageHtml.replaceAll("@COMMUNITYID@", community.getID());
		    
			String filePath = OrgConfigData.getProperty("directory.basedir") + File.separator;
			File indexFile = fileInDir(filePath, community.getAlias() + ".jsp");
			
			BufferedWriter bw = new BufferedWriter(new FileWriter(indexFile));
			try {
				bw.write(indexPageHtml);
			} finally {
				bw.close();
			}
			
		} catch (Exception e) {
			throw new OrgException(e);
		}
	}

	/**
	 * The community "001000000" can never be deleted. Otherwise deletion requires at most one
	 * department in status "1" or "8" (the root) and a user count of at most one (the manager).
	 * Everything left is then removed: users, positions, departments and their assignments, the
	 * community row, the license file and the index page.
	 */
	public void deleteCommunity(String id, User modifier) throws OrgException {
		try {
			if (id.equals("001000000")) {
				String msg = "Can't delete the SYSTEM commnutiy. The SYSTEM commnutiy must be present";
				throw new OrgException(10042, msg);
			}

			Community community = orgContext.getCommunity(id);
			List<Dept> deptList = orgContext.getDeptList(id, null, 0, new StatusKey(Arrays.asList("1", "8")), true);

			if (deptList.size() > 1) {
				String msg = messageSource.getMessage("directory.exception.10041.deleteCommunityByDept", new String[] { community.getName() }, "can't delete unless all of sub dept are removed.", Locale.getDefault());
				throw new OrgException(10041, msg);
			}

			if (community.getUserCount() > 1) {
				String msg = messageSource.getMessage("directory.exception.10041.deleteCommunityByUser", new String[] { community.getName() }, "can't delete unless all of user are removed.", Locale.getDefault());
				throw new OrgException(10041, msg);
			}

			orgContext.getUser(community.getManagerID());
			// Users in statuses "1", "8" and "4" are all collected, so soft-deleted users are
			// removed for good along with the active ones.
			List<User> userList = orgContext.getUserList(community.getID(), null, 0, new StatusKey(Arrays.asList("1", "8", "4")), true);

			Dept rootDept = (Dept) orgContext.getRootDeptByComminityID(id).get(0);
			List<Dept> deletedDeptList = orgContext.getDeptList(id, null, 0, new StatusKey(Arrays.asList("4")), true);
			// Deleted ("4") departments and the root are added to the active ones, so the delete
			// loop below covers every department.
			deptList.addAll(deletedDeptList);
			deptList.add(rootDept);

			MngDAOFactory.getUserAuthMngDAO().deleteUserAuth(rootDept.getID(), modifier);

			deleteUsers(userList, modifier);

			List<String> positionIDs = new ArrayList<String>();
			for (Position position : orgContext.getPositionList(community.getID())) {
				positionIDs.add(position.getID());
			}
			MngDAOFactory.getPositionMngDAO().deletePositions(positionIDs, modifier);

			for (Dept dept : deptList) {
				MngDAOFactory.getUserAuthMngDAO().deleteUserAuthByRelID(dept.getID(), modifier);
				MngDAOFactory.getDeptMngDAO().deleteDept(dept, modifier);
			}

			MngDAOFactory.getCommunityMngDAO().deleteCommunity(id, modifier);

			deleteLicense(community, true);
			deleteIndexPage(community);
			
		} catch (DataAccessException e) {
			throw new OrgException(e);
		}
	}

	/**
	 * Hard-deletes the users and their related data. Unlike deleteUser, there is no admin guard,
	 * no U1 flag reset and no linkage.
	 */
	private void deleteUsers(List<User> users, User modifier) throws OrgException {
		try {
			for (User user : users) {
				MngDAOFactory.getUserAuthMngDAO().deleteUserAuth(user.getID(), modifier);
				MngDAOFactory.getUserAuthMngDAO().deleteUserAuthByRelID(user.getID(), modifier);

				orgContext.deleteAbsence(user.getID());

				orgContext.deleteGroupsByOwnerID(user.getID());

				orgContext.deleteAuthentication(user.getID());

				MngDAOFactory.getUserMngDAO().deleteUser(user, modifier);
			}
		} catch (Exception e) {
			throw new OrgException(e);
		}
	}

	/**
	 * The result of File.delete is ignored, so a missing file is not an error. Reloading is
	 * optional so that updateLicense can delete and recreate before a single reload.
	 */
	private void deleteLicense(Community community, Boolean isReload) throws OrgException {
		try {
			String filePath = orgFolder.getPath("license" + File.separator);
			String fileName = "license_" + community.getAlias() + ".lic";
			
			File licenseFile = fileInDir(filePath, fileName);
			
			licenseFile.delete();
			
			if (isReload) {
				LicenseManager.reload();
			}
		} catch (Exception e) {
			throw new OrgException(e);
		}
	}
	
	private void deleteIndexPage(Community community) throws OrgException {
		try {
			
			// The directory is the folder's base dir with its last four characters cut off, and
			// the file name is appended to it directly.
			String filePath = orgFolder.getBaseDir().substring(0, orgFolder.getBaseDir().length() - 4);
			String fileName = community.getAlias() + ".jsp";
			
			File indexPage = fileInDir(filePath, fileName);
			
			indexPage.delete();
			
		} catch (Exception e) {
			throw new OrgException(e);
		}
	}

	/**
	 * Refuses a null name and any name containing '/', '\\' or NUL, or one that File would reduce
	 * to a different final component. The path is built by plain concatenation, so dirPath must
	 * already end with a separator.
	 */
	private static File fileInDir(String dirPath, String fileName) throws OrgException {
		if (fileName == null || fileName.indexOf('/') >= 0 || fileName.indexOf('\\') >= 0 || fileName.indexOf('\0') >= 0 || !new File(fileName).getName().equals(fileName)) {
			throw new OrgException(3000, "Invalid file name: " + fileName);
		}
		return new File(dirPath + fileName);
	}

	/**
	 * Name, alias and email are checked for duplicates only when they change. Web ports and the
	 * manager ID are always taken from the stored community, whatever the caller sent. The
	 * manager's name, the license and the index page are then brought in line.
	 */
	public void updateCommunity(Community community, User modifier) throws OrgException {
		try {
			Community oldCommunity = orgContext.getCommunity(community.getID());

			if (!community.getName().equals(oldCommunity.getName()) && orgContext.existCommunityByName(community.getName())) {
				String msg = messageSource.getMessage("directory.exception.10003.dupCommunityName", new String[] { community.getName() }, "The community's name to be added already exists", Locale.getDefault());
				throw new OrgException(10003, msg);
			}
			if (!community.getAlias().equals(oldCommunity.getAlias()) && orgContext.existCommunityByAlias(community.getAlias())) {
				String msg = messageSource.getMessage("directory.exception.10006.dupCommunityAlias", new String[] { community.getAlias() }, "The community's alias to be added already exists", Locale.getDefault());
				throw new OrgException(10006, msg);
			}
			if (!community.getEmail().equals(oldCommunity.getEmail())) {
				boolean isEmailRuleDuplicateMulticommunity = OrgConfigData.getPropertyForBoolean("directory.email.rule.duplicate.multicommunity", false);
				if (isEmailRuleDuplicateMulticommunity && orgContext.existEmail(null, community.getEmail())) {
					String msg = messageSource.getMessage("directory.exception.10007.dupEmail", new String[] { community.getEmail() }, "The community's email to be added already exists", Locale.getDefault());
					throw new OrgException(10007, msg);
				}
			}

			community.setWebport(oldCommunity.getWebport());
			community.setFirewallWebport(oldCommunity.getFirewallWebport());
			community.setManagerID(oldCommunity.getManagerID());

			MngDAOFactory.getCommunityMngDAO().updateCommunity(community, modifier);
			updateManager(community, modifier);

			updateLicense(community, oldCommunity);
			
			updateIndexPage(community, oldCommunity);

		} catch (DataAccessException e) {
			throw new OrgException(e);
		}
	}

	/**
	 * The manager is renamed only when the community's manager name differs from the user's
	 * current name.
	 */
	private void updateManager(Community community, User modifier) throws OrgException {
		try {
			User manager = orgContext.getUser(community.getManagerID());

			if (!community.getManagerName().equals(manager.getName())) {
				manager.setName(community.getManagerName());
				MngDAOFactory.getUserMngDAO().updateUser(manager, modifier);
			}
		} catch (Exception e) {
			throw new OrgException(e);
		}

	}

	/**
	 * The license is regenerated when any licensed value changes: expiry date (with null and
	 * non-null counted as different), user limit, alias or name. The old alias's file is removed
	 * without a reload, and createLicense reloads once.
	 */
	private void updateLicense(Community community, Community oldCommunity) throws OrgException {
		try {
			if ((community.getExpiryDate() != null && oldCommunity.getExpiryDate() == null) || (community.getExpiryDate() == null && oldCommunity.getExpiryDate() != null) || (community.getExpiryDate() != null && oldCommunity.getExpiryDate() != null && community.getExpiryDate().getTime() != oldCommunity.getExpiryDate().getTime()) || community.getMaxUser() != oldCommunity.getMaxUser()
					|| !community.getAlias().equals(oldCommunity.getAlias()) || !community.getName().equals(oldCommunity.getName())) {
				deleteLicense(oldCommunity, false);
				createLicense(community);
			}
		} catch (Exception e) {
			throw new OrgException(e);
		}
	}
	
	/**
	 * The index page file is named after the alias, so only an alias change replaces it.
	 */
	private void updateIndexPage(Community community, Community oldCommunity) throws OrgException {
		try {
			if (!community.getAlias().equals(oldCommunity.getAlias())) {
				deleteIndexPage(oldCommunity);
				createIndexPage(community);
			}
		} catch (Exception e) {
			throw new OrgException(e);
		}
	}

	/**
	 * The company name must be unused by both requests and communities. The English name must be
	 * unused by requests and by community aliases. The catch-all wraps even the duplicate
	 * OrgExceptions thrown here as the cause of a new OrgException.
	 */
	public void addCommunityRequest(CommunityRequest communityRequest, User modifier) throws OrgException {
		try {
			if (orgContext.existCommunityRequestByName(communityRequest.getCompanyName()) || orgContext.existCommunityByName(communityRequest.getCompanyName()))
				throw new OrgException(10003, "The company's name to be added already exists");
			
			if (orgContext.existCommunityRequestByNameEng(communityRequest.getCompanyNameEng()) || orgContext.existCommunityByAlias(communityRequest.getCompanyNameEng()))
				throw new OrgException(10003, "The company's english name to be added already exists");
			
			if (OrgConfigData.getPropertyForBoolean("directory.email.rule.duplicate.multicommunity", false) && orgContext.existEmail(null, communityRequest.getEmail()))
				throw new OrgException(10007, "The email to be added already exists");
			
			String communityRequestID = null;
			do {
				communityRequestID = DAOFactory.getIDDAO().createID("COMMUNITY_REQUEST");
			} while (orgContext.existCommunityRequest(communityRequestID));

			communityRequest.setCommunityRequestID(communityRequestID);
			MngDAOFactory.getCommunityRequestMngDAO().addCommunityRequest(communityRequest, modifier);
		} catch (Exception e) {
			throw new OrgException(e);
		}
	}

	public void updateCommunityRequest(CommunityRequest communityRequest, User modifier) throws OrgException {
		try {
			MngDAOFactory.getCommunityRequestMngDAO().updateCommunityRequest(communityRequest, modifier);
		} catch (DataAccessException e) {
			throw new OrgException(e);
		}
	}

	public void resetDeptTree(String communityID) throws OrgException {
		try {
			MngDAOFactory.getDeptMngDAO().resetDeptTree(communityID);
		} catch (DataAccessException e) {
			throw new OrgException(e);
		}
	}

	/**
	 * Does nothing unless directory.batch.import.use is true. Under the batch lock, it fills in
	 * default import and error folders under the base directory and stores them back into the
	 * configuration. Each community then has its own subfolder named by its ID.
	 */
	public void runAddBatchProcess() throws OrgException {
		boolean isUseBatchImport = OrgConfigData.getPropertyForBoolean("directory.batch.import.use", false);
		if (!isUseBatchImport) {
			return;
		}

		MngDAOFactory.getBatchMngDAO().lock();
		try {
			schedulerLogger.debug("runAddBatchProcess start");

			List<Community> communityList = orgContext.getCommunityList();

			String importDirStr = OrgConfigData.getProperty("directory.batch.import.dir");
			if (StringUtils.isEmpty(importDirStr)) {
				importDirStr = OrgConfigData.getProperty("directory.basedir") + File.separator + "import";
				OrgConfigData.setProperty("directory.batch.import.dir", importDirStr);
			}

			String errorDirStr = OrgConfigData.getProperty("directory.batch.import.error");
			if (StringUtils.isEmpty(errorDirStr)) {
				errorDirStr = OrgConfigData.getProperty("directory.basedir") + File.separator + "error";
				OrgConfigData.setProperty("directory.batch.import.error", errorDirStr);
			}

			for (int i = 0, size = communityList.size(); i < size; ++i) {
				Community community = communityList.get(i);

				runAddBatchProcess(community.getID(), importDirStr + File.separator + community.getID(), errorDirStr + File.separator + community.getID());
			}
		} finally {
			MngDAOFactory.getBatchMngDAO().unlock();
		}
		schedulerLogger.debug("runAddBatchProcess end");
	}

	/**
	 * Creates missing folders, then parses every .csv or .xls file in the import folder in sorted
	 * name order as stored batches. A file that fails is moved to error/<yyyyMMdd>/ next to a .log
	 * with its stack trace. The finally block deletes any file still in the import folder, so
	 * every file is consumed once, whatever the outcome.
	 */
	private void runAddBatchProcess(String communityId, String importDirStr, String errorDirStr) throws OrgException {
		schedulerLogger.debug("runAddBatchProcess communityId[" + communityId + "] start ");

		File importDir = new File(importDirStr);
		if (!importDir.exists()) {
			importDir.mkdirs();
		}

		File errorDir = new File(errorDirStr);
		if (!errorDir.exists()) {
			errorDir.mkdirs();
		}

		String[] suffixes = new String[] { ".csv", ".xls" };
		SuffixFileFilter suffixFileFilter = new SuffixFileFilter(suffixes, IOCase.INSENSITIVE);

		String[] batchFiles = importDir.list(suffixFileFilter);
		if (batchFiles == null || batchFiles.length < 1) {
			schedulerLogger.debug("runAddBatchProcess [" + importDirStr + "]'s batchfiles doesn't exists. skip this work.");
			return;
		}

		Arrays.sort(batchFiles);

		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
		String dateStr = dateFormat.format(new Date());

		for (int i = 0; i < batchFiles.length; ++i) {
			File file = new File(importDir.getAbsolutePath() + File.separator + batchFiles[i]);

			try {
				// This overload queues the rows as stored batches, with no charset hint and a null
				// modifier. Rows queued before a failure in the same file stay queued.
				parseFileOnline(communityId, file.getAbsolutePath(), null);

				schedulerLogger.debug("AddBatchProcess done [" + file.getAbsolutePath() + "]");
			} catch (Exception e) {
				schedulerLogger.debug("AddBatchProcess error [" + file.getAbsolutePath() + "]");
				schedulerLogger.error(e.getMessage(), e);

				File todayError = new File(errorDir.getAbsolutePath() + File.separator + dateStr);
				if (!todayError.exists()) {
					todayError.mkdirs();
				}

				File logFile = new File(todayError.getAbsolutePath() + File.separator + file.getName() + ".log");
				File errorFile = new File(todayError.getAbsolutePath() + File.separator + file.getName());

				PrintWriter out = null;

				try {
					// renameTo's result is not checked. If the move fails, the finally block still
					// deletes the original, and only the log remains in the error folder.
					file.renameTo(errorFile);

					out = new PrintWriter(logFile);
					e.printStackTrace(out);
				} catch (FileNotFoundException fne) {
					schedulerLogger.warn(e.getMessage(), fne);
				} finally {
					try {
						if (out != null)
							out.close();
					} catch (Exception e1) {

					}
				}
			} finally {
				if (file.exists()) {
					file.delete();
				}
			}
		}

		schedulerLogger.debug("runAddBatchProcess communityId[" + communityId + "] end");
	}

	/**
	 * Confirming unlocks the given users and sets status "1". Otherwise they are locked and set to
	 * "8". Both keys are applied in one DAO call, and empty input is only logged.
	 */
	public void updateExternalUsers(String communityID, List userIDs, boolean isConfirm, User modifier) throws OrgException {
		try {
			if (userIDs == null || userIDs.size() < 1) {
				logger.warn("updateExternalUsers userIDs is null or size < 1.[" + userIDs + "]");
				return;
			}

			List<UpdateKey> updateKeys = new ArrayList<UpdateKey>(2);

			if (isConfirm) {
				updateKeys.add(new LockUpdateKey(false));
				updateKeys.add(new StatusUpdateKey("1"));
			} else {
				updateKeys.add(new LockUpdateKey(true));
				updateKeys.add(new StatusUpdateKey("8"));
			}

			MngDAOFactory.getUserMngDAO().updateUser(userIDs, updateKeys, modifier);
		} catch (DataAccessException e) {
			throw new OrgException(e);
		}
	}

	/**
	 * A hierarchy is a top-level group: the community is set first because a root group cannot
	 * inherit it. It is created with no members.
	 */
	public void addDirGroupHierarchy(String communityID, DirGroup group, User modifier) {
		group.setCommunityID(communityID);

		addDirGroup(group, "000000000", null, modifier);
	}

	/**
	 * Appends the group after the parent's current direct children by passing their count as the
	 * sequence number.
	 */
	public void addDirGroup(DirGroup group, String parentID, List<String> memberIDs, User modifier) throws OrgException {
		try {
			List<DirGroup> list = orgContext.getDirGroupList(group.getCommunityID(), parentID, 1, null, true);

			addDirGroup(group, parentID, list.size(), memberIDs, modifier);
		} catch (DataAccessException e) {
			throw new OrgException(e);
		}
	}

	/**
	 * An empty or "000000000" parent makes a hierarchy (type "H") whose hierarchy ID is
	 * "000000000". Any other parent makes a group (type "G") in the parent's community. Its
	 * hierarchy ID is the parent's own ID when the parent is a hierarchy, otherwise the parent's
	 * hierarchy ID. For example, a group under group G1 in hierarchy H1 also records H1.
	 */
	public void addDirGroup(DirGroup group, String parentID, int toSeqNum, List<String> memberIDs, User modifier) throws OrgException {
		try {
			if (StringUtils.isEmpty(parentID) || "000000000".equals(parentID)) {
				parentID = "000000000";
				group.setType("H");

				if (StringUtils.isEmpty(group.getCommunityID())) {
					throw new IllegalArgumentException("The group's communityID is empty.");
				}

				group.setHierarchyID("000000000");
			} else {
				DirGroup parent = orgContext.getDirGroup(parentID);

				group.setType("G");
				group.setCommunityID(parent.getCommunityID());

				group.setHierarchyID("H".equals(parent.getType()) ? parent.getID() : parent.getHierarchyID());
			}

			if (StringUtils.isEmpty(group.getName())) {
				throw new IllegalArgumentException("The group's name is empty.");
			}

			if (orgContext.existDirGroupByName(group.getCommunityID(), parentID, group.getName())) {
				String msg = messageSource.getMessage("directory.exception.10003.dupDirGroupName", new String[] { group.getName() }, "The group's name to be added already exists", Locale.getDefault());
				throw new OrgException(10003, msg);
			}

			String groupID = null;
			do {
				groupID = DAOFactory.getIDDAO().createID("DIR_GROUP");
			} while (orgContext.existDirGroup(groupID));

			group.setID(groupID);

			// Status "8" survives from the caller, and anything else becomes "1".
			if (!"8".equals(group.getStatus())) {
				group.setStatus("1");
			}

			// Members are added only after the group row exists. A null or empty list leaves the
			// group without members.
			MngDAOFactory.getDirGroupMngDAO().addGroup(group, parentID, toSeqNum, modifier);

			if (!CollectionUtils.isEmpty(memberIDs)) {
				MngDAOFactory.getDirGroupMngDAO().addMembers(group.getID(), memberIDs, modifier);
			}
		} catch (DataAccessException e) {
			throw new OrgException(e);
		}
	}

	public void updateDirGroup(DirGroup group, User modifier) throws OrgException {
		try {
			DirGroup oldGroup = orgContext.getDirGroup(group.getID());

			validateUpdateDirGroup(group, oldGroup);

			MngDAOFactory.getDirGroupMngDAO().updateGroup(group, modifier);
		} catch (DataAccessException e) {
			throw new OrgException(e);
		}
	}

	/**
	 * Membership is replaced wholesale: all members are removed, then the given ones are added. A
	 * null or empty list therefore leaves the group empty.
	 */
	public void updateDirGroup(DirGroup group, List<String> memberIDs, User modifier) throws OrgException {
		try {
			DirGroup oldGroup = orgContext.getDirGroup(group.getID());

			validateUpdateDirGroup(group, oldGroup);

			MngDAOFactory.getDirGroupMngDAO().updateGroup(group, modifier);

			MngDAOFactory.getDirGroupMngDAO().deleteMembers(group.getID(), modifier);
			if (!CollectionUtils.isEmpty(memberIDs)) {
				MngDAOFactory.getDirGroupMngDAO().addMembers(group.getID(), memberIDs, modifier);
			}
		} catch (DataAccessException e) {
			throw new OrgException(e);
		}
	}

	/**
	 * The name must be non-blank, and when it changes it must be unique under the group's current
	 * parent in its community.
	 */
	private void validateUpdateDirGroup(DirGroup group, DirGroup oldGroup) {
		if (StringUtils.isEmpty(group.getName())) {
			throw new IllegalArgumentException("The group's name is empty.");
		}

		if (!group.getName().equals(oldGroup.getName()) && orgContext.existDirGroupByName(group.getCommunityID(), group.getParentID(), group.getName())) {
			String msg = messageSource.getMessage("directory.exception.10003.dupDirGroupName", new String[] { group.getName() }, "The group's name to be added already exists", Locale.getDefault());
			throw new OrgException(10003, msg);
		}
	}

	public void updateDirGroupsSeq(List<String> ids, User modifier) throws OrgException {
		if (CollectionUtils.isEmpty(ids)) {
			return;
		}

		try {
			MngDAOFactory.getDirGroupMngDAO().updateGroupsSeq(ids, modifier);
		} catch (DataAccessException e) {
			throw new OrgException(e);
		}
	}

	/**
	 * Only a group without direct subgroups can be deleted. Its members are removed after the
	 * group row.
	 */
	public void deleteDirGroup(String groupID, User modifier) throws OrgException {
		try {
			DirGroup group = orgContext.getDirGroup(groupID);

			List subGroupList = orgContext.getDirGroupList(null, group.getID(), 1, null, true);
			if (subGroupList.size() > 0) {
				String msg = messageSource.getMessage("directory.exception.10041.deleteDirGroup", new String[] { group.getID() }, "can't delete unless all of sub group are removed.", Locale.getDefault());
				throw new OrgException(10041, msg);
			}

			MngDAOFactory.getDirGroupMngDAO().deleteGroup(group, modifier);

			MngDAOFactory.getDirGroupMngDAO().deleteMembers(groupID, modifier);
		} catch (DataAccessException e) {
			throw new OrgException(e);
		}
	}

	public void resetDirGroupTree(String communityID) {
		try {
			MngDAOFactory.getDirGroupMngDAO().resetGroupTree(communityID);
		} catch (DataAccessException e) {
			throw new OrgException(e);
		}
	}

	/**
	 * Passes straight to LinkageManager's absence batch. Unlike runBatchProcess, it takes no batch
	 * lock.
	 */
	public void runBatchAbsenceProcess() throws OrgException {
		schedulerLogger.debug("runBatchAbsenceProcess start");

		LinkageManager linkageManager = new LinkageManager();
		linkageManager.runBatchAbsenceProcess();

		schedulerLogger.debug("runBatchAbsenceProcess end");
	}
}
