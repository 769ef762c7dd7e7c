/*
 * Lazily creates one shared ACache on the first getInstance call and then returns that same
 * instance.
 */
package com.zennolio.tool;

import android.content.Context;

/**
 * 一个单例模式的ACache，保证只有一个实例。
 */
public class ACacheProvider {
	private static ACache ourInstance = null;

	public static ACache getInstance(Context context) {
		ourInstance = ourInstance == null ? ACache.get(context) : ourInstance;
		return ourInstance;
	}

	private ACacheProvider() {
	}
}
