/*
 * Writes rows of the duty table through the inherited Spring JdbcTemplate. It offers single
 * inserts, name and code updates and deletes, plus two batch operations over a list of duty id
 * strings. Nothing is read back, and no method depends on state left by another.
 */
package com.hs.framework.directory.dao.impl;

import com.hs.framework.directory.dao.AbstractDAO;
import com.hs.framework.directory.dao.DutyMngDAO;
import com.hs.framework.directory.info.Duty;
import com.hs.framework.directory.info.User;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.List;

import org.springframework.jdbc.core.BatchPreparedStatementSetter;

public class DutyMngDAOImpl extends AbstractDAO implements DutyMngDAO {

	private static final String INSERT_DUTY = "INSERT INTO duty ( duty_id, community_id, seq, duty_name, duty_code ) VALUES (?,?,?,?,?)";
	private static final String UPDATE_DUTY = "UPDATE duty SET duty_name = ?, duty_code = ? WHERE duty_id = ?";
	private static final String UPDATE_DUTY_SEQ = "UPDATE duty SET seq = ? WHERE duty_id = ?";
	private static final String DELETE_DUTY = "DELETE FROM duty WHERE duty_id = ?";

	/**
	 * Binds the five getters in the same order as the INSERT column list; seq is stored exactly as
	 * the duty carries it, and other duties are not renumbered.
	 */
	public void addDuty(Duty duty, User modifier) {
		getJdbcTemplate().update(
				INSERT_DUTY,
				new Object[] { duty.getID(), duty.getCommunityID(),
						duty.getSeq(), duty.getName(), duty.getCode() });
	}

	public void updateDuty(Duty duty, User modifier) {
		getJdbcTemplate().update(UPDATE_DUTY,
				new Object[] { duty.getName(), duty.getCode(), duty.getID() });
	}

	/**
	 * Renumbers duties by list position: the id at index i gets seq i + 1, so [a, b, c] becomes 1,
	 * 2, 3. Each element is cast to String in setValues, and an empty list gives a batch size of
	 * zero.
	 */
	public void updateDutiesSeq(final List ids, User modifier) {
		getJdbcTemplate().batchUpdate(UPDATE_DUTY_SEQ,
				new BatchPreparedStatementSetter() {

					public int getBatchSize() {
						return ids.size();
					}

					public void setValues(PreparedStatement ps, int i)
							throws SQLException {
						ps.setInt(1, i + 1);
						ps.setString(2, (String) ids.get(i));
					}
				});
	}

	public void deleteDuty(String id, User modifier) {
		getJdbcTemplate().update(DELETE_DUTY, new Object[] { id });
	}

	/**
	 * Sends one delete per listed id in a single JDBC batch, in list order.
	 */
	public void deleteDuties(final List ids, User modifier) {
		getJdbcTemplate().batchUpdate(DELETE_DUTY, new BatchPreparedStatementSetter() {

					public int getBatchSize() {
						return ids.size();
					}

					public void setValues(PreparedStatement ps, int i)
							throws SQLException {
						ps.setString(1, (String) ids.get(i));
					}
				});
	}
}
