/*
 * A Serializable tab description set once in the constructor. Only type, name and clazz can be
 * read back, and clazz is the Fragment class for the tab's page.
 */
package com.zennolio.tool.model;

import java.io.Serializable;

/**
 * 分页标签：类型、标题和该页的 Fragment 类
 */
public class FragmentTabItem implements Serializable {

	private static final long serialVersionUID = -2906251376389415471L;

	private int type;
	private String name;
	private int iconRes;
	private String tag;
	private Class<?> clazz;

	public FragmentTabItem(int type, String name, int iconRes, String tag, Class<?> clazz) {
		this.type = type;
		this.name = name;
		this.iconRes = iconRes;
		this.tag = tag;
		this.clazz = clazz;
	}

	public int getType() {
		return type;
	}

	public String getName() {
		return name;
	}

	public Class<?> getClazz() {
		return clazz;
	}
}
