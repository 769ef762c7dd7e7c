/*
 * Base fragment that runs findView, init and setListener each time its view is created. It also
 * offers view lookup inside a given view and the same login check as BaseActivity.
 */
package com.zennolio.tool;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velvatro.tempusmall.MyApplication;
import com.velvatro.tempusmall.model.UserInfo;
import com.zennolio.tool.util.CommUtil;

public abstract class BaseFragment extends Fragment {
	private static final String TAG = "BaseFragment";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		CommUtil.logD(TAG, "the basefragment is onCreateView.");
		// The hooks run before this view is returned, so getView() is still unset while they run;
		// they look up views through a view passed to getViewInstance.
		View view = super.onCreateView(inflater, container, savedInstanceState);
		findView();
		init();
		setListener();
		return view;
	}

	public BaseActivity getBaseActivity() {
		BaseActivity activity = null;
		// Throws ClassCastException if the host is not a BaseActivity, and returns null when the
		// fragment is not attached.
		activity = (BaseActivity) getActivity();
		return activity;
	}


	/**
	 * 抽象方法：绑定控件
	 */
	public abstract void findView();

	public abstract void init();

	public abstract void show();

	public abstract void setListener();

	/**
	 * 初始化工具
	 * 
	 */
	protected <T extends View> T getViewInstance(View vMain, int id) {
		return (T) vMain.findViewById(id);
	}

	/**
	 * True only when the global user has both a non-empty ticket and a non-empty user id.
	 */
	public boolean isLogin() {
		boolean value = false;

		UserInfo user = MyApplication.sUserInfo;
		if (user != null && !TextUtils.isEmpty(user.getAuthenTicket())
				&& !TextUtils.isEmpty(user.getAuthenUserId())) {
			value = true;
		}

		return value;
	}

}
