/*
 * GridView that measures its height against a huge AT_MOST bound, so every row is laid out at full
 * size instead of scrolling inside a fixed height.
 */
package com.velvatro.tempusmall.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

import com.zennolio.tool.util.CommUtil;

public class FullDisplayGridView extends GridView {
	private static final String TAG = "FullDisplayGridView";

	public FullDisplayGridView(Context context) {
		this(context, null);
	}

	public FullDisplayGridView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public FullDisplayGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// 关键是计算一个宽高值大小参数，MeasureSpec封装的就是对View的宽高要求，格式为：前2位为mode（模式），后30位才是具体的尺寸
		// UNSPECIFIED未指定尺寸，这种情况不多，一般都是父控件是AdapterView，通过measure方法传入的模式
		// EXACTLY精确尺寸
		// AT_MOST最大尺寸，这种模式下，控件尺寸一般是包裹其子控件的尺寸。一般实现自定义控件时最常用到的就是这个模式了
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		CommUtil.logV(TAG, "expandSpec=" + expandSpec);

		// expandSpec is AT_MOST with size Integer.MAX_VALUE >> 2 = 536870911, which fits the 30
		// size bits; logged as an int it is -1610612737 because the mode sets the top bit. The
		// width spec passes through unchanged.
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
