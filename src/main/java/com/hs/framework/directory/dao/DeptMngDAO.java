package com.hs.framework.directory.dao;

import com.hs.framework.directory.info.Dept;
import com.hs.framework.directory.info.User;

import java.util.List;

/**
 * 부서
 */
public interface DeptMngDAO {
	
	/**
	 * 하위 부서 정보 추가
	 * @param dept 하위 부서 정보
	 * @param parentDept 부모 부서 정보
	 * @param user 추가한 사용자 정보
	 */
	public void addDept(Dept dept, Dept parentDept, User user);
	
	/**
	 * 하위 부서 정보 추가
	 * @param dept 추가할 부서 정보
	 * @param parentDept 부모 부서 정보
	 * @param position 위치 (0 - 처음 위치, 양수 - 부모부서의 로우값 + position, 음수 - 마지막 위치)
	 * @param user 추가한 사용자 정보
	 */
	public void addDept(Dept dept, Dept parentDept, int position, User user);
	
	/**
	 * 하위 부서 정보 추가
	 * @param dept 추가할 부서 정보
	 * @param parentDept 부모 부서 정보
	 * @param position 위치 (0 - 처음 위치, 양수 - 부모부서의 로우값 + position, 음수 - 마지막 위치)
	 * @param isBatch 일괄 처리 여부 (True - 순서 이동 없이 추가)
	 * @param user 추가한 사용자 정보
	 */
	public void addDept(Dept dept, Dept parentDept, int position, boolean isBatch, User user);

	/**
	 * 부서 정보 삭제
	 * @param dept 삭제할 부서 정보
	 * @param user 삭제한 사용자 정보
	 */
	public void deleteDept(Dept dept, User user);
	
	/**
	 * 부서 위치 이동
	 * @param dept 이동할 부서 정보
	 * @param parentDeptID 부모 부서 번호
	 * @param user 실행자 정보
	 */
	public void moveDept(Dept dept, String parentDeptID, User user);
	
	/**
	 * 부서 위치 이동
	 * @param dept 이동할 부서 정보
	 * @param parentDeptID 부모 부서 번호
	 * @param position 위치 (0 - 처음 위치, 양수 - 부모부서의 로우값 + position, 음수 - 마지막 위치)
	 * @param user 실행자 정보
	 */
	public void moveDept(Dept dept, String parentDeptID, int position, User user);

	/**
	 * 부서 정보 수정
	 * @param dept 수정할 부서 정보
	 * @param user 수정한 사용자 정보
	 */
	public void updateDept(Dept dept, User user);
	
	/**
	 * 부서 정보 수정
	 * @param dept 수정할 부서 정보
	 * @param isBatch 일괄 처리 여부 (True - 순서도 수정)
	 * @param user 수정한 사용자 정보
	 */
	public void updateDept(Dept dept, boolean isBatch, User user);

	/**
	 * 부서 트리 조회
	 * @param deptID 부서 번호
	 * @return 부서 트리
	 */
	public List selectDeptTree(String deptID);
	
	/**
	 * 부서 트리 reset
	 * @param communityID 커뮤니티 번호
	 */
	public void resetDeptTree(String communityID);
	
	/**
	 * 부서 정보에 대한 회사 정보 변경
	 * @param deptID 부서 번호 
	 * @param companyID 변경 후의 회사 번호
	 */
	public void updateCompanyID(String deptID, String companyID);
}
