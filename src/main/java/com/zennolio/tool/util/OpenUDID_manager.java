/*
 * Keeps one device identifier in a private preferences file and caches it in a static field. sync
 * must run once, for example at startup, before getOpenUDID returns anything.
 */
package com.zennolio.tool.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

/**
 * 设备唯一标识：首次 sync 时取 ANDROID_ID（无效时随机生成）并保存，之后一直使用同一个值。
 */
public class OpenUDID_manager {

	private static final String PREFS_NAME = "openudid_prefs";
	private static final String PREF_KEY = "openudid";
	/** 部分设备共用的错误 ANDROID_ID */
	private static final String BAD_ANDROID_ID = "9774d56d682e549c";

	private static String sOpenUDID = null;

	public static void sync(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		String id = prefs.getString(PREF_KEY, null);
		if (TextUtils.isEmpty(id)) {
			id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			// An empty value, the known shared value, or one shorter than 15 characters is
			// unusable, so a random UUID written as 32 hex characters without dashes replaces it.
			if (TextUtils.isEmpty(id) || BAD_ANDROID_ID.equals(id) || id.length() < 15) {
				id = UUID.randomUUID().toString().replace("-", "");
			}
			// commit writes synchronously, so the stored id exists before sync returns and later
			// launches reuse it.
			prefs.edit().putString(PREF_KEY, id).commit();
		}
		sOpenUDID = id;
	}

	/** sync 之前为 null */
	public static String getOpenUDID() {
		return sOpenUDID;
	}
}
