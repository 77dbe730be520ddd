package com.hs.framework.directory.dao;

import com.hs.framework.directory.info.Position;

import java.util.List;

/**
 * 직위 조회 DAO. A lookup that finds nothing returns null.
 */
public interface PositionDAO {

	public Position getPosition(String positionID);

	public Position getPositionByCode(String communityID, String code);

	public Position getPositionByName(String communityID, String name);

	public Position getPositionByLinkID(String communityID, String linkID);

	public List<Position> getPositionList(List<String> positionIDs);

	public List<Position> getPositionList(String communityID);

	/**
	 * True when a position of the community has the name, or with checkNameEng also when one
	 * has it as its English name.
	 */
	public boolean existPositionByName(String communityID, String name, boolean checkNameEng);
}
