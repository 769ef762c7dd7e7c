/*
 * Generic model for list replies, holding a record count and a list of results of type T; clear()
 * does nothing and isEmpty() always reports false.
 */
package com.zennolio.tool.model;

import java.util.List;

/**
 * 
 * 用于处理数组的基类
 * 
 * 
 */
public class BaseArrayData<T> extends BaseInfo {
	/**
	 * Stored separately from Results; nothing here derives one from the other.
	 */
	protected int TotalNumOfRecords;
	protected List<T> Results;

	@Override
	public void clear() {
	}

	@Override
	public boolean isEmpty() {
		return false;
	}

	public int getTotalNumOfRecords() {
		return TotalNumOfRecords;
	}

	public void setTotalNumOfRecords(int totalNumOfRecords) {
		TotalNumOfRecords = totalNumOfRecords;
	}

	public List<T> getResults() {
		return Results;
	}

	public void setResults(List<T> results) {
		Results = results;
	}

}
