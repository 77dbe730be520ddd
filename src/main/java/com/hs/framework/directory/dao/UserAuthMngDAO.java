package com.hs.framework.directory.dao;

import com.hs.framework.directory.info.User;
import com.hs.framework.directory.info.UserAuth;

import java.util.List;

/**
 * 사용자 권한
 */
public interface UserAuthMngDAO {
	
	/**
	 * 권한 추가
	 * @param userAuth 권한 정보
	 * @param user 권한을 추가한 사용자 정보
	 */
	public void addUserAuth(UserAuth userAuth, User user);
	
	/**
	 * 권한 정보 삭제 
	 * @param userAuth 삭제할 권한 정보
	 * @param user 권한을 삭제한 사용자 정보
	 */
	public void deleteUserAuth(UserAuth userAuth, User user);
	
	/**
	 * 권한 목록 삭제 
	 * @param userID 사용자 번호
	 * @param user  권한을 삭제한 사용자 정보
	 */
	public void deleteUserAuth(String userID, User user);

	/**
	 * 특정 권한 유형과 관계된 권한 목록 삭제
	 * @param userID 사용자 번호
	 * @param authTypes 권한 유형 목록
	 * @param user 권한을 삭제한 사용자 정보
	 */	
	public void deleteUserAuthWithType(String userID, List authTypes, User user);

	/**
	 * 관계 번호에 대한 권한 목록 삭제
	 * @param relID 관계 번호 
	 * @param user 권한을 삭제한 사용자 정보
	 */
	public void deleteUserAuthByRelID(String relID, User user);
	
	/**
	 * 사용자 별 권한 목록 삭제
	 * @param userIDs 사용자 번호 목록
	 * @param relID 관계 번호
	 * @param auth 권한 코드
	 * @param user 사용자 권한을 삭제한 사용자 정보
	 */
	public void deleteUserAuth(List<String> userIDs, String relID, String auth, User user);
}
