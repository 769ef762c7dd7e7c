/*
 * One home navigation entry: a title, an icon, and a NavigationType that decides how Values is
 * opened, as BaiBaoXiangActivity does. isEmpty always answers false and clear resets nothing.
 */
package com.velvatro.tempusmall.index.model;

import com.zennolio.tool.model.BaseInfo;

/**
 * 首页导航入口
 */
public class Navigation extends BaseInfo {
	private long Id;
	private String Title;
	private String Icon;
	private int NavigationType;
	private String Values;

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

	public String getIcon() {
		return Icon;
	}

	public int getNavigationType() {
		return NavigationType;
	}

	public String getValues() {
		return Values;
	}

	@Override
	public boolean isEmpty() {
		return false;
	}

	@Override
	public void clear() {
	}
}
