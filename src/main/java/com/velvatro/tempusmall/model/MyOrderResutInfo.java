/*
 * Wraps one page of order results: a total record count and a list of MyOrderResutItem entries.
 * The list stays null until setResults is called, and the count is not derived from it.
 */
package com.velvatro.tempusmall.model;

import java.util.List;

public class MyOrderResutInfo extends CustomData {
	
	private static final long	serialVersionUID	= -5582866806510102754L;
	
	/**总条数**/
	private int							TotalNumOfRecords;
	
	/**订单列表**/
	private List<MyOrderResutItem>	Results;
	
	public int getTotalNumOfRecords() {
		return TotalNumOfRecords;
	}
	
	public void setTotalNumOfRecords(int totalNumOfRecords) {
		TotalNumOfRecords = totalNumOfRecords;
	}
	
	public List<MyOrderResutItem> getResults() {
		return Results;
	}
	
	public void setResults(List<MyOrderResutItem> results) {
		Results = results;
	}

}
