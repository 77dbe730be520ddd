/*
 * Maintains the rank table in the same way as the position DAO: fixed SQL with positional
 * placeholders, run through the inherited JdbcTemplate. Updates bind the id last for the WHERE
 * clause, and the list delete runs the single-row delete once per id in one JDBC batch.
 */
package com.hs.framework.directory.dao.impl;

import com.hs.framework.directory.dao.AbstractDAO;
import com.hs.framework.directory.dao.RankMngDAO;
import com.hs.framework.directory.info.Rank;
import com.hs.framework.directory.info.User;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.List;

import org.springframework.jdbc.core.BatchPreparedStatementSetter;

public class GWRankMngDAO extends AbstractDAO implements RankMngDAO {
        
    /**
     * This column order puts rank_level before community_id, and addRank's array follows it.
     */
    private static final String INSERT_RANK = 
        "INSERT INTO rank ( rank_id, rank_level, community_id, rank_name, rank_code, rank_name_eng ) VALUES (?,?,?,?,?,?)"; 
    
    private static final String UPDATE_RANK = 
        "UPDATE rank SET rank_level = ?, rank_name = ?, rank_code = ?, rank_name_eng = ? WHERE rank_id = ?"; 
    
    private static final String DELETE_RANK = "DELETE FROM rank WHERE rank_id = ?"; 
    
    public void addRank(Rank rank, User modifier) {
        getJdbcTemplate().update(INSERT_RANK, 
            new Object[]{rank.getID(), rank.getLevel(), rank.getCommunityID(), rank.getName(), rank.getCode(), rank.getNameEng()});
    }

    public void updateRank(Rank rank, User modifier) {
        getJdbcTemplate().update(UPDATE_RANK, 
            new Object[]{rank.getLevel(), rank.getName(), rank.getCode(), rank.getNameEng(), rank.getID()});        
    }

    public void deleteRank(String id, User modifier) {
        getJdbcTemplate().update(DELETE_RANK, new Object[]{id});
    }
    
    /**
     * Each element of ids is cast to String and bound as the i-th batch entry; the batch size
     * equals the list size, so all listed ids are deleted in one batch call.
     */
    public void deleteRanks(final List ids, User modifier) {
        getJdbcTemplate().batchUpdate(DELETE_RANK, new BatchPreparedStatementSetter(){
            public int getBatchSize() {
                return ids.size();
            }

            public void setValues(PreparedStatement ps, int i) throws SQLException {
                ps.setString(1, (String)ids.get(i));
            }});        
    }
}
