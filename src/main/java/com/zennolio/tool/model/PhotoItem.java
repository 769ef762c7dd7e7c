/*
 * A mutable photo record filled field by field through setters, with path the one value exposed
 * for reading.
 */
package com.zennolio.tool.model;

/**
 * 相册里的一张照片
 */
public class PhotoItem {

	private long id;
	private String bucketName;
	private String name;
	private String path;
	private String show_path;
	private long date_add;

	public void setId(long id) {
		this.id = id;
	}

	public void setBucketName(String bucketName) {
		this.bucketName = bucketName;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setShow_path(String show_path) {
		this.show_path = show_path;
	}

	public void setDate_add(long date_add) {
		this.date_add = date_add;
	}
}
