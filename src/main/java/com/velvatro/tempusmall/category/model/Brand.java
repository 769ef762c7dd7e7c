/*
 * Holds one brand's id, name and display sequence; the display sequence can be set but has no
 * getter here. isEmpty always answers false and clear leaves every field untouched, so an instance
 * never counts as empty.
 */
package com.velvatro.tempusmall.category.model;

import com.zennolio.tool.model.BaseInfo;

/**
 * 品牌
 */
public class Brand extends BaseInfo {

	private long BrandId;
	private String BrandName;
	private int DisplaySequence;

	public long getBrandId() {
		return BrandId;
	}

	public void setBrandId(long brandId) {
		this.BrandId = brandId;
	}

	public String getBrandName() {
		return BrandName;
	}

	public void setBrandName(String brandName) {
		this.BrandName = brandName;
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
