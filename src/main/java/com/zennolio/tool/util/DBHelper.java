package com.zennolio.tool.util;

import android.content.Context;

/**
 * 应用数据库（搜索历史）的入口
 */
public class DBHelper {

	private Context mContext;

	public DBHelper(Context context) {
		mContext = context.getApplicationContext();
	}
}
