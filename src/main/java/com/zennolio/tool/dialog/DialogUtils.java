/*
 * Builds the app's common dialogs on the MDialogWithBackground style from a stored context: a
 * two-button warning, a message box, a loading box and a single-choice list. Each method inflates
 * its own layout, fills the views found in the dialog window and returns the dialog unshown, so
 * the caller decides when to show it. Empty or null titles leave the layout's own title text in
 * place, except in createDlgWarn, which sets the title as given.
 */
package com.zennolio.tool.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.velvatro.tempusmall.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

/**
 * <p>Title: DialogUtils.java</p>
 * <p>Description: Dialog 工具类</p>
 */

public class DialogUtils {
	private Context mContext;

	/**
	 * 构造函数
	 * 
	 * @param context
	 */
	public DialogUtils(Context context) {
		mContext = context;
	}

	public Dialog createDlgWarn(String title, String left_btn, String right_btn, final WarnListener warnListener) {
		final Dialog dialog = new Dialog(mContext, R.style.MDialogWithBackground);
		dialog.setContentView(R.layout.dlg_warn);
		dialog.setCanceledOnTouchOutside(true);
		Window window = dialog.getWindow();
		TextView tvTitle = (TextView) window.findViewById(R.id.tvDlgWarnTitle);
		tvTitle.setText(title);
		TextView tvDlgLeft = (TextView) window.findViewById(R.id.tvDlgLeft);
		tvDlgLeft.setText(left_btn);
		TextView tvDlgRight = (TextView) window.findViewById(R.id.tvDlgRight);
		tvDlgRight.setText(right_btn);
		// Each button dismisses the dialog before notifying the listener, so the listener runs
		// with the dialog already closed; warnListener must be non-null or the click throws.
		tvDlgRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				dialog.dismiss();
				warnListener.rightClick();
			}
		});
		tvDlgLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				dialog.dismiss();
				warnListener.leftClick();
			}
		});
		return dialog;
	}

	public Dialog getMsgDialog(String title) {
		Dialog dialog = new Dialog(mContext, R.style.MDialogWithBackground);
		// Reuses the loading layout as a plain message box by hiding its progress bar; GONE also
		// frees the space the bar took.
		dialog.setContentView(R.layout.dlg_loading);
		dialog.setCanceledOnTouchOutside(true);
		Window window = dialog.getWindow();
		window.findViewById(R.id.progressBar1).setVisibility(View.GONE);
		if (!TextUtils.isEmpty(title)) {
			TextView tvLoadingTitle = (TextView) window.findViewById(R.id.tvLoadingTitle);
			tvLoadingTitle.setText(title);
		}
		return dialog;
	}

	/**
	 * 创建单选对话框
	 * 
	 * @param itemClickListener
	 *            item项点击事件监听器
	 * @param adapter
	 *            item项的适配器
	 * @return Dialog 对话框
	 */
	public Dialog createDlgSingleChoice(AdapterView.OnItemClickListener itemClickListener, BaseAdapter adapter, String title) {
		Dialog dialog = new Dialog(mContext, R.style.MDialogWithBackground);
		dialog.setContentView(R.layout.dlg_single_choice_1);
		dialog.setCanceledOnTouchOutside(true);
		Window window = dialog.getWindow();
		ListView lvPosition = (ListView) window.findViewById(R.id.lvChoices);
		TextView tvDlgTitle = (TextView) window.findViewById(R.id.tvDlgTitle);
		// Clicking an item does not close this dialog; the given listener must dismiss it.
		if (!TextUtils.isEmpty(title)) {
			tvDlgTitle.setText(title);
		}
		lvPosition.setSelector(R.drawable.item_click);
		lvPosition.setOnItemClickListener(itemClickListener);
		lvPosition.setAdapter(adapter);
		return dialog;
	}

	/**
	 * Same layout as getMsgDialog, but the progress bar stays visible and a touch outside does not
	 * close it.
	 */
	public Dialog getLoadingDialog(String title) {
		Dialog dialog = new Dialog(mContext, R.style.MDialogWithBackground);
		dialog.setContentView(R.layout.dlg_loading);
		dialog.setCanceledOnTouchOutside(false);// 使Dialog不能通过点击外部使其消失
		Window window = dialog.getWindow();
		if (!TextUtils.isEmpty(title)) {
			TextView tvLoadingTitle = (TextView) window.findViewById(R.id.tvLoadingTitle);
			tvLoadingTitle.setText(title);
		}
		return dialog;
	}

	/**
	 * Receives the button clicks of createDlgWarn once the dialog is already dismissed; right maps
	 * to tvDlgRight and left to tvDlgLeft.
	 */
	public interface WarnListener {

		/**
		 * on dialog right button clicked
		 */
		public void rightClick();

		/**
		 * on dialog left button clicked
		 */
		public void leftClick();

	}
}
