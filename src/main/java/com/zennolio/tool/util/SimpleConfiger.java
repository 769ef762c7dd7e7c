/*
 * Wraps one private SharedPreferences file chosen by name at construction. Each put opens an
 * editor, writes one key and commits it.
 */
package com.zennolio.tool.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 配置管理器：按名字读写一个 SharedPreferences 文件
 */
public class SimpleConfiger {

	private SharedPreferences mPreferences;

	public SimpleConfiger(Context context, String name) {
		mPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public String getString(String key, String defValue) {
		return mPreferences.getString(key, defValue);
	}

	public void putString(String key, String value) {
		// commit writes to disk on the calling thread before returning, and its success flag is
		// ignored.
		mPreferences.edit().putString(key, value).commit();
	}

	public long getLong(String key, long defValue) {
		// Reading a key that was stored with another type throws ClassCastException.
		return mPreferences.getLong(key, defValue);
	}

	public void putLong(String key, long value) {
		mPreferences.edit().putLong(key, value).commit();
	}

	public boolean getBoolean(String key, boolean defValue) {
		return mPreferences.getBoolean(key, defValue);
	}

	public void putBoolean(String key, boolean value) {
		mPreferences.edit().putBoolean(key, value).commit();
	}
}
