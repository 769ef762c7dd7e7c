/*
 * Holds a record count and a list of Navigation entries, each stored and returned as-is with no
 * check that the two agree; isEmpty always returns false and clear does nothing.
 */
package com.velvatro.tempusmall.index.model;

import com.zennolio.tool.model.BaseInfo;

import java.util.List;

public class NavigationResults extends BaseInfo {

	private int TotalNumOfRecords;
	
	private List<Navigation> Results;
	
	public int getTotalNumOfRecords() {
		return TotalNumOfRecords;
	}

	public void setTotalNumOfRecords(int totalNumOfRecords) {
		TotalNumOfRecords = totalNumOfRecords;
	}

	public List<Navigation> getResults() {
		return Results;
	}

	public void setResults(List<Navigation> results) {
		Results = results;
	}

	@Override
	public boolean isEmpty() {
		return false;
	}

	@Override
	public void clear() {
	}

}
