/*
 * ImageView that, once setFullImg is called, opens FullImgActivity on tap and passes its own
 * position, a base string and the whole URL list as extras.
 */
package com.velvatro.tempusmall.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.zennolio.tool.FullImgActivity;
import com.zennolio.tool.util.CommUtil;

import java.util.ArrayList;
import java.util.List;

public class GoodImageView extends ImageView {

	private static final String TAG = "GoodImageView";

	private Context mContext;

	public GoodImageView(Context context) {
		this(context, null);
	}

	public GoodImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public GoodImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Kept for the click handler, which casts it to Activity, so this view must be created
		// with an Activity context.
		mContext = context;
	}

	public void setFullImg(final int currentPos, final String imgBase,
			final List<String> urlList) {
		CommUtil.logD(TAG, "setFullImg(" + currentPos + "," + imgBase + ","
				+ urlList);
		// Each call replaces any earlier click listener; the values are captured at call time.
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				Intent intent = new Intent(mContext, FullImgActivity.class);
				intent.putExtra("position", currentPos);
				intent.putExtra("img_base", imgBase);
				// The cast requires urlList to be an ArrayList; any other List throws
				// ClassCastException on tap.
				intent.putStringArrayListExtra("imgs", (ArrayList<String>) urlList);
				CommUtil.startActivity((Activity) mContext, intent);
			}
		});
	}

}
