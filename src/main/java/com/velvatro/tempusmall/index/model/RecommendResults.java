/*
 * Holds one page of recommended entries: a total record count and a list of Recommend items. Each
 * item carries an id, a title, an image URL, a navigation type code, a value string and a display
 * position. The count and the list are independent fields, so a partial page can report a total
 * larger than its list.
 */
package com.velvatro.tempusmall.index.model;

import com.zennolio.tool.model.BaseInfo;

import java.util.List;

public class RecommendResults extends BaseInfo {

	private int TotalNumOfRecords;
	
	private List<Recommend> Results;
	
	public int getTotalNumOfRecords() {
		return TotalNumOfRecords;
	}

	public void setTotalNumOfRecords(int totalNumOfRecords) {
		TotalNumOfRecords = totalNumOfRecords;
	}

	public List<Recommend> getResults() {
		return Results;
	}

	public void setResults(List<Recommend> results) {
		Results = results;
	}
 
	/**
	 * Always returns false, even for a null or empty Results list; clear leaves both fields as
	 * they are.
	 */
	@Override
	public boolean isEmpty() {
		return false;
	}
	
	@Override
	public void clear() {
	}

	/**
	 * Non-static inner class: each Recommend is bound to an enclosing RecommendResults instance.
	 * DisplaySequence is only stored here; nothing in this class sorts by it.
	 */
	public class Recommend extends BaseInfo {
		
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
