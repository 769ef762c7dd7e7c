/*
 * Supplies per-activity page parts: a header wired to a click listener, and error views attached
 * to a root view for a given page type.
 */
package com.zennolio.tool.model;

import android.app.Activity;
import android.view.ViewGroup;

import com.zennolio.tool.util.ErrorViews;
import com.zennolio.tool.util.PageHead;

/**
 * 将页面中需要的对象都返回出去
 */
public interface IPageHead {

	public PageHead getPageHead(Activity activity,
			PageHead.OnPageHeadClickListener listener);

	// 获取页面的ErrorView
	public ErrorViews getErrorViews(Activity activity, ViewGroup rootView,
			int pageType);
}
