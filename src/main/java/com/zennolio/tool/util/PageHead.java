/*
 * Wires the title bar of an activity whose layout includes layout_page_head. The constructor finds
 * the title, right button and back icon and sets their click handlers. The back handler reads
 * mBack at click time, so setBackClick can be called at any point after construction and takes
 * effect on the next tap.
 */
package com.zennolio.tool.util;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.velvatro.tempusmall.R;

/**
 * 页面标题栏（布局 layout_page_head，由页面的布局 include）：返回、标题和右侧按钮。
 * 返回默认关闭页面，设置了 IBack 时交给它处理。
 */
public class PageHead {

	private Activity mActivity;
	private OnPageHeadClickListener mListener;
	private IBack mBack;
	private TextView tvTitle;
	private Button btnRight;

	public interface OnPageHeadClickListener {
		void onRightClick();
	}

	public interface IBack {
		void onPressBack();
	}

	public PageHead(Activity activity, OnPageHeadClickListener listener) {
		mActivity = activity;
		mListener = listener;
		// setContentView must already have run. Otherwise these lookups return null and setting
		// the listeners below throws.
		tvTitle = (TextView) activity.findViewById(R.id.tvTitle);
		btnRight = (Button) activity.findViewById(R.id.btnTitleRight);
		activity.findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mBack != null) {
					mBack.onPressBack();
				} else {
					CommUtil.finishActivity(mActivity);
				}
			}
		});
		btnRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With a null listener the right button does nothing on click.
				if (mListener != null) {
					mListener.onRightClick();
				}
			}
		});
	}

	public void setTitleText(int resId) {
		tvTitle.setText(resId);
	}

	public void setTitleText(String title) {
		tvTitle.setText(title);
	}

	/**
	 * @param textRes     文字
	 * @param drawableRes 背景
	 * @param colorRes    文字颜色的资源 id
	 */
	public void setRightName(int textRes, int drawableRes, int colorRes) {
		// Also makes the button visible, undoing an earlier hideRightName.
		btnRight.setText(textRes);
		btnRight.setBackgroundResource(drawableRes);
		// colorRes is a color resource id resolved here, not a color value.
		btnRight.setTextColor(mActivity.getResources().getColor(colorRes));
		btnRight.setVisibility(View.VISIBLE);
	}

	public void hideRightName() {
		btnRight.setVisibility(View.GONE);
	}

	public void showRightName() {
		btnRight.setVisibility(View.VISIBLE);
	}

	public String getRightText() {
		return btnRight.getText().toString();
	}

	public void setBackClick(IBack back) {
		mBack = back;
	}
}
