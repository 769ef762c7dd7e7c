/*
 * A ScrollView that forwards each scroll-position change to an OnScrollListener and reports a stop
 * once CHECK_DELAY milliseconds pass with no further change. Every change removes and re-posts the
 * same mCheckStopped runnable, so only the last change in a burst leads to onScrollStopped.
 */
package com.velvatro.tempusmall.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 可监听滚动位置的ScrollView
 */
public class MyScrollView extends ScrollView {

	/** 滚动停止的判断间隔 */
	private static final int CHECK_DELAY = 100;

	private OnScrollListener mOnScrollListener;

	private final Runnable mCheckStopped = new Runnable() {
		@Override
		public void run() {
			if (mOnScrollListener != null) {
				mOnScrollListener.onScrollStopped();
			}
		}
	};

	public MyScrollView(Context context) {
		super(context);
	}

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnScrollListener(OnScrollListener listener) {
		mOnScrollListener = listener;
	}

	/** 是否已滚动到顶部 */
	public boolean isAtTop() {
		return getScrollY() <= 0;
	}

	@Override
	protected void onScrollChanged(int x, int y, int oldX, int oldY) {
		super.onScrollChanged(x, y, oldX, oldY);
		// With no listener set, nothing is posted, so a listener attached mid-scroll gets
		// onScrollStopped only after the next change.
		if (mOnScrollListener != null) {
			mOnScrollListener.onScrollChanged(x, y, oldX, oldY);
			mOnScrollListener.onScrolling();
			// 一段时间内没有新的滚动即视为停止
			removeCallbacks(mCheckStopped);
			postDelayed(mCheckStopped, CHECK_DELAY);
		}
	}

	public interface OnScrollListener {
		void onScrollStopped();

		void onScrolling();

		void onScrollChanged(int x, int y, int oldX, int oldY);
	}
}
