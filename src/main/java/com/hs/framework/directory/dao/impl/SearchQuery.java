package com.hs.framework.directory.dao.impl;

import com.hs.framework.directory.dao.LockUpdateKey;
import com.hs.framework.directory.dao.StatusUpdateKey;
import com.hs.framework.directory.dao.UpdateKey;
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

import java.util.List;

/**
 * Turns search keys into SQL conditions and update keys into SET fragments. Values are never
 * written into the SQL: each fragment holds "?" markers and its values are appended to params in
 * marker order. A key that a table does not support gives null.
 */
public class SearchQuery {

	/**
	 * FlagKey bit of the user's lock flag (lock_f).
	 */
	public static final int FLAG_LOCK = 0x10000000;

	/**
	 * Comparison operators of ExpiryDateKey: "1" =, "2" &gt;, "3" &lt;, "4" &gt;=, "5" &lt;=.
	 */
	private static final String[] OPERATORS = { "=", ">", "<", ">=", "<=" };

	/**
	 * Condition on batch_info aliased bi.
	 */
	public static String toBatchQuery(SearchKey key, List<Object> params) {
		if (key instanceof StatusKey) {
			return in("bi.status", ((StatusKey) key).getStatuses(), params);
		} else if (key instanceof MultiSearchKey) {
			return and('B', (MultiSearchKey) key, params);
		}
		return null;
	}

	/**
	 * Condition on usr_global aliased u.
	 */
	public static String toUserQuery(SearchKey key, List<Object> params) {
		if (key instanceof StatusKey) {
			return in("u.status", ((StatusKey) key).getStatuses(), params);
		} else if (key instanceof AuthKey) {
			params.add(((AuthKey) key).getAuthCode());
			return "u.user_id IN (SELECT ua.user_id FROM usr_auth ua WHERE ua.auth = ?)";
		} else if (key instanceof PositionIDKey) {
			return in("u.pos_id", ((PositionIDKey) key).getPositionIDs(), params);
		} else if (key instanceof RankIDKey) {
			return in("u.rank_id", ((RankIDKey) key).getRankIDs(), params);
		} else if (key instanceof DutyIDKey) {
			return in("u.duty_id", ((DutyIDKey) key).getDutyIDs(), params);
		} else if (key instanceof EmpCodeKey) {
			EmpCodeKey empCodeKey = (EmpCodeKey) key;
			params.add(empCodeKey.getEmpCode());
			return empCodeKey.isIgnoreCase() ? "UPPER(u.emp_code) = UPPER(?)" : "u.emp_code = ?";
		} else if (key instanceof LinkIDKey) {
			params.add(((LinkIDKey) key).getLinkID());
			return "u.link_id = ?";
		} else if (key instanceof ExpiryDateKey) {
			ExpiryDateKey expiryDateKey = (ExpiryDateKey) key;
			String operator = expiryDateKey.getOperator();
			int index = (operator == null || operator.length() != 1) ? -1 : "12345".indexOf(operator);
			if (index < 0) {
				return null;
			}
			params.add(expiryDateKey.getDate());
			return "u.expiry_date " + OPERATORS[index] + " ?";
		} else if (key instanceof FlagKey) {
			FlagKey flagKey = (FlagKey) key;
			if (flagKey.getFlag() != FLAG_LOCK) {
				return null;
			}
			params.add(flagKey.isSet() ? "1" : "0");
			return "u.lock_f = ?";
		} else if (key instanceof MultiSearchKey) {
			return and('U', (MultiSearchKey) key, params);
		}
		return null;
	}

	/**
	 * Condition on dept_global aliased d.
	 */
	public static String toDeptQuery(SearchKey key, List<Object> params) {
		if (key instanceof StatusKey) {
			return in("d.status", ((StatusKey) key).getStatuses(), params);
		} else if (key instanceof DeptIDKey) {
			return in("d.dept_id", ((DeptIDKey) key).getDeptIDs(), params);
		} else if (key instanceof DeptCodeKey) {
			params.add(((DeptCodeKey) key).getDeptCode());
			return "d.dept_code = ?";
		} else if (key instanceof LinkIDKey) {
			params.add(((LinkIDKey) key).getLinkID());
			return "d.link_id = ?";
		} else if (key instanceof MultiSearchKey) {
			return and('D', (MultiSearchKey) key, params);
		}
		return null;
	}

	/**
	 * Condition on dir_group (no alias).
	 */
	public static String toGroupQuery(SearchKey key, List<Object> params) {
		if (key instanceof StatusKey) {
			return in("status", ((StatusKey) key).getStatuses(), params);
		}
		return null;
	}

	/**
	 * SET fragment of usr_global for an update key, without a leading comma.
	 */
	public static String toUserUpdate(UpdateKey key, List<Object> params) {
		if (key instanceof LockUpdateKey) {
			params.add(((LockUpdateKey) key).isLock() ? "1" : "0");
			return "lock_f = ?";
		} else if (key instanceof StatusUpdateKey) {
			params.add(((StatusUpdateKey) key).getStatus());
			return "status = ?";
		}
		return null;
	}

	/**
	 * The keys of a MultiSearchKey joined with AND, for batch ('B'), user ('U') or dept ('D')
	 * conditions; null when one of them is not supported there.
	 */
	private static String and(char table, MultiSearchKey key, List<Object> params) {
		StringBuilder sb = new StringBuilder();
		for (SearchKey each : key.getKeys()) {
			String query = (table == 'B') ? toBatchQuery(each, params) : (table == 'U') ? toUserQuery(each, params) : toDeptQuery(each, params);
			if (query == null) {
				return null;
			}
			sb.append(sb.length() == 0 ? "" : " AND ").append(query);
		}
		return sb.length() == 0 ? "1 = 1" : sb.toString();
	}

	/**
	 * "column IN (?, ...)" over the values; an empty list matches nothing.
	 */
	static String in(String column, List<String> values, List<Object> params) {
		if (values == null || values.isEmpty()) {
			return "1 = 0";
		}
		StringBuilder sb = new StringBuilder(column).append(" IN (");
		for (int i = 0; i < values.size(); i++) {
			sb.append(i == 0 ? "?" : ", ?");
			params.add(values.get(i));
		}
		return sb.append(")").toString();
	}
}
