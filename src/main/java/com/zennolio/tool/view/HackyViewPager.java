/*
 * Forwards touch interception to ViewPager unchanged, except when it throws
 * IllegalArgumentException.
 */
package com.zennolio.tool.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 与可缩放的 PhotoView 一起使用的 ViewPager：多指缩放时 ViewPager 可能抛出
 * IllegalArgumentException，这里吞掉它。
 */
public class HackyViewPager extends ViewPager {

	public HackyViewPager(Context context) {
		super(context);
	}

	public HackyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			// Returning false leaves that event to the child, such as the zoomed image, instead of
			// crashing the gesture.
			return false;
		}
	}
}
