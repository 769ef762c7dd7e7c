/*
 * Wraps a WebView in a ViewFlipper whose children at INDEX_WEB_VIEW, INDEX_LOADING and
 * INDEX_RELOAD are the page, a loading view and a reload view. The XML constructor reads a start
 * URL from the SDWebview attributes, and reload loads the stored URL. setLoadListener installs the
 * WebViewClient, so JavaScript and flipper switching take effect only after it is called. Page
 * start shows the loading child. Page finish shows the web view unless an error for mUrl has set
 * mLoadFailed, which leaves the reload child up.
 */
package com.velvatro.tempusmall.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import com.velvatro.tempusmall.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

/**
 * 封装WebView
 * 
 */
@SuppressLint("SetJavaScriptEnabled")
public class SDWebView extends LinearLayout implements View.OnClickListener {

	/**
	 * Indexes of vfContent's children, as passed to setCurrentIndex.
	 */
	static final int INDEX_WEB_VIEW = 0;
	static final int INDEX_LOADING = 1;
	static final int INDEX_RELOAD = 2;

	WebView wvContent;
	ViewFlipper vfContent;

	private String mUrl = "";

	public SDWebView(Context context) {
		super(context);
	}

	public SDWebView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Only this constructor inflates sd_webview and looks up wvContent and vfContent.
		LayoutInflater.from(context).inflate(R.layout.sd_webview, this, true);
		findViews();
		setListeners();

		TypedArray ta = context.obtainStyledAttributes(attrs,
				R.styleable.SDWebview);
		// Index 0 of the SDWebview styleable; an unset attribute yields null, which setUrl
		// ignores.
		String url = ta.getString(0);
		setUrl(url);
		ta.recycle();
	}

	void setCurrentIndex(int index) {
		// Switches the flipper only when the child actually changes.
		if (index != vfContent.getDisplayedChild()) {
			vfContent.setDisplayedChild(index);
		}
	}

	void findViews() {
		wvContent = (WebView) findViewById(R.id.wvContent);
		vfContent = (ViewFlipper) findViewById(R.id.vfContent);
	}

	public WebView getWebView() {
		return wvContent;
	}

	void setListeners() {
	}

	public void setUrl(String url) {
		// A null or empty URL leaves the previous value in place, which starts out empty.
		if (!TextUtils.isEmpty(url)) {
			mUrl = url;
			Log.i("SDWebView", mUrl);
		}
	}

	public void reload() {
		wvContent.loadUrl(mUrl);
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	public WebSettings getWebSettings() {
		return wvContent.getSettings();
	}

	void printCacheMode() {
		log("Cache Mode: " + wvContent.getSettings().getCacheMode() + mUrl);
	}

	void setWebView() {
		wvContent.getSettings().setJavaScriptEnabled(true);

		wvContent.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				onStartLoadPage();
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				onPageLoadFinished();
				log("onPageFinished");
				printCacheMode();
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				log("onReceivedError");
				// Only a failure of the page at mUrl switches to the reload view, and mLoadFailed
				// then stops onPageFinished from showing the web view; errors on other URLs are
				// only logged.
				if (failingUrl.equals(mUrl)) {
					setCurrentIndex(INDEX_RELOAD);
					mLoadFailed = true;
					if (mLoadListener != null) {
						mLoadListener.onLoadFailed(failingUrl);
					}
				}
				printCacheMode();
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				printCacheMode();
				boolean bHandle;
				if (mLoadListener != null) {
					// The listener decides, and its result tells the WebView whether the URL was
					// handled.
					bHandle = mLoadListener.shouldOverrideUrlLoading(view, url);
				} else {
					// 没有监听时交给系统打开链接
					Intent i = new Intent(Intent.ACTION_VIEW);
					i.setData(Uri.parse(url));
					// NEW_TASK lets the view's context start an activity even when that context is
					// not an Activity.
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					getContext().startActivity(i);
					// Returning true keeps the WebView from loading the link itself.
					bHandle = true;
				}

				return bHandle;
			}
		});
	}

	void onStartLoadPage() {
		log("onStartLoadPage");
		setCurrentIndex(INDEX_LOADING);
		// Cleared at each page start, so an earlier failed load does not keep the reload view up.
		mLoadFailed = false;
	}

	void onPageLoadFinished() {
		log("onPageLoadFinished");
		if (!mLoadFailed) {
			setCurrentIndex(INDEX_WEB_VIEW);
		}
	}

	/**
	 * Read when each callback fires, so a later setLoadListener call changes behaviour.
	 */
	private LoadListener mLoadListener = null;

	private boolean mLoadFailed = false;

	public void setLoadListener(LoadListener listener) {
		mLoadListener = listener;
		log("setLoadListener");
		// Each call installs a new WebViewClient and enables JavaScript.
		setWebView();
	}

	public static interface LoadListener {
		public void onLoadFailed(String url);

		public boolean shouldOverrideUrlLoading(WebView view, String url);
	}

	void log(String msg) {
		Log.d("SDWebView", msg);
	}
}
