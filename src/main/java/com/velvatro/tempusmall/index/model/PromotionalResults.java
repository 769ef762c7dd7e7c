/*
 * Holds one page of promotional entries: a record count and a list of Promotional items. Each item
 * has an id, a title, an image URL, a navigation type code, a value string and a display position.
 * Setters store what they receive, so the list may be null and the count need not match its size.
 */
package com.velvatro.tempusmall.index.model;

import com.zennolio.tool.model.BaseInfo;

import java.util.List;

public class PromotionalResults extends BaseInfo {

	private int TotalNumOfRecords;
	
	private List<Promotional> Results;
	
	public int getTotalNumOfRecords() {
		return TotalNumOfRecords;
	}

	public void setTotalNumOfRecords(int totalNumOfRecords) {
		TotalNumOfRecords = totalNumOfRecords;
	}

	public List<Promotional> getResults() {
		return Results;
	}

	public void setResults(List<Promotional> results) {
		Results = results;
	}

	/**
	 * Always returns false, so code must inspect Results itself to recognise an empty page; clear
	 * is a no-op.
	 */
	@Override
	public boolean isEmpty() {
		return false;
	}

	@Override
	public void clear() {
	}
	
	/**
	 * Non-static inner class, so creating a Promotional requires an enclosing PromotionalResults
	 * instance. It has the same fields as HotSale and Recommend but is a separate type.
	 */
	public class Promotional extends BaseInfo {
		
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
