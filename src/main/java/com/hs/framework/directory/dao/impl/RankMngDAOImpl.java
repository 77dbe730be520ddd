/*
 * Maintains rank records in the rank table through the inherited JdbcTemplate: insert, update,
 * delete by id and a batched delete over an id list. Each call binds values positionally to one of
 * the three SQL constants, so argument order must track the column order of the statement.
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

/** 
 * 직급 관리를 위한 DAO implementation이다   
 * 
 */ 
public class RankMngDAOImpl extends AbstractDAO implements RankMngDAO {
	
	private static final String INSERT_RANK = "INSERT INTO rank ( rank_id, rank_level, community_id, rank_name, rank_code, rank_name_eng ) VALUES (?,?,?,?,?,?)";
	
	private static final String UPDATE_RANK = "UPDATE rank SET rank_level = ?, rank_name = ?, rank_code = ?, rank_name_eng = ? WHERE rank_id = ?";
	
	private static final String DELETE_RANK = "DELETE FROM rank WHERE rank_id = ?";
	
	/**
	 * 직급 정보를 추가한다
	 * @param rank 직급객체
	 */	
	public void addRank(Rank rank, User modifier) {
		getJdbcTemplate().update(INSERT_RANK, new Object[]{ 
			rank.getID(), 
			rank.getLevel(), 
			rank.getCommunityID(),
			rank.getName(), 
			rank.getCode(),
			rank.getNameEng()
		});		
	}
	
	/**
	 * 직급 정보를 조정한다
	 * @param rank 직급객체
	 */	
	public void updateRank(Rank rank, User modifier) {
		// rank_id is bound last for the WHERE clause; rank_id and community_id are left out of
		// SET, so both keep the values they were inserted with.
		getJdbcTemplate().update(UPDATE_RANK, new Object[]{ 
			rank.getLevel(), 
			rank.getName(), 
			rank.getCode(),
			rank.getNameEng(),
			rank.getID()
		});		
	}
	
	/**
	 * 직급 정보를 삭제한다
	 * @param id 직급아이디
	 */		
	public void deleteRank(String id, User modifier) {
		getJdbcTemplate().update(DELETE_RANK, new Object[]{ id });
	}

	/**
	 * 직급 정보를 삭제한다
	 * @param ids 직급아이디 목록
	 */			
	public void deleteRanks(final List ids, User modifier) {
		// One batch entry per id, each bound to the single rank_id placeholder; ids must hold
		// Strings, and an empty list sends an empty batch.
		getJdbcTemplate().batchUpdate(DELETE_RANK, new BatchPreparedStatementSetter() {
			public int getBatchSize() { return ids.size(); }

			public void setValues(PreparedStatement ps, int i) throws SQLException {
				ps.setString(1, (String)ids.get(i));
			}
		});
	}	
}
