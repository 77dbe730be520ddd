package com.hs.framework.directory.dao;

import java.util.List;
import java.util.Map;

/**
 * 연계
 */
public interface LinkageMngDAO {

	/**
	 * 테이블 목록 조회
	 * @param tableNames 테이블 명 
	 * @return 테이블 명에 대한 테이블 목록
	 */
	public List<Map> getListBySQL(String tableNames);
	
	/**
	 * 정렬 칼럼에 기초한 테이블 목록 조회
	 * @param tableNames 테이블 명
	 * @param orderColumnName 순차 칼럼 명
	 * @param start 시작 순번
	 * @param count 조회 갯수
	 * @param showFlag 폐기 여부 (True - 폐기 테이블 목록, False - 미폐기 테이블 목록)
	 * @return 테이블 목록 
	 */
	public List<Map> getListBySQL(String tableNames, String orderColumnName, int start, int count, boolean showFlag);
	
	/**
	 * 추가된 직책 목록 조회
	 * @param linkDate 연계 일자
	 * @return 추가된 직책 목록
	 */
	public List<Map> getPosAddList(String linkDate);
	
	/**
	 * 수정된 직책 목록 조회
	 * @param linkDate 연계 일자
	 * @return 수정된 직책 목록
	 */
	public List<Map> getPosModifyList(String linkDate);
	
	/**
	 * 삭제된 직책 목록 조회
	 * @param linkDate 연계 일자
	 * @return 삭제된 직책 목록
	 */
	public List<Map> getPosDeleteList(String linkDate);
	
	/**
	 * 직책 정보 추가
	 * @param list 추가할 직책 정보 목록
	 */
	public void insertPos(List<Map> list);
	
	/**
	 * 직책 정보(복사본) 추가
	 * @param list 추가할 직책 정보 목록
	 */
	public void insertPosCopy(List<Map> list);
	
	/**
	 * 직책 정보(복사본) 수정
	 * @param list 수정할 직책 정보 목록
	 */
	public void updatePosCopy(List<Map> list);
	
	/**
	 * 직책 정보 삭제
	 * @param linkDate 연계 일자 
	 */
	public void deletePosAll(String linkDate);
	
	/**
	 * 직책 정보(복사본) 삭제
	 * @param list 삭제할 직책 정보 목록
	 */
	public void deletePosCopy(List<Map> list);
	
	/**
	 * 추가된 직급 목록 조회
	 * @param linkDate 연계 일자
	 * @return 추가된 직급 목록
	 */
	public List<Map> getRankAddList(String linkDate);
	
	/**
	 * 수정된 직급 목록 조회
	 * @param linkDate 연계 일자
	 * @return 수정된 직급 목록
	 */
	public List<Map> getRankModifyList(String linkDate);
	
	/**
	 * 삭제된 직급 목록 조회
	 * @param linkDate 연계 일자
	 * @return 삭제된 직급 목록
	 */
	public List<Map> getRankDeleteList(String linkDate);
	
	/**
	 * 직급 정보 추가
	 * @param list 추가할 직급 목록
	 */
	public void insertRank(List<Map> list);
	
	/**
	 * 직급 정보(복사본) 추가
	 * @param list 추가할 직급 정보 목록
	 */
	public void insertRankCopy(List<Map> list);
	
	/**
	 * 직급 정보(복사본) 수정
	 * @param list 수정할 직급 정보 목록 
	 */
	public void updateRankCopy(List<Map> list);
	
	/**
	 * 직급 정보 삭제
	 * @param linkDate 연계 일자
	 */
	public void deleteRankAll(String linkDate);
	
	/**
	 * 직급 정보(복사본) 삭제
	 * @param list 삭제할 직급 정보 목록
	 */
	public void deleteRankCopy(List<Map> list);
	
	/**
	 * 추가된 직무 목록 조회
	 * @param linkDate 연계 일자
	 * @return 추가된 직무 목록
	 */
	public List<Map> getDutyAddList(String linkDate);
	
	/**
	 * 수정된 직무 목록 조회
	 * @param linkDate 연계 일자
	 * @return 수정된 직무 목록
	 */
	public List<Map> getDutyModifyList(String linkDate);
	
	/**
	 * 삭제된 직무 목록 조회
	 * @param linkDate 연계 일자
	 * @return 삭제된 직무 목록
	 */
	public List<Map> getDutyDeleteList(String linkDate);
	
	/**
	 * 직무 정보 추가
	 * @param list 추가할 직무 정보 목록
	 */
	public void insertDuty(List<Map> list);
	
	/**
	 * 직무 정보(복사본) 추가
	 * @param list 추가할 직무 정보 목록
	 */
	public void insertDutyCopy(List<Map> list);
	
