/*
 * Holds one page of hot-sale entries: a record count and a list of HotSale items. Each item
 * carries an id, a title, an image URL, a navigation type code, a value string and a display
 * position. The count and the list are set separately, and nothing here keeps them consistent.
 */
package com.velvatro.tempusmall.index.model;

import com.zennolio.tool.model.BaseInfo;

import java.util.List;

public class HotSaleResults extends BaseInfo {

	private int TotalNumOfRecords;
	
	private List<HotSale> Results;
	
	public int getTotalNumOfRecords() {
		return TotalNumOfRecords;
	}

	public void setTotalNumOfRecords(int totalNumOfRecords) {
		TotalNumOfRecords = totalNumOfRecords;
	}

	public List<HotSale> getResults() {
		return Results;
	}

	public void setResults(List<HotSale> results) {
		Results = results;
	}

	/**
	 * Reports non-empty even when Results is null or has no items; clear leaves all fields
	 * untouched.
	 */
	@Override
	public boolean isEmpty() {
		return false;
	}
	
	@Override
	public void clear() {
	}
	
	/**
	 * Non-static inner class: each HotSale needs an enclosing HotSaleResults instance to be
	 * created. Its fields match Promotional and Recommend one for one, but the three are distinct
	 * types and cannot stand in for each other.
	 */
	public class HotSale extends BaseInfo {
		
		private long Id;
		private String Title;
		private String ImageUrl;
		private int NavigationType;
		private String Values;
		private int DisplaySequence;
		
		public long getId() {
			return Id;
		}
		public void setId(long id) {
			Id = id;
		}
		public String getTitle() {
			return Title;
		}
		public void setTitle(String title) {
			Title = title;
		}
		public String getImageUrl() {
			return ImageUrl;
		}
		public void setImageUrl(String imageUrl) {
			ImageUrl = imageUrl;
		}
		public int getNavigationType() {
			return NavigationType;
		}
		public void setNavigationType(int navigationType) {
			NavigationType = navigationType;
		}
		public String getValues() {
			return Values;
		}
		public void setValues(String values) {
			Values = values;
		}
		public int getDisplaySequence() {
			return DisplaySequence;
		}
		public void setDisplaySequence(int displaySequence) {
			DisplaySequence = displaySequence;
		}
		@Override
		public boolean isEmpty() {
			return false;
		}
		@Override
		public void clear() {
		}
	}

}
