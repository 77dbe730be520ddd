/*
 * Writes position records to the pos table through the JdbcTemplate inherited from AbstractDAO,
 * with single insert, update and delete plus a batched delete over a list of ids. Each method
 * binds Position getters to the positional placeholders of one SQL constant, so each value array
 * must follow the column order of its statement.
 */
package com.hs.framework.directory.dao.impl;

import com.hs.framework.directory.dao.AbstractDAO;
import com.hs.framework.directory.dao.PositionMngDAO;
import com.hs.framework.directory.info.Position;
import com.hs.framework.directory.info.User;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.List;

import org.springframework.jdbc.core.BatchPreparedStatementSetter;

public class PositionMngDAOImpl extends AbstractDAO implements PositionMngDAO {

	private static String INSERT_POS = "INSERT INTO pos( pos_id, community_id, sec_level, pos_name, pos_code, link_id, pos_name_eng )VALUES(?,?,?,?,?,?,?)";

	private static String DELETE_POS = "DELETE FROM pos WHERE pos_id = ?";
	
	/**
	 * pos_id comes last because it fills the WHERE placeholder; community_id is not in the SET
	 * list, so an update never moves a position to another community.
	 */
	private static String UPDATE_POS = "UPDATE pos SET sec_level = ?, pos_name = ?, pos_code = ?, link_id = ?, pos_name_eng = ? WHERE pos_id = ?";

	public void addPosition(Position position, User modifier) {
		getJdbcTemplate().update(
				INSERT_POS,
				new Object[] {
						position.getID(),
						position.getCommunityID(),
						position.getSecurityLevel(),
						position.getName(),
						position.getCode(),
						position.getLinkID(),
						position.getNameEng()

				});
	}

	public void deletePosition(Position position, User modifier) {
		getJdbcTemplate().update(DELETE_POS, new Object[] { position.getID() });
	}

	/**
	 * Runs DELETE_POS once per list element inside a single JDBC batch; an empty list gives a
	 * batch of size zero.
	 */
	public void deletePositions(final List positionIds, User modifier) {
		getJdbcTemplate().batchUpdate(DELETE_POS,
				new BatchPreparedStatementSetter() {

					public int getBatchSize() {

						return positionIds.size();
					}

					public void setValues(PreparedStatement ps, int i)
							throws SQLException {
						// Elements must be String ids; any other type fails this cast with a
						// ClassCastException.
						String positionID = (String) positionIds.get(i);
						ps.setString(1, positionID);
					}
				});

	}

	public void updatePosition(Position position, User modifier) {
		getJdbcTemplate().update(UPDATE_POS,
				new Object[] {
						position.getSecurityLevel(),
						position.getName(),
						position.getCode(),
						position.getLinkID(),
						position.getNameEng(),
						position.getID()
				});
	}

}
