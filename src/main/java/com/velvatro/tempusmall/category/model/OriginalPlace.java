/*
 * Holds one place's id, name and display sequence; the display sequence can be set but has no
 * getter here. isEmpty always answers false and clear leaves every field untouched, so an instance
 * never counts as empty.
 */
package com.velvatro.tempusmall.category.model;

import com.zennolio.tool.model.BaseInfo;

/**
 * 原产地
 */
public class OriginalPlace extends BaseInfo {

	private int PlaceId;
	private String PlaceName;
	private int DisplaySequence;

	public int getPlaceId() {
		return PlaceId;
	}

	public void setPlaceId(int placeId) {
		this.PlaceId = placeId;
	}

	public String getPlaceName() {
		return PlaceName;
	}

	public void setPlaceName(String placeName) {
		this.PlaceName = placeName;
	}

	public void setDisplaySequence(int displaySequence) {
		this.DisplaySequence = displaySequence;
	}

	@Override
	public void clear() {

	}

	@Override
	public boolean isEmpty() {
		return false;
	}

}
