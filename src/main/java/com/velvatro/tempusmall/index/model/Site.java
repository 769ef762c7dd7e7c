/*
 * Describes one site by its id, name, region, default flag, display position and a letter string.
 * It is Serializable, so instances can be written with Java object serialization. updateInfo
 * copies most of these fields from one Site onto another in place.
 */
package com.velvatro.tempusmall.index.model;

import com.zennolio.tool.model.BaseInfo;

import java.io.Serializable;

public class Site extends BaseInfo implements Serializable {

	/**
	 * Public constant string; nothing in this class reads it.
	 */
	public static final String KEY_SITE = "com.velvatro.tempusmall.KEY_SITE";

	/**
	 * Fixes the stream version for Java serialization; changing it makes earlier serialized Site
	 * objects fail to deserialize.
	 */
	private static final long serialVersionUID = -2579911129150921597L;

	/**
	 * Public and mutable; it starts as true, and nothing in this class changes it.
	 */
	public boolean isInitialize = true;
	private long SiteId;
	private String SiteName;

	private String letter;
	private int RegionId;
	private boolean IsDefault;
	private int DisplaySequence;

	public long getSiteId() {
		return SiteId;
	}

	public void setSiteId(long siteId) {
		SiteId = siteId;
	}

	public String getSiteName() {
		return SiteName;
	}

	public void setSiteName(String siteName) {
		SiteName = siteName;
	}

	public int getRegionId() {
		return RegionId;
	}

	public void setRegionId(int regionId) {
		RegionId = regionId;
	}

	public boolean isIsDefault() {
		return IsDefault;
	}

	public void setIsDefault(boolean isDefault) {
		IsDefault = isDefault;
	}

	public String getLetter() {
		return letter;
	}

	public void setLetter(String letter) {
		this.letter = letter;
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

	/**
	 * Does not touch this object. It copies five fields from newSite onto oldSite, and letter and
	 * isInitialize on oldSite keep their old values. A null argument throws NullPointerException.
	 */
	public void updateInfo(Site oldSite, Site newSite) {
		oldSite.setDisplaySequence(newSite.getDisplaySequence());
		oldSite.setIsDefault(newSite.isIsDefault());
		oldSite.setRegionId(newSite.getRegionId());
		oldSite.setSiteId(newSite.getSiteId());
		oldSite.setSiteName(newSite.getSiteName());
	}

	@Override
	public void clear() {
	}

}
