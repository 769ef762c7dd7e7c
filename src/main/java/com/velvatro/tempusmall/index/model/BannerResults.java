/*
 * Holds one page of banner entries: a record count and a list of Banner items. Each item has an
 * id, a title, an image URL, a type code, a value string and a display position. TotalNumOfRecords
 * is set separately from the list, so nothing keeps it equal to the list size.
 */
package com.velvatro.tempusmall.index.model;

import com.zennolio.tool.model.BaseInfo;

import java.util.List;

public class BannerResults extends BaseInfo {

	private int TotalNumOfRecords;
	
	private List<Banner> Results;
	
	public int getTotalNumOfRecords() {
		return TotalNumOfRecords;
	}

	public void setTotalNumOfRecords(int totalNumOfRecords) {
		TotalNumOfRecords = totalNumOfRecords;
	}

	public List<Banner> getResults() {
		return Results;
	}

	public void setResults(List<Banner> results) {
		Results = results;
	}

	/**
	 * Always returns false, and clear does nothing, as in the other result wrappers in this
	 * package.
	 */
	@Override
	public boolean isEmpty() {
		return false;
	}

	@Override
	public void clear() {
	}
	
	/**
	 * Non-static inner class, so each Banner is tied to an enclosing BannerResults and can only be
	 * created through one.
	 */
	public class Banner extends BaseInfo {
		
		private long Id;
		private String Title;
		private String ImageUrl;
		/**
		 * Stored as a raw int with no meaning defined in this class; Values is likewise kept as an
		 * unparsed string.
		 */
		private int BannerType;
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
		public int getBannerType() {
			return BannerType;
		}
		public void setBannerType(int bannerType) {
			BannerType = bannerType;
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
