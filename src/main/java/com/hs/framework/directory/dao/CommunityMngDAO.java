package com.hs.framework.directory.dao;

import com.hs.framework.directory.info.Community;
import com.hs.framework.directory.info.User;

/**
 * 커뮤니티
 */
public interface CommunityMngDAO {
	
	/**
	 * 커뮤니티 정보 추가 
	 * @param community 커뮤니티 정보
	 * @param user 사용자 정보
	 */
	public void addCommunity(Community community, User user);
	
	/**
	 * 커뮤니티 정보 삭제 
	 * @param communityId 커뮤니티 번호
	 * @param user 사용자 정보
	 */
	public void deleteCommunity(String communityId, User user);
	
	/**
	 * 커뮤니티 정보 수정
	 * @param community 커뮤니티 정보
	 * @param user 사용자 정보
	 */
	public void updateCommunity(Community community, User user);
}
