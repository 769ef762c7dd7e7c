/*
 * Holds one page of brand results parsed from a reply: a total record count and a list of Brand.
 * clear does nothing and isEmpty always returns false, so emptiness must be judged from
 * getResults().
 */
package com.velvatro.tempusmall.category.model;

import com.zennolio.tool.model.BaseInfo;

import java.util.List;

public class BrandResults extends BaseInfo {
	
	private int TotalNumOfRecords;
	private List<Brand> Results;
	
	public int getTotalNumOfRecords() {
		return TotalNumOfRecords;
	}

	public void setTotalNumOfRecords(int totalNumOfRecords) {
		this.TotalNumOfRecords = totalNumOfRecords;
	}
	
	public List<Brand> getResults() {
		return Results;
	}
	
	public void setResults(List<Brand> results) {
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
