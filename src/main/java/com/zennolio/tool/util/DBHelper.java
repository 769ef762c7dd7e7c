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
	private DaoSession mDaoSession;

	public DBHelper(Context context) {
		mContext = context.getApplicationContext();
	}

	/**
	 * 打开（首次时建表）数据库，返回它的会话
	 */
	public DaoSession getDaoSession() {
		if (mDaoSession == null) {
			DaoMaster.OpenHelper helper = new DaoMaster.DevOpenHelper(mContext, DB_NAME, null);
			mDaoSession = new DaoMaster(helper.getWritableDatabase()).newSession();
		}
		return mDaoSession;
	}
}
