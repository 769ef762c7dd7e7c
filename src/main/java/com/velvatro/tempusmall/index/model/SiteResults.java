/*
 * Holds a list of sites together with a record count and the default site's id and name. These are
 * separate fields, so nothing ensures that DefaultSiteId matches a SiteId in Results or that the
 * count equals the list size.
 */
package com.velvatro.tempusmall.index.model;

import com.zennolio.tool.model.BaseInfo;

import java.util.List;

public class SiteResults extends BaseInfo {

	private int TotalNumOfRecords;

	/**
	 * Stored as int, whereas Site.SiteId is a long.
	 */
	private int DefaultSiteId;

	private String DefaultSiteName;

	private List<Site> Results;

	public int getTotalNumOfRecords() {
		return TotalNumOfRecords;
	}

	public void setTotalNumOfRecords(int totalNumOfRecords) {
		TotalNumOfRecords = totalNumOfRecords;
	}

	public int getDefaultSiteId() {
		return DefaultSiteId;
	}

	public void setDefaultSiteId(int defaultSiteId) {
		DefaultSiteId = defaultSiteId;
	}

	public String getDefaultSiteName() {
		return DefaultSiteName;
	}

	public void setDefaultSiteName(String defaultSiteName) {
		DefaultSiteName = defaultSiteName;
	}

	public List<Site> getResults() {
		return Results;
	}

	public void setResults(List<Site> results) {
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
