/*
 * Writes a throwable's message and stack trace to the Android error log under one fixed tag.
 */
package cn.drabevo.tftpay.pluginlib.tools;

import android.util.Log;

/**
 * 插件库的日志工具
 */
public class LogTools {
	private static final String TAG = "TempusPay";

	public void e(Throwable tr) {
		Log.e(TAG, String.valueOf(tr.getMessage()), tr);
	}
}
