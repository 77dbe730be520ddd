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
	 * @param clone 추가할 사용자 정보에 기본권한 부여 여부 (True - 부여)
	 * @param manager 관리자 정보 
	 */
	public void addUser(User user, boolean clone, User manager);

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
	 * @param users 이동할 사용자 정보 목록 
	 * @param partDeptID 부서 번호
	 * @param parentDepart 이동할 부서 정보 
	 * @param manager 관리자 정보
	 */
	public void moveUsers(List users, String partDeptID, Dept parentDepart, User manager);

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
	 * @param partDeptID 부서 번호
	 * @param rewriteAuth 권한 재설정 여부
	 * @param manager 관리자 정보
	 */
	public void updateUser(User user, String partDeptID, boolean rewriteAuth, User manager);
	
	/**
	 * 사용자 부서명 수정
	 * @param deptId 수정할 부서 번호
	 * @param newName 변경할 부서 명칭
	 * @param manager 관리자 정보
	 */
	public void updateUserDeptName(String deptId, String newName, User manager);

	/**
	 * 사용자 보안 등급 수정
	 * @param level 직책 정보
	 * @param manager 관리자 정보 
	 */
	public void updateUserSecLevel(Position level, User manager);

	/**
	 * 겸직 설정 초기화
	 * @param secondUserIds 겸직 사용자 번호 목록 
	 * @param manager 관리자 정보
	 */
	public void resetOtherOfficeFlag(List<String> secondUserIds, User manager);

	/**
	 * 사용자에 대한 회사 번호 수정 
	 * @param oldCompanyID 변경 전 회사 번호
	 * @param newCompanyID 변경 후 회사 번호
	 * @param leavedMember 퇴직 사용자 여부
	 */	
	public void updateCompanyID(String oldCompanyID, String newCompanyID, boolean leavedMember);
	
	/**
	 * 사용자 정보 일괄 적용 함수
	 * @param userIDs 적용시킬 사용자 번호 목록
	 * @param key 변경할 항목 목록
	 * @param user 사용자 정보  
	 */
	public void updateUser(List<String> userIDs, List<UpdateKey> key, User user);
}
