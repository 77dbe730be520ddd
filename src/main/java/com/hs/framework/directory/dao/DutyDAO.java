package com.hs.framework.directory.dao;

import com.hs.framework.directory.info.Duty;

import java.util.List;

/**
 * 직책 조회 DAO. A lookup that finds nothing returns null.
 */
public interface DutyDAO {

	public Duty getDuty(String dutyID);

	public Duty getDutyByCode(String communityID, String code);

	public Duty getDutyByName(String communityID, String name);

	public List<Duty> getDutyList(List<String> dutyIDs);
}
