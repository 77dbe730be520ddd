package com.hs.framework.directory.dao;

/**
 * 아이디 발급 DAO
 */
public interface IDDAO {

	/**
	 * Hands out the next 9-character ID of the kind (DEPT_GLOBAL, POS, RANK, DUTY, USR_GLOBAL,
	 * BATCH, COMMUNITY, COMMUNITY_REQUEST, DIR_GROUP).
	 */
	public String createID(String idType);
}
