package com.hs.framework.directory.dao;

import com.hs.framework.directory.info.Auth;
import com.hs.framework.directory.info.User;

/**
 * 권한
 */
public interface AuthMngDAO {
	
	/**
	 * 권한 추가
	 * @param auth 추가할 권한 정보
	 * @param user 권한을 추가한 사용자 정보
	 */
	public void addAuth(Auth auth, User user);
	
	/**
	 * 권한 정보 삭제
	 * @param auth 삭제할 권한 정보
	 * @param user 권한을 삭제한 사용자 정보
	 */
	public void deleteAuth(Auth auth, User user);
	
	/**
	 * 권한 정보 수정
	 * @param auth 수정할 권한 정보
	 * @param user 권한을 수정한 사용자 정보
	 */
	public void updateAuth(Auth auth, User user);
}
