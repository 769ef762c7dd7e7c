/*
 * ListView that measures its height against a huge AT_MOST bound, so every item is laid out at
 * full size instead of scrolling inside a fixed height.
 */
package com.velvatro.tempusmall.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.zennolio.tool.util.CommUtil;

public class FullDisplayListView extends ListView {
	private static final String TAG = "FullDisplayListView";

	public FullDisplayListView(Context context) {
		this(context, null);
	}

	public FullDisplayListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public FullDisplayListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// 关键是计算一个宽高值大小参数，MeasureSpec封装的就是对View的宽高要求，格式为：前2位为mode（模式），后30位才是具体的尺寸
		// EXACTLY精确尺寸
		// AT_MOST最大尺寸，这种模式下，控件尺寸一般是包裹其子控件的尺寸。一般实现自定义控件时最常用到的就是这个模式了
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		CommUtil.logV(TAG, "expandSpec=" + expandSpec);

		// This second measure overrides the first; the size Integer.MAX_VALUE >> 2 = 536870911
		// fits the 30 size bits, and the width spec is kept as given.
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
