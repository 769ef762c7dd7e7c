/*
 * A FrameLayout that stacks a full-size WebView under a 3dp horizontal ProgressBar along its top
 * edge. The WebView's WebChromeClient feeds load progress, from 0 to 100, into the bar and hides
 * the bar at 100. Callers reach the WebView through getWebView.
 */
package com.velvatro.tempusmall.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * 顶部带加载进度条的WebView
 */
public class WebViewWithProgress extends FrameLayout {

	private WebView mWebView;
	private ProgressBar mProgressBar;

	public WebViewWithProgress(Context context) {
		this(context, null);
	}

	public WebViewWithProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
		mWebView = new WebView(context);
		addView(mWebView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		mProgressBar.setMax(100);
		addView(mProgressBar, new LayoutParams(LayoutParams.MATCH_PARENT,
				(int) (3 * getResources().getDisplayMetrics().density)));
		// 页面加载完成后隐藏进度条（调用者换掉WebChromeClient时不再显示进度）
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				mProgressBar.setProgress(newProgress);
				// The bar is GONE at 100 and VISIBLE again below it, so a new load brings it back.
				mProgressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
			}
		});
	}

	public WebView getWebView() {
		return mWebView;
	}
}
