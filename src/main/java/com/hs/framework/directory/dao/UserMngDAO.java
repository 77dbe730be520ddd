package com.hs.framework.directory.dao;

import com.hs.framework.directory.info.Dept;
import com.hs.framework.directory.info.Position;
import com.hs.framework.directory.info.User;

import java.util.List;

/**
 * 사용자
 */
public interface UserMngDAO {

	/**
	 * 사용자 정보 추가
	 * @param user 추가할 사용자 정보
	 * @param isCryptedPassword 비밀번호 암호화 여부 (True - 이미 암호화됨)
	 * @param manager 관리자 정보 
	 */
	public void addUser(User user, boolean isCryptedPassword, User manager);

	/**
	 * 사용자 정보 삭제
	 * @param user 삭제할 사용자 정보 
	 * @param manager 관리자 정보 
	 */
	public void deleteUser(User user, User manager);
	
	/**
	 * 사용자 위치 이동
	 * @param user 이동할 사용자 정보
	 * @param parentDept 이동할 부서 정보
	 * @param manager 관리자 정보 
	 */
	public void moveUser(User user, Dept parentDept, User manager);
	
	/**
	 * 사용자 정보 이동
	 * @param userIDs 이동할 사용자 번호 목록 
	 * @param oldDeptID 이동 전 부서 번호
	 * @param newDept 이동할 부서 정보 
	 * @param manager 관리자 정보
	 */
	public void moveUsers(List userIDs, String oldDeptID, Dept newDept, User manager);

	/**
	 * 사용자 목록 정렬
	 * @param orderUserIDs 사용자 번호 목록 (정렬된 사용자 순서에 따라)
	 * @param manager 관리자 정보
	 */
	public void updateUsersSeq(List orderUserIDs, User manager);
	
	/**
	 * 사용자 정보 수정
	 * @param user 수정할 사용자 정보
	 * @param manager 관리자 정보
	 */
	public void updateUser(User user, User manager);
	
	/**
	 * 사용자 정보 수정
	 * @param user 수정할 사용자 정보
	 * @param loginPassword 로그인 비밀번호
	 * @param isCryptedPassword 비밀번호 암호화 여부 (True - 이미 암호화됨)
	 * @param manager 관리자 정보
	 */
	public void updateUser(User user, String loginPassword, boolean isCryptedPassword, User manager);
	
	/**
	 * 사용자 부서명 수정
	 * @param deptId 수정할 부서 번호
	 * @param newName 변경할 부서 명칭
	 * @param manager 관리자 정보
	 */
	public void updateUserDeptName(String deptId, String newName, User manager);

	/**
	 * 사용자 보안 등급 수정
	 * @param position 직위 정보
	 * @param manager 관리자 정보 
	 */
	public void updateUserSecLevel(Position position, User manager);

	/**
	 * 겸직 설정 초기화
	 * @param secondUserIds 겸직 사용자 번호 목록 
	 * @param manager 관리자 정보
	 */
	public void resetOtherOfficeFlag(List<String> secondUserIds, User manager);

	/**
	 * 사용자에 대한 회사 번호 수정 
	 * @param deptID 부서 번호
	 * @param companyID 변경 후 회사 번호
	 * @param includeChild 하위 부서 포함 여부
	 */	
	public void updateCompanyID(String deptID, String companyID, boolean includeChild);
	
	/**
	 * 사용자 정보 일괄 적용 함수
	 * @param userIDs 적용시킬 사용자 번호 목록
	 * @param updateKeys 변경할 항목 목록
	 * @param modifier 수정한 사용자 정보  
	 */
	public void updateUser(List<String> userIDs, List<UpdateKey> updateKeys, User modifier);
}
