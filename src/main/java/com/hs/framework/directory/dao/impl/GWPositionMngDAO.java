/*
 * Writes rows of the pos table through the JdbcTemplate that AbstractDAO supplies: one insert, one
 * update and two deletes, one single-row and one batched. Every method binds its values by
 * position, so each Object array must follow the placeholder order of the SQL constant it uses.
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

public class GWPositionMngDAO extends AbstractDAO implements PositionMngDAO {
    private static String INSERT_POS =
        "INSERT INTO pos( pos_id, community_id, sec_level, pos_name, pos_code, pos_name_eng )VALUES(?,?,?,?,?,?)"; 
    
    private static String DELETE_POS = "DELETE FROM pos WHERE pos_id = ?"; 
    
    private static String UPDATE_POS = 
        "UPDATE pos SET sec_level = ?, pos_name = ?, pos_code = ?, pos_name_eng = ? WHERE pos_id = ?"; 

    /**
     * Binds the six values in the column order of INSERT_POS; the caller supplies the pos_id.
     */
    public void addPosition(Position position, User modifier) {
        getJdbcTemplate().update(INSERT_POS, 
            new Object[] {position.getID(), position.getCommunityID(), 
                 position.getSecurityLevel(), position.getName(), position.getCode(), position.getNameEng()});
    }

    public void deletePosition(Position position, User modifier) {
        getJdbcTemplate().update(DELETE_POS, new Object[]{position.getID()});
    }

    /**
     * Runs DELETE_POS once per list entry in a single JDBC batch whose size is the list size; each
     * element is cast to String, so the list must hold id strings, not Position objects.
     */
    public void deletePositions(final List positionIds, User modifier) {
        getJdbcTemplate().batchUpdate(DELETE_POS, new BatchPreparedStatementSetter(){
            public int getBatchSize() {
                return positionIds.size();
            }

            public void setValues(PreparedStatement ps, int i) throws SQLException {
                String positionID = (String) positionIds.get(i);
                ps.setString(1, positionID);
            }
        });
    }

    /**
     * pos_id comes last because it fills the WHERE placeholder after the four SET columns.
     */
    public void updatePosition(Position position, User modifier) {
        getJdbcTemplate().update(UPDATE_POS, 
            new Object[] {
                            position.getSecurityLevel(), position.getName(), position.getCode(), position.getNameEng(), position.getID()});
    }
}
