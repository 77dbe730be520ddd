package com.hs.framework.directory.dao;

import com.hs.framework.directory.info.Position;
import com.hs.framework.directory.info.User;

import java.util.List;

/**
 * 직책
 */
public interface PositionMngDAO {

	/**
	 * 직책 추가
	 * @param position 추가할 직책 정보
	 * @param user 추가한 사용자 정보
	 */
	public void addPosition(Position position, User user);
	
	/**
	 * 직책 삭제
	 * @param position 삭제할 직책 정보
	 * @param user 삭제한 사용자 정보
	 */
	public void deletePosition(Position position, User user);

	/**
	 * 직책 목록 삭제
	 * @param positionIDs 삭제할 직책 번호 목록
	 * @param user 삭제한 사용자 정보
	 */
	public void deletePositions(List positionIDs, User user);
	
	/**
	 * 직책 정보 수정
	 * @param position 수정할 직책 정보
	 * @param user 수정한 사용자 정보
	 */
	public void updatePosition(Position position, User user);
}
