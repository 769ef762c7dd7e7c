/*
 * Wraps one page of review entries: a total record count and a list of ProductItem values, which
 * stays null until setResults is called.
 */
package com.velvatro.tempusmall.model;

import java.util.List;

public class OrderReviewsResutInfo extends CustomData {
	
	private static final long	serialVersionUID	= 1L;
	private int							TotalNumOfRecords;
	private List<ProductItem>	Results;

	public int getTotalNumOfRecords() {
		return TotalNumOfRecords;
	}
	public void setTotalNumOfRecords(int totalNumOfRecords) {
		TotalNumOfRecords = totalNumOfRecords;
	}
	
	public List<ProductItem> getResults() {
		return Results;
	}
	
	public void setResults(List<ProductItem> results) {
		Results = results;
	}
}
