/*
 * Each message is a TextView inflated from layout_my_toast and inserted as the first child of the
 * container. A delayed post on that same view removes it. The calls touch views, so they belong on
 * the UI thread.
 */
package com.zennolio.tool.util;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.velvatro.tempusmall.R;

/**
 * 提示：默认提示用系统 Toast；错误(红)和成功(绿)提示显示在给定的容器顶部，2 秒后消失，
 * 没有容器时退回为 Toast。
 */
public class MyToast {

	private static final long SHOW_TIME = 2000;

	public static void showToastDefault(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	public static void showToastError(Activity activity, String msg, ViewGroup attach) {
		show(activity, msg, attach, R.color.toast_error);
	}

	public static void showToastError(Activity activity, int resId, ViewGroup attach) {
		show(activity, activity.getString(resId), attach, R.color.toast_error);
	}

	public static void showToastGreen(Activity activity, String msg, ViewGroup attach) {
		show(activity, msg, attach, R.color.toast_green);
	}

	private static void show(Activity activity, String msg, final ViewGroup attach, int colorRes) {
		if (attach == null) {
			Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
			return;
		}
		// attachToRoot false takes layout params from the container without adding the view yet.
		// The layout's root must be a TextView or the cast fails.
		final TextView tv = (TextView) LayoutInflater.from(activity).inflate(R.layout.layout_my_toast, attach, false);
		tv.setText(msg);
		tv.setBackgroundColor(activity.getResources().getColor(colorRes));
		// Index 0 puts the message before the existing children, which is the top of a vertical
		// container.
		attach.addView(tv, 0);
		tv.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Runs on the UI thread after SHOW_TIME. tv and attach are final so the runnable
				// can capture them.
				attach.removeView(tv);
			}
		}, SHOW_TIME);
	}
}
