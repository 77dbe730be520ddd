package com.hs.framework.directory.dao;

import java.util.List;
import java.util.Map;

/**
 * 연계
 */
public interface LinkageMngDAO {

	/**
	 * SQL 조회
	 * @param sql 조회 SQL
	 * @return 조회 결과 목록
	 */
	public List<Map> getListBySQL(String sql);
	
	/**
	 * 정렬 칼럼에 기초한 테이블 목록 조회
	 * @param sql 조회 SQL
	 * @param orderQuery 정렬 구문
	 * @param start 시작 순번
	 * @param end 끝 순번
	 * @param isMySQL MySQL 여부 (True - MySQL 페이지 구문)
	 * @return 조회 결과 목록 
	 */
	public List<Map> getListBySQL(String sql, String orderQuery, int start, int end, boolean isMySQL);
	
	/**
	 * 추가된 직책 목록 조회
	 * @param communityID 커뮤니티 ID
	 * @return 추가된 직책 목록
	 */
	public List<Map> getPosAddList(String communityID);
	
	/**
	 * 수정된 직책 목록 조회
	 * @param communityID 커뮤니티 ID
	 * @return 수정된 직책 목록
	 */
	public List<Map> getPosModifyList(String communityID);
	
	/**
	 * 삭제된 직책 목록 조회
	 * @param communityID 커뮤니티 ID
	 * @return 삭제된 직책 목록
	 */
	public List<Map> getPosDeleteList(String communityID);
	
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
	 * @param communityID 커뮤니티 ID 
	 */
	public void deletePosAll(String communityID);
	
	/**
	 * 직책 정보(복사본) 삭제
	 * @param list 삭제할 직책 정보 목록
	 */
	public void deletePosCopy(List<Map> list);
	
	/**
	 * 추가된 직급 목록 조회
	 * @param communityID 커뮤니티 ID
	 * @return 추가된 직급 목록
	 */
	public List<Map> getRankAddList(String communityID);
	
	/**
	 * 수정된 직급 목록 조회
	 * @param communityID 커뮤니티 ID
	 * @return 수정된 직급 목록
	 */
	public List<Map> getRankModifyList(String communityID);
	
	/**
	 * 삭제된 직급 목록 조회
	 * @param communityID 커뮤니티 ID
	 * @return 삭제된 직급 목록
	 */
	public List<Map> getRankDeleteList(String communityID);
	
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
	 * @param communityID 커뮤니티 ID
	 */
	public void deleteRankAll(String communityID);
	
	/**
	 * 직급 정보(복사본) 삭제
	 * @param list 삭제할 직급 정보 목록
	 */
	public void deleteRankCopy(List<Map> list);
	
	/**
	 * 추가된 직무 목록 조회
	 * @param communityID 커뮤니티 ID
	 * @return 추가된 직무 목록
	 */
	public List<Map> getDutyAddList(String communityID);
	
	/**
	 * 수정된 직무 목록 조회
	 * @param communityID 커뮤니티 ID
	 * @return 수정된 직무 목록
	 */
	public List<Map> getDutyModifyList(String communityID);
	
	/**
	 * 삭제된 직무 목록 조회
	 * @param communityID 커뮤니티 ID
	 * @return 삭제된 직무 목록
	 */
	public List<Map> getDutyDeleteList(String communityID);
	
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
	 * @param communityID 커뮤니티 ID
	 */
	public void deleteDutyAll(String communityID);
	
	/**
	 * 직무 정보(복사본) 삭제
	 * @param list 삭제할 직무 정보 목록
	 */
	public void deleteDutyCopy(List<Map> list);
	
	/**
	 * 부서 정보 조회
	 * @param communityID 커뮤니티 ID
	 * @param topParCode 최상위 부서 코드
	 * @return 부서 정보 목록 
	 */
	public List<Map> getDeptList(String communityID, String topParCode);
	
	/**
	 * 부서 정보(복사본) 조회
	 * @param communityID 커뮤니티 ID
	 * @param topParCode 최상위 부서 코드
	 * @return 부서 정보(복사본) 목록
	 */
	public List<Map> getDeptCopyList(String communityID, String topParCode);
	
	/**
	 * 부서 정보 삭제 개수 조회
	 * @param communityID 커뮤니티 ID
	 * @return 삭제된 부서 정보 개수
	 */
	public int getDeptDeleteCount(String communityID);
	
	/**
	 * 부서 정보(복사본) 개수 조회
	 * @param communityID 커뮤니티 ID
	 * @return 부서 정보(복사본) 개수
	 */
	public int getDeptCopyCount(String communityID);
	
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
	 * @param communityID 커뮤니티 ID
	 */
	public void deleteDeptAll(String communityID);
	
	/**
	 * 추가된 사용자 목록 조회
	 * @param communityID 커뮤니티 ID
	 * @param startPos 조회 시작 위치
	 * @param pageSize 조회 크기
	 * @return 추가된 사용자 목록
	 */
	public List<Map> getUserAddList(String communityID, int startPos, int pageSize);

	/**
	 * 수정된 사용자 목록 조회
	 * @param communityID 커뮤니티 ID
	 * @param startPos 조회 시작 위치
	 * @param pageSize 조회 크기
	 * @return 수정된 사용자 목록
	 */	
	public List<Map> getUserModifyList(String communityID, int startPos, int pageSize);
	
	/**
	 * 삭제된 사용자 목록 조회
	 * @param communityID 커뮤니티 ID
	 * @param startPos 조회 시작 위치
	 * @param pageSize 조회 크기
	 * @return 삭제된 사용자 목록
	 */
	public List<Map> getUserDeleteList(String communityID, int startPos, int pageSize);
	
	/**
	 * 삭제된 사용자 목록 개수 조회
	 * @param communityID 커뮤니티 ID
	 * @return 삭제된 사용자 개수
	 */
	public int getUserDeleteCount(String communityID);
	
	/**
	 * 사용자 정보(복사본) 개수 조회
	 * @param communityID 커뮤니티 ID
	 * @return 사용자 정보(복사본) 개수
	 */
	public int getUserCopyCount(String communityID);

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
	 * @param communityID 커뮤니티 ID
	 */
	public void deleteUserAll(String communityID);
}
