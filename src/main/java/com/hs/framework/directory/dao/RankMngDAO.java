package com.hs.framework.directory.dao;

import com.hs.framework.directory.info.Rank;
import com.hs.framework.directory.info.User;

import java.util.List;

/**
 * 직급
 */
public interface RankMngDAO {

	/**
	 * 직급 추가
	 * @param rank 직급 정보
	 * @param user 추가한 사용자 정보
	 */
	public void addRank(Rank rank, User user);

	/** 
	 * 직급 수정
	 * @param rank 직급 정보
	 * @param user 수정한 사용자 정보
	 */
	public void updateRank(Rank rank, User user);

	/**
	 * 직급 삭제
	 * @param rankID 직급 번호
	 * @param user 직급을 삭제한 사용자 정보
	 */
	public void deleteRank(String rankID, User user);
	
	/**
	 * 직급 목록 삭제
	 * @param rankIDs 직급 번호 목록
	 * @param user 사용자 정보 
	 */
	public void deleteRanks(List rankIDs, User user);
}
