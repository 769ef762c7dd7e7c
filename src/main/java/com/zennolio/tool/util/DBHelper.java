/*
 * Opens the app's database through DaoMaster and hands the same static DaoSession to every
 * DBHelper. The session is rebuilt only when none exists yet or when a helper holding a different
 * application context asks for it.
 */
package com.zennolio.tool.util;

import android.content.Context;

import com.velvatro.tempusmall.db.DaoMaster;
import com.velvatro.tempusmall.db.DaoSession;

/**
 * 应用数据库（搜索历史）的入口
 */
public class DBHelper {

	private static final String DB_NAME = "tempusmall.db";

	private Context mContext;
	/** 数据库只打开一次，供同一个应用的所有使用者共用 */
	private static Context sOpenedBy;
	private static DaoSession sDaoSession;

	public DBHelper(Context context) {
		// Keeping only the application context means the helper never holds on to an Activity.
		mContext = context.getApplicationContext();
	}

	/**
	 * 打开（首次时建表）数据库，返回它的会话
	 */
	public DaoSession getDaoSession() {
		if (sDaoSession == null || sOpenedBy != mContext) {
			DaoMaster.OpenHelper helper = new DaoMaster.DevOpenHelper(mContext, DB_NAME, null);
			sDaoSession = new DaoMaster(helper.getWritableDatabase()).newSession();
			sOpenedBy = mContext;
		}
		return sDaoSession;
	}
}
