/*
 * Shows the page from extra "url" in a WebView with a progress view and JavaScript enabled. The
 * title is set from a string resource only when the page is opened from the Kefu entrance.
 */
package com.velvatro.tempusmall;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velvatro.tempusmall.views.WebViewWithProgress;
import com.zennolio.tool.BaseActivity;
import com.zennolio.tool.util.CommUtil;
import com.zennolio.tool.util.PageHead;

import java.util.Map;

/**
 * 内置浏览器：打开extra "url"的网页；extra "PageEntrance"说明从哪里打开
 */
public class WebViewActivity extends BaseActivity {

	private static final String TAG = "WebViewActivity";

	/** 页面入口 */
	public enum PageEntrance {
		Kefu
	}

	private String mUrl;
	private PageEntrance mPageEntrance;
	private WebViewWithProgress mWebViewWithProgress;
	private WebView mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_web_view);
		// The layout is set before super.onCreate so it exists before the base class's own setup
		// runs.
		super.onCreate(savedInstanceState);
		CommUtil.logD(TAG, "onCreate");
	}

	@Override
	public void getExtra() {
		mUrl = getIntent().getStringExtra("url");
		// If the extra is absent this is null, and the page head keeps its default title.
		mPageEntrance = (PageEntrance) getIntent().getSerializableExtra("PageEntrance");
	}

	@Override
	public void findView() {
		mWebViewWithProgress = (WebViewWithProgress) findViewById(R.id.detail_webview);
	}

	@Override
	public void init() {
		PageHead head = getPageHead(this, null);
		if (mPageEntrance == PageEntrance.Kefu) {
			head.setTitleText(R.string.title_kefu);
		}
		mWebView = mWebViewWithProgress.getWebView();
		// JavaScript is needed by pages that rely on scripts; without it they load but do not run
		// their scripts.
		mWebView.getSettings().setJavaScriptEnabled(true);
		// 页面内的链接仍在本页打开
		mWebView.setWebViewClient(new WebViewClient());
		mWebView.loadUrl(mUrl);
	}

	@Override
	public void setListener() {
	}

	@Override
	public Map<String, Object> getRequestMap(TypeNum type) {
		return null;
	}
}
