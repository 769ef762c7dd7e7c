/*
 * Base for dialogs that set their layout in the constructor and keep the owning Activity. init
 * runs the three empty hooks in a fixed order, so views found in initView are ready for initData
 * and setListener. Concrete subclasses must implement onClick.
 */
package com.zennolio.tool.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.velvatro.tempusmall.R;

/**
 * 布局对话框的基类：构造时设好布局，子类调用 init() 依次执行 initView、initData、setListener
 */
public abstract class BaseDialog extends Dialog implements View.OnClickListener {

	protected Activity context;

	public BaseDialog(Activity context, int layoutResId) {
		super(context, R.style.MDialogWithBackground);
		this.context = context;
		setContentView(layoutResId);
	}

	public void init() {
		initView();
		initData();
		setListener();
	}

	public void initView() {
	}

	public void initData() {
	}

	public void setListener() {
	}
}
