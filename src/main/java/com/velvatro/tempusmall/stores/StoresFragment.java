/*
 * Shows a fixed stores web page inside a fragment. onCreateView inflates the layout into vMain;
 * findView takes the progress-wrapped web view from it; init pulls out the inner WebView,
 * configures it through initWebView and loads STORES_URL. findView therefore has to run before
 * init. The WebView runs with JavaScript off, prefers cached content and cancels link navigation,
 * and its other callbacks only log before deferring to the default behaviour.
 */
package com.velvatro.tempusmall.stores;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velvatro.tempusmall.R;
import com.velvatro.tempusmall.views.WebViewWithProgress;
import com.zennolio.tool.BaseFragment;
import com.zennolio.tool.util.CommUtil;

public class StoresFragment extends BaseFragment {
	
	private static final String TAG = "StoresFragment";
    private static final String STORES_URL = "http://www.stores.example/statics/index.html";
    private WebViewWithProgress mWebViewWithProgress;
	private WebView mWebView; 
	
	private View vMain;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		CommUtil.logD(TAG, "onCreateView");
		// vMain is set before super.onCreateView runs, so anything the base class calls from there
		// can already read the inflated view. attachToRoot is false because the fragment framework
		// attaches the returned view itself.
		vMain = inflater.inflate(R.layout.fragment_main_stores, container, false);
		super.onCreateView(inflater, container, savedInstanceState);
		return vMain;
	}

	@Override
	public void show() {
		CommUtil.logD(TAG, "show");
		
	}

	@Override
	public void findView() {
		CommUtil.logD(TAG, "findView");
		mWebViewWithProgress = (WebViewWithProgress) vMain.findViewById(R.id.detail_webview);
	}

	@Override
	public void init() {
		CommUtil.logD(TAG, "init");
		// Throws a NullPointerException if findView has not yet set mWebViewWithProgress.
		mWebView = mWebViewWithProgress.getWebView();
		initWebView();
		// The page is loaded only after initWebView, so the cache mode and both clients already
		// apply to this first request.
		mWebView.loadUrl(STORES_URL);
	}

	@Override
	public void setListener() {
		CommUtil.logD(TAG, "setListener");
		
	}
	
	/**
	 * 初始化webview
	 */
	private void initWebView(){
		mWebView.getSettings().setJavaScriptEnabled(false);
		// LOAD_CACHE_ELSE_NETWORK serves any cached copy, even an expired one, and goes to the
		// network only when nothing is cached.
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		mWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				CommUtil.logD(TAG, "shouldOverrideUrlLoading");
				// Returning true tells the WebView not to load the URL, and nothing here loads it
				// instead, so following a link leaves the current page in place.
				return true;
			}
			
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				CommUtil.logD(TAG, "onPageStarted");
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				CommUtil.logD(TAG, "onPageFinished");
		        super.onPageFinished(view,url);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				CommUtil.logD(TAG, "onReceivedError");
				super.onReceivedError(view, errorCode, description, failingUrl);
			}
			
		});
		
		mWebView.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				CommUtil.logD(TAG, "onProgressChanged, newProgress:" + newProgress);
				super.onProgressChanged(view, newProgress);
			}
			@Override
			public void onReceivedTitle(WebView view, String title) {
				CommUtil.logD(TAG, "onReceivedTitle, title:" + title);
				super.onReceivedTitle(view, title);
			}
		});
	}
}
