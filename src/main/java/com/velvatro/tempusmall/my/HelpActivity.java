/*
 * Shows one help entry as HTML. getExtra reads a HelpByCategoryInfo from the intent, and init uses
 * it for the page title and for the id that getRequestMap sends to the help endpoint. The server's
 * reply is parsed into the same type, and its content is loaded into the WebView with JavaScript
 * off. The WebViewClient returns true for every link, so the page never navigates away from that
 * HTML; the other client callbacks only log.
 */
package com.velvatro.tempusmall.my;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velvatro.tempusmall.R;
import com.velvatro.tempusmall.views.WebViewWithProgress;
import com.zennolio.tool.BaseActivity;
import com.zennolio.tool.JSONUtils;
import com.zennolio.tool.httputil.HttpRequest;
import com.zennolio.tool.util.CommUtil;
import com.zennolio.tool.util.CustomURL;
import com.zennolio.tool.util.PageHead;

import java.util.HashMap;
import java.util.Map;

/**
 * 帮助内容 解决更多疑问
 */
public class HelpActivity extends BaseActivity {
    private static final String TAG = "HelpActivity";
    private WebViewWithProgress mWebViewWithProgress;
    private WebView mWebView;

    /**
     * Set only from the intent extra. init and getRequestMap dereference it, so this screen needs
     * that extra to be present.
     */
    private HelpByCategoryInfo mHelpByCategoryInfo = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_help);
        super.onCreate(savedInstanceState);
        CommUtil.logD(TAG, "onCreate");
    }

    @Override
    public void getExtra() {
        CommUtil.logD(TAG, "getExtra");
        // Read under the key "HelpByCategoryInfo"; it is null when the caller did not put that
        // extra.
        mHelpByCategoryInfo = (HelpByCategoryInfo) getIntent().getSerializableExtra("HelpByCategoryInfo");
    }

    @Override
    public void findView() {
        CommUtil.logD(TAG, "findView");

        mWebViewWithProgress = (WebViewWithProgress) findViewById(R.id.detail_webview);
    }

    @Override
    public void init() {
        CommUtil.logD(TAG, "init");

        PageHead pageHead = getPageHead(this, new PageHead.OnPageHeadClickListener() {
            @Override
            public void onRightClick() {
                // empty
            }
        });
        // The title comes from the intent's copy, not from the server response.
        pageHead.setTitleText(mHelpByCategoryInfo.getTitle());

        mHttpRequestWithDlg = getHttpRequest("");

        initData();

        mWebView = mWebViewWithProgress.getWebView();
        mWebView.getSettings().setJavaScriptEnabled(false);
        //滚动条覆盖在内容外侧
        mWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        initWebView();
    }

    private void initData(){
        // The argument is ignored by getRequestMap, which always sends just the id.
        mHttpRequestWithDlg.getHttpRequest(CustomURL.GET_API_COMMON_HELP, getRequestMap(null), new HttpRequest.ResponseListener() {
            @Override
            public void serviceError(int code) {
                mHttpRequestWithDlg.dismissDlg();
            }

            @Override
            public void responseSuccessed(String result) {
                mHttpRequestWithDlg.dismissDlg();
                // Nothing is loaded when parsing yields null or empty content, so the page stays
                // blank; every failure callback also only dismisses the dialog.
                HelpByCategoryInfo info = (HelpByCategoryInfo) JSONUtils.getObject(result,HelpByCategoryInfo.class);
                if(info != null && !TextUtils.isEmpty(info.getContent())){
                    String htmlData = info.getContent();
                    // With a null base URL, relative links and images in the HTML have no base to
                    // resolve against.
                    mWebView.loadDataWithBaseURL(null, htmlData, "text/html", "UTF-8", null);
                }
            }

            @Override
            public void responseError(int code) {
                mHttpRequestWithDlg.dismissDlg();
            }

            @Override
            public void resolveDataError(Exception e) {
                mHttpRequestWithDlg.dismissDlg();
            }

            @Override
            public void noNetWorkError() {
                mHttpRequestWithDlg.dismissDlg();
            }
        });
    }

    @Override
    public void setListener() {
        CommUtil.logD(TAG, "setListener");
    }

    private void initWebView(){

        WebViewClient viewClient = new WebViewClient(){

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                CommUtil.logD(TAG, "shouldOverrideUrlLoading, url:" + url);
                // Returning true stops the WebView from loading any link the user taps; the URL is
                // only logged.
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                CommUtil.logD(TAG, "onPageStarted, url:" + url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                CommUtil.logD(TAG, "onPageFinished, url:" + url);
            }
        };

        // Progress and title are only logged; the received title does not replace the header
        // title.
        WebChromeClient webChromeClient = new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                CommUtil.logD(TAG, "onProgressChanged, newProgress:" + newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                CommUtil.logD(TAG, "onReceivedTitle, title:" + title);
            }
        };

        mWebView.setWebViewClient(viewClient);
        mWebView.setWebChromeClient(webChromeClient);
    }

    @Override
    public Map<String, Object> getRequestMap(TypeNum typeNum) {
        Map<String, Object> maps = new HashMap<>();
        maps.put("id", mHelpByCategoryInfo.getId());
        return maps;
    }
}
