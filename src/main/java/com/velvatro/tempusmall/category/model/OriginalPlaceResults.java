/*
 * Holds one page of place-of-origin results parsed from a reply: a total record count and a list
 * of OriginalPlace. clear does nothing and isEmpty always returns false, so emptiness must be
 * judged from getResults().
 */
package com.velvatro.tempusmall.category.model;

import com.zennolio.tool.model.BaseInfo;

import java.util.List;

public class OriginalPlaceResults extends BaseInfo {
	
	private int TotalNumOfRecords;
	private List<OriginalPlace> Results;
	
	public int getTotalNumOfRecords() {
		return TotalNumOfRecords;
	}

	public void setTotalNumOfRecords(int totalNumOfRecords) {
		this.TotalNumOfRecords = totalNumOfRecords;
	}
	
	public List<OriginalPlace> getResults() {
		return Results;
	}
	
	public void setResults(List<OriginalPlace> results) {
		this.Results = results;
	}

	@Override
	public void clear() {
		
	}

	@Override
	public boolean isEmpty() {
		return false;
	}

}
