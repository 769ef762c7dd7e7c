/*
 * Shows a web page inside a dialog built on ADDialog, with a title and left and right text
 * buttons. The constructor inflates dlg_webview, looks up the views, hands the URL to the
 * SDWebView and sets the title, so every later setter works on views already found. Callers then
 * set button text and click handlers through setPositiveButton and setNegativeButton, or reach the
 * views directly through the getters.
 */
package com.zennolio.tool.dialog;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.velvatro.tempusmall.R;
import com.velvatro.tempusmall.views.SDWebView;

public class ADWebViewDialog extends ADDialog{

	// ===========================================================
	// Fields
	// ===========================================================

	private SDWebView wvView;
	private TextView tvTitle, tvCancel, tvConfirm;

	// ===========================================================
	// Constructors
	// ===========================================================

	public ADWebViewDialog(Context context, String sUrl) {
		super(context);

		// The layout must be set before findViews, since findViewById searches this content view;
		// initWebView in turn needs wvView, which findViews fills in.
		setContentView(R.layout.dlg_webview);
		findViews();
		initWebView(sUrl);
		Log.i("ADWEBView", "url " + sUrl);
		//点击对话框外部时不关闭
		setDismissOnTouchoutSide(false);
		//设置对话框的标题
		setTitle(context.getResources().getString(R.string.update));
		tvTitle.setTextColor(context.getResources().getColor(R.color.text_black));
	}

	// ===========================================================
	// Private Methods
	// ===========================================================

	/**
	 * 初始化webView
	 * @param sUrl
	 */
	private void initWebView(String sUrl) {
		// Skipped when the layout has no sdWebView view, so no URL is loaded in that case.
		if (null != wvView) {
			wvView.getWebView().setVerticalScrollBarEnabled(false);// 隐藏滚动条
			wvView.setUrl(sUrl);
			wvView.reload();//加载url
			wvView.setLoadListener(new SDWebView.LoadListener() {
				/**
				 * 当点击链接时,在当前页面加载而不是打开新窗口
				 */
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					return false;
				}
				/**
				 * 页面加载失败时不做处理
				 */
				@Override
				public void onLoadFailed(String url) {

				}

			});
		}
	}

	// ===========================================================
	// Methods
	// ===========================================================
	/**
	 * 使用set方法来改变这些按钮显示的内容和点击事件
	 */
	public void setPositiveButton(String text, View.OnClickListener listener) {
		// The given listener replaces any earlier one and is the only code run on click, so it
		// must dismiss the dialog itself if closing is wanted.
		tvConfirm.setText(text);
		tvConfirm.setOnClickListener(listener);//监听右边按钮
	}

	public void setNegativeButton(String text, View.OnClickListener listener) {
		tvCancel.setText(text);
		tvCancel.setOnClickListener(listener);//监听左边按钮
	}

	public TextView getTvCancel() {
		return tvCancel;
	}

	public TextView getTvConfirm() {
		return tvConfirm;
	}

	public SDWebView getWvView() {
		return wvView;
	}
	/**
	 * 设置对话框的标题
	 * @param title	对话框的标题
	 */
	public void setTitle(String title) {
		// A null title is ignored and the current text stays.
		if (null != title) {
			tvTitle.setText(title);
		}
	}

	/**
	 * 查找弹出对话框的view
	 */
	private void findViews() {
		tvTitle = (TextView) findViewById(R.id.tvDlgWarnTitle);
		tvCancel = (TextView) findViewById(R.id.tvDlgLeft);
		tvConfirm = (TextView) findViewById(R.id.tvDlgRight);
		wvView = (SDWebView) findViewById(R.id.sdWebView);
	}
}
