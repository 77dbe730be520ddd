/*
 * Writes rows of the duty table with the inherited JdbcTemplate. It offers single inserts, name
 * and code updates and deletes, and batch renumbering or deletion over a list of duty ids. Unlike
 * DutyMngDAOImpl, the insert also fills dept_id and user_id. No method reads data back or relies
 * on another having run first.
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

public class GWDutyMngDAO extends AbstractDAO implements DutyMngDAO {
	/**
	 * dept_id and user_id are written as literals rather than bound, so every inserted duty gets
	 * the same constant string in both and only five parameters are passed.
	 */
	private static final String INSERT_DUTY = "INSERT INTO duty ( duty_id, community_id, seq, duty_name, duty_code, dept_id, user_id ) VALUES (?,?,?,?,?,'000000000','000000000')";
	private static final String UPDATE_DUTY = "UPDATE duty SET duty_name = ?, duty_code = ? WHERE duty_id = ?";
	private static final String UPDATE_DUTY_SEQ = "UPDATE duty SET seq = ? WHERE duty_id = ?";
	private static final String DELETE_DUTY = "DELETE FROM duty WHERE duty_id = ?";

	public void addDuty(Duty duty, User modifier) {
		getJdbcTemplate().update(INSERT_DUTY,
						new Object[]{duty.getID(), duty.getCommunityID(),
										duty.getSeq(), duty.getName(), duty.getCode() });
	}

	/**
	 * duty_id is bound last to match the WHERE clause; seq and community_id are left unchanged.
	 */
	public void updateDuty(Duty duty, User modifier) {
		getJdbcTemplate().update(UPDATE_DUTY,
						new Object[]{duty.getName(), duty.getCode(), duty.getID() });
	}

	/**
	 * Each duty's seq becomes its one-based list position: ids [a, b] give a = 1 and b = 2.
	 * Elements are cast to String.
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
		getJdbcTemplate().update(DELETE_DUTY, new Object[]{id});
	}

	/**
	 * Deletes run as one JDBC batch in list order, and an empty list gives a batch size of zero.
	 */
	public void deleteDuties(final List ids, User modifier) {
		getJdbcTemplate().batchUpdate(DELETE_DUTY,
					new BatchPreparedStatementSetter() {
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
