package com.hs.framework.directory.dao;

import com.hs.framework.directory.info.CommunityRequest;

/**
 * 커뮤니티 신청 조회 DAO. A lookup that finds nothing returns null.
 */
public interface CommunityRequestDAO {

	public CommunityRequest getCommunityRequest(String communityRequestID);

	public CommunityRequest getCommunityRequestByName(String companyName);

	public CommunityRequest getCommunityRequestByNameEng(String companyNameEng);
}
