package com.hs.framework.directory.dao;

import com.hs.framework.directory.info.DirGroup;
import com.hs.framework.directory.info.User;

import java.util.List;

/**
 * 그룹
 */
public interface DirGroupMngDAO {
	
	/**
	 * 그룹 정보 추가
	 * @param group 그룹 정보 
	 * @param parentID 부모 그룹 번호
	 * @param seqNum 위치 (음수 또는 범위 밖 - 마지막 위치)
	 * @param user 그룹을 추가한 사용자 정보 
	 */
	public void addGroup(DirGroup group, String parentID, int seqNum, User user);
	
	/**
	 * 그룹 멤버 추가
	 * @param groupID 그룹 번호
	 * @param memberIDs 멤버 번호 목록
	 * @param user 멤버를 추가한 사용자 정보
	 */
	public void addMembers(String groupID, List<String> memberIDs, User user);
	
	/**
	 * 그룹 정보 수정 
	 * @param group 그룹 정보
	 * @param user 그룹을 수정한 사용자 정보
	 */
	public void updateGroup(DirGroup group, User user);
	
	/**
	 * 그룹 목록 정렬
	 * @param orderGroupIDs 번호순으로 정렬된 그룹 번호 목록
	 * @param user 그룹 순서를 수정한 사용자 
	 */
	public void updateGroupsSeq(List<String> orderGroupIDs, User user);
	
	/**
	 * 그룹 정보 삭제
	 * @param group 그룹 정보
	 * @param user 그룹을 삭제한 사용자
	 */
	public void deleteGroup(DirGroup group, User user);
	
	/**
	 * 그룹 멤버 삭제
	 * @param groupID 그룹 번호
	 * @param user 그룹 멤버를 삭제한 사용자 정보
	 */
	public void deleteMembers(String groupID, User user);
	
	/**
	 * 그룹 트리 초기화
	 * @param communityID 커뮤니티 번호
	 */
	public void resetGroupTree(String communityID);	
}
