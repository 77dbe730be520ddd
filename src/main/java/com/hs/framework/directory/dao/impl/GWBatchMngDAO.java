/*
 * Fulfils the BatchMngDAO contract without touching the database: every method returns at once.
 * Single-object getters return null, list methods return a new empty ArrayList and existBatch
 * returns false. The void methods have no effect. Callers therefore see no batches or messages,
 * and lock and unlock place no ordering on other calls.
 */
package com.hs.framework.directory.dao.impl;

import com.hs.framework.directory.dao.AbstractDAO;
import com.hs.framework.directory.dao.BatchMngDAO;
import com.hs.framework.directory.info.Batch;
import com.hs.framework.directory.info.BatchMsg;
import com.hs.framework.directory.info.User;
import com.hs.framework.directory.search.SearchKey;

import java.util.ArrayList;
import java.util.List;

public class GWBatchMngDAO extends AbstractDAO implements BatchMngDAO{

	public void lock() {
	}

	public void unlock() {
	}

	/**
	 * Returns null for any ID, so callers have to handle a missing batch.
	 */
	public Batch getBatch(String ID) {
		return null;
	}

	public List getBatchList(List ids) {
		return new ArrayList();
	}

	public List getBatchIds(String communityID, SearchKey key) {
		return new ArrayList();
	}

	public List getBatchList(String communityID, SearchKey key) {
		return new ArrayList();
	}

	/**
	 * startIndex and endIndex are not consulted; the result is empty for any range.
	 */
	public List getBatchList(String communityID, SearchKey key, int startIndex,
			int endIndex) {
		return new ArrayList();
	}

	public Batch getNextBatch() {
		return null;
	}

	public List getNextBatchList(String communityID, SearchKey key,
			int startIndex, int endIndex, User modifier) {
		return new ArrayList();
	}

	public void addBatch(Batch batch, User modifier) {
	}

	public void updateBatch(Batch batch, User modifier) {
	}

	public void updateBatchStatus(List batchIds, String status, User modifier) {
	}

	public void deleteBatch(String batchID, User modifier) {
	}

	public void deleteBatchs(List batchIds, User modifier) {
	}

	public BatchMsg getBatchMsg(String batchID) {
		return null;
	}

	public void addBatchMsg(BatchMsg batchMsg, User modifier) {
	}

	public void deleteBatchMsg(String batchID, User modifier) {
	}

	public void deleteBatchMsgs(List batchIds, User modifier) {
	}

	/**
	 * Reports false for every id, in line with getBatch returning null.
	 */
	public boolean existBatch(String id) {
		return false;
	}

}
