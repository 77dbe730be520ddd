package com.hs.framework.directory.dao.impl;

import com.hs.framework.directory.dao.AbstractDAO;
import com.hs.framework.directory.dao.IDDAO;

import java.util.List;

/**
 * Hands out IDs from the id_seq table, one counter per kind.
 */
public class IDDAOImpl extends AbstractDAO implements IDDAO {

	private static final String SELECT_NEXT_ID = "SELECT next_id FROM id_seq WHERE id_type = ?";

	private static final String UPDATE_NEXT_ID = "UPDATE id_seq SET next_id = next_id + 1 WHERE id_type = ? AND next_id = ?";

	/**
	 * Takes the kind's counter and moves it on only if nobody else did in between, so two callers
	 * never get the same ID. The ID is the counter as 9 digits, e.g. 1001 gives "000001001".
	 */
	public String createID(String idType) {
		while (true) {
			List<Long> list = getJdbcTemplate().queryForList(SELECT_NEXT_ID, new Object[] { idType }, Long.class);
			if (list.isEmpty()) {
				throw new IllegalArgumentException("Unknown ID type: " + idType);
			}

			long nextID = list.get(0);
			if (getJdbcTemplate().update(UPDATE_NEXT_ID, new Object[] { idType, nextID }) == 1) {
				return String.format("%09d", nextID);
			}
		}
	}
}
