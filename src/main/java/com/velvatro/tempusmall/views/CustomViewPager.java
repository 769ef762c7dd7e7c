/*
 * A ViewPager whose swipe paging can be switched off. While isScrollable is false, both touch
 * hooks return false without calling the superclass, so the pager neither intercepts nor handles
 * drags and setCurrentItem remains the way to change page.
 */
package com.velvatro.tempusmall.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可禁止手势滑动的ViewPager，禁止后只能通过setCurrentItem切换页面
 */
public class CustomViewPager extends ViewPager {

	private boolean isScrollable = true;

	public CustomViewPager(Context context) {
		super(context);
	}

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollable(boolean isScrollable) {
		this.isScrollable = isScrollable;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return isScrollable && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return isScrollable && super.onTouchEvent(ev);
	}
}
