/*
 * A Dialog created with the app's MDialogWithBackground style, plus a renamed wrapper over
 * setCanceledOnTouchOutside.
 */
package com.zennolio.tool.dialog;

import android.app.Dialog;
import android.content.Context;

import com.velvatro.tempusmall.R;

/**
 * 无标题栏的内容对话框
 */
public class ADDialog extends Dialog {

	public ADDialog(Context context) {
		super(context, R.style.MDialogWithBackground);
	}

	/** 点击对话框外部时是否关闭 */
	public void setDismissOnTouchoutSide(boolean dismiss) {
		setCanceledOnTouchOutside(dismiss);
	}
}
