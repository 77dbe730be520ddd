package com.hs.framework.directory.dao;

import com.hs.framework.directory.info.Duty;
import com.hs.framework.directory.info.User;

import java.util.List;

/**
 * 업무
 */
public interface DutyMngDAO {
	
	/**
	 * 업무 정보 추가
	 * @param duty 업무 정보
	 * @param user 업무 추가한 사용자 정보
	 */
	public void addDuty(Duty duty, User user);

	/**
	 * 업무 정보 수정 
	 * @param duty 업무 정보
	 * @param user 업무 수정한 사용자 정보
	 */
	public void updateDuty(Duty duty, User user);
	
	/**
	 * 업무 정렬 
	 * @param orderDutyIDs 업무 번호 목록 (정렬된 업무 순서에 따라)
	 * @param user 업무 정렬한 사용자 정보
	 */
	public void updateDutiesSeq(List orderDutyIDs, User user);	
	
	/**
	 * 업무 정보 삭제 
	 * @param dutyID 업무 번호
	 * @param user  업무를 삭제한 사용자 정보
	 */
	public void deleteDuty(String dutyID, User user);

	/**
	 * 업무 목록 삭제 
	 * @param dutyIDs 업무 번호 목록
	 * @param user 업무 삭제한 사용자 정보
	 */
	public void deleteDuties(List dutyIDs, User user);
}
