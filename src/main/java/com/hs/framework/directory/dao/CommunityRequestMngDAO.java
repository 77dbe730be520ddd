package com.hs.framework.directory.dao;

import com.hs.framework.directory.info.CommunityRequest;
import com.hs.framework.directory.info.User;

/**
 * 커뮤니티 요청
 */
public interface CommunityRequestMngDAO {
	
	/**
	 * 커뮤니티 요청 정보 추가
	 * @param communityRequest 커뮤니티 요청 정보
	 * @param user 사용자 정보
	 */
	public void addCommunityRequest(CommunityRequest communityRequest, User user);
	
	/**
	 * 커뮤니티 요청 정보 수정
	 * @param communityRequest 커뮤니티 요청 정보 
	 * @param user 사용자 정보
	 */
	public void updateCommunityRequest(CommunityRequest communityRequest, User user);
}
