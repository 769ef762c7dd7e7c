/*
 * Wraps a single-choice list dialog from DialogUtils around a QuickAdapter, leaving row binding
 * and click handling to one LvCallBack. The constructor builds the adapter first and then the
 * dialog that takes it. The callback is read on each row bind and each click, so it may be set
 * after construction; until then rows stay unfilled and clicks do nothing. setData replaces all
 * rows.
 */
package com.zennolio.tool.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.zennolio.tool.util.BaseAdapterHelper;
import com.zennolio.tool.util.QuickAdapter;

import java.util.List;

/**
 * 自定义选择对话框
 * 
 * 这里只用实现convert方法和点击事件方法,数据更新使用setData方法
 */
public class ComomSelectDlg {
	private Context mContext; // 上下文环境
	private String mDlgTitle; // 对话框标题
	private DialogUtils mDialogUtils = null; // Dialog 工具类
	private Dialog mDialog = null; // 对话框
	private QuickAdapter<Object> mAdapter; // Lv 适配器
	private int mLayoutId; // listview的 item id
	private LvCallBack mCallBack; // listview回调

	/**
	 * 实现这个方法,其它不用操心
	 */
	public static interface LvCallBack {
		/** item的布局设置回调 */
		public void convert(BaseAdapterHelper helper, Object item, int position);

		/** 点击事件的回调 */
		public void onItemClick(AdapterView<?> parent, View view, int position, long id);
	}

	/**
	 * 构造函数
	 * 
	 * @param context
	 *            上下文环境
	 * @param layoutId
	 *            item 布局
	 * @param title
	 *            对话框标题
	 */
	public ComomSelectDlg(Context context, int layoutId, String title) {
		this.mContext = context;
		this.mLayoutId = layoutId;
		this.mDlgTitle = title;
		init();
	}

	/** 初始化 */
	private void init() {
		// Order matters: initDialog passes mAdapter to the list, so the adapter must exist first.
		initAdapter();
		initDialog();
	}

	/**
	 * 设置数据,顺便刷新
	 */
	public <T> void setData(List<T> list) {
		// Clearing first makes the call a full replacement rather than an append.
		mAdapter.clear();
		mAdapter.addAllRefreash((List<Object>) list);
	}

	/**
	 * 获得当前的适配器
	 */
	public QuickAdapter<Object> getAdapter() {
		return mAdapter;
	}

	/**
	 * 初始化适配器
	 */
	private void initAdapter() {
		mAdapter = new QuickAdapter<Object>(mContext, mLayoutId) {

			@Override
			protected void convert(BaseAdapterHelper helper, Object item, int position) {
				if (mCallBack != null)
					mCallBack.convert(helper, item, position);
			}
		};
	}

	/**
	 * 初始化对话框
	 */
	private void initDialog() {
		mDialogUtils = new DialogUtils(mContext);
		mDialog = mDialogUtils.createDlgSingleChoice(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The dialog is not dismissed here; the callback must call dismissDlg if the
				// choice should close it.
				if (mCallBack != null)
					mCallBack.onItemClick(parent, view, position, id);
			}
		}, mAdapter, mDlgTitle);
	}

	/*
	 * 设置回调
	 */
	public void setLvCallBack(LvCallBack callBack) {
		mCallBack = callBack;
	}

	/**
	 * 显示 对话框
	 */
	public void showDlg() {
		if (mDialog != null)
			mDialog.show();
	}

	public void dismissDlg() {
		if (mDialog != null)
			mDialog.dismiss();
	}
}
