package com.hs.framework.directory.dao;

import com.hs.framework.directory.info.Batch;
import com.hs.framework.directory.info.BatchMsg;
import com.hs.framework.directory.info.User;
import com.hs.framework.directory.search.SearchKey;

import java.util.List;

/**
 * 배치 정보
 */
public interface BatchMngDAO {

	/**
	 * 배치 잠금 설정 
	 */
	public void lock();
	
	/**
	 * 배치 잠금 해제 
	 */	
	public void unlock();

	/**
	 * 배치정보 조회
	 * @param batchId 배치 번호
	 * @return 배치 정보
	 */
	public Batch getBatch(String batchId);

	/**
	 * 배치 정보 목록 조회
	 * @param batchIds 배치 번호 목록
	 * @return 배치 정보 목록
	 */
	public List getBatchList(List batchIds);
	
	/**
	 * 배치 번호 목록 조회
	 * @param communityID 커뮤니티 번호
	 * @param searchItems 검색 정보
	 * @return 배치 번호 목록
	 */
	public List getBatchIds(String communityID, SearchKey searchItems);
	
	/**
	 * 배치 목록 조회
	 * @param communityID 커뮤니티 번호
	 * @param searchItems 검색 정보
	 * @return 배치 정보 목록
	 */
	public List getBatchList(String communityID, SearchKey searchItems);

	/**
	 * 배치 목록 페이징 처리 조회
	 * @param communityID 커뮤니티 번호
	 * @param searchItems 검색 정보
	 * @param startIndex 시작 행 번호 (제외)
	 * @param endIndex 끝 행 번호 (포함)
	 * @return 배치 정보 목록
	 */	
	public List getBatchList(String communityID, SearchKey searchItems, int startIndex, int endIndex);

	/**
	 * 배치 정보 조회
	 * @return 배치 정보 
	 */
	public Batch getNextBatch();	
	
	/**
	 * 다음 배치 정보 목록 조회
	 * @param communityID 커뮤니티 번호
	 * @param searchItems 검색 정보
	 * @param startIndex 시작 행 번호 (제외)
	 * @param endIndex 끝 행 번호 (포함)
	 * @param manager 관리자
	 * @return 배치 정보 목록
	 */
	public List getNextBatchList(String communityID, SearchKey searchItems, int startIndex, int endIndex, User manager);	
	
	/**
	 * 배치 추가
	 * @param batch 배치 정보
	 * @param manager 관리자
	 */
	public void addBatch(Batch batch, User manager);

	/**
	 * 배치 정보 수정
	 * @param batch 배치 정보 
	 * @param manager 관리자
	 */
	public void updateBatch(Batch batch, User manager);
	
	/**
	 * 배치 정보 목록 수정
	 * @param batchIds 배치 번호 목록
	 * @param batchStatus 배치 상태
	 * @param manager 관리자 정보 
	 */
	public void updateBatchStatus(List batchIds, String batchStatus, User manager);

	/**
	 * 배치 정보 삭제
	 * @param batchId 배치 번호
	 * @param manager 관리자
	 */
	public void deleteBatch(String batchId, User manager);
	
	/**
	 * 배치 목록 삭제 
	 * @param batchIds 배치 번호 목록
	 * @param manager 관리자
	 */
	public void deleteBatchs(List batchIds, User manager);

	/**
	 * 배치 메시지 정보 조회
	 * @param batchMsgId 배치 메시지 번호 
	 * @return 배치 메시지 정보
	 */
	public BatchMsg getBatchMsg(String batchMsgId);
	
	/**
	 * 배치 메시지 추가
	 * @param batchMsg 배치 메시지 정보 
	 * @param manager 관리자 정보
	 */	
	public void addBatchMsg(BatchMsg batchMsg, User manager);
	
	/**
	 * 배치 메시지 정보 삭제
	 * @param batchMsgId 배치 메시지 번호
	 * @param manager 관리자 	
	 */
	public void deleteBatchMsg(String batchMsgId, User manager);	
	
	/**
	 * 배치 메시지 정보 삭제 
	 * @param batchMsgIds 배치 메시지 번호 목록
	 * @param manager 관리자 
	 */
	public void deleteBatchMsgs(List batchMsgIds, User manager);
	
	/**
	 * 배치 정보 확인
	 * @param batchID 배치 번호
	 * @return 배치 정보 존재여부 (True - 배치 정보 존재, False - 배치 정보 미존재) 
	 */
	public boolean existBatch(String batchID);
}