	/**
	 * 직무 정보(복사본) 수정
	 * @param list 수정할 직무 정보 목록
	 */
	public void updateDutyCopy(List<Map> list);
	
	/**
	 * 직무 정보 삭제
	 * @param linkDate 연계 일자
	 */
	public void deleteDutyAll(String linkDate);
	
	/**
	 * 직무 정보(복사본) 삭제
	 * @param list 삭제할 직무 정보 목록
	 */
	public void deleteDutyCopy(List<Map> list);
	
	/**
	 * 부서 정보 조회
	 * @param linkDate 연계 일자
	 * @param startDeptID 부서 시작 번호
	 * @return 부서 정보 목록 
	 */
	public List<Map> getDeptList(String linkDate, String startDeptID);
	
	/**
	 * 부서 정보(복사본) 조회
	 * @param linkDate 연계 일자
	 * @param startDeptID 부서 시작 번호
	 * @return 부서 정보(복사본) 목록
	 */
	public List<Map> getDeptCopyList(String linkDate, String startDeptID);
	
	/**
	 * 부서 정보 삭제 개수 조회
	 * @param linkDate 연계 일자
	 * @return 삭제된 부서 정보 개수
	 */
	public int getDeptDeleteCount(String linkDate);
	
	/**
	 * 부서 정보(복사본) 개수 조회
	 * @param linkDate 연계 일자
	 * @return 부서 정보(복사본) 개수
	 */
	public int getDeptCopyCount(String linkDate);
	
	/**
	 * 부서 정보 추가
	 * @param list 추가할 부서 정보 목록
	 */
	public void insertDept(List<Map> list);
	
	/**
	 * 부서 정보(복사본) 추가
	 * @param list 추가할 부서 정보(복사본) 목록
	 */
	public void insertDeptCopy(List<Map> list);

	/**
	 * 부서 정보(복사본) 수정
	 * @param list 수정할 부서 정보(복사본) 목록
	 */	
	public void updateDeptCopy(List<Map> list);
	
	/**
	 * 부서 정보(복사본) 삭제
	 * @param list 삭제할 부서 정보(복사본) 목록
	 */
	public void deleteDeptCopy(List<Map> list);
	
	/**
	 * 부서 정보 삭제
	 * @param linkDate 연계 일자
	 */
	public void deleteDeptAll(String linkDate);
	
	/**
	 * 추가된 사용자 목록 조회
	 * @param linkDate 연계 일자
	 * @param startPos 조회 시작 위치
	 * @param pageSize 조회 크기
	 * @return 추가된 사용자 목록
	 */
	public List<Map> getUserAddList(String linkDate, int startPos, int pageSize);

	/**
	 * 수정된 사용자 목록 조회
	 * @param linkDate 연계 일자
	 * @param startPos 조회 시작 위치
	 * @param pageSize 조회 크기
	 * @return 수정된 사용자 목록
	 */	
	public List<Map> getUserModifyList(String linkDate, int startPos, int pageSize);
	
	/**
	 * 삭제된 사용자 목록 조회
	 * @param linkDate 연계 일자
	 * @param startPos 조회 시작 위치
	 * @param pageSize 조회 크기
	 * @return 삭제된 사용자 목록
	 */
	public List<Map> getUserDeleteList(String linkDate, int startPos, int pageSize);
	
	/**
	 * 삭제된 사용자 목록 개수 조회
	 * @param linkDate 연계 일자
	 * @return 삭제된 사용자 개수
	 */
	public int getUserDeleteCount(String linkDate);
	
	/**
	 * 사용자 정보(복사본) 개수 조회
	 * @param linkDate 연계 일자
	 * @return 사용자 정보(복사본) 개수
	 */
	public int getUserCopyCount(String linkDate);

	/**
	 * 사용자 정보 추가
	 * @param list 추가할 사용자 정보 목록
	 */
	public void insertUser(List<Map> list);
	
	/**
	 * 사용자 정보(복사본) 추가
	 * @param list 추가할 사용자 정보(복사본) 목록
	 */
	public void insertUserCopy(List<Map> list);

	/**
	 * 사용자 정보(복사본) 수정
	 * @param list 수정할 사용자 정보(복사본) 목록
	 */	
	public void updateUserCopy(List<Map> list);
	
	/**
	 * 사용자 정보(복사본) 삭제
	 * @param list 삭제할 사용자 정보(복사본) 목록
	 */
	public void deleteUserCopy(List<Map> list);
	
	/**
	 * 사용자 정보 삭제
	 * @param linkDate 연계 일자
	 */
	public void deleteUserAll(String linkDate);
}
