/*
 * Product-detail page that renders the product's description HTML in a WebView inside
 * ProductActivity's ViewPager. init takes the WebView from the wrapper found in findView, turns
 * off JavaScript and installs logging clients. It then calls requestDetailData on a
 * ProductDetailController that holds mHandler, whose MSG_CODE_GET_DETIAL case loads the
 * description. setListener needs mWebView and mGesture from init. It lets the WebView keep
 * touches, except a downward drag with the page at its top, which goes back to the pager.
 */
package com.velvatro.tempusmall.product;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velvatro.tempusmall.R;
import com.velvatro.tempusmall.views.WebViewWithProgress;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.zennolio.tool.BaseFragment;
import com.zennolio.tool.util.CommUtil;

/**
 * 产品详情
 */
public class ProdouctDetailFragment extends BaseFragment {

    /**
     * Handled by mHandler, which is given to the controller, by loading the fetched description.
     */
    public final static int MSG_CODE_GET_DETIAL = 1;//获取详情成功
    private final static String TAG = "ProdouctDetailFragment";
    private View vMain;
    private WebViewWithProgress mWebViewWithProgress;
    private ProductDetailController mDetailController;
    private ProductActivity mActivity;
    private WebView mWebView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // vMain is assigned before super.onCreateView runs, so it is ready for any hook invoked
        // from there.
        vMain = inflater.inflate(R.layout.fragment_product_detail, container, false);
        super.onCreateView(inflater, container, savedInstanceState);
        return vMain;
    }

    @Override
    public void show() {

    }

    @Override
    public void findView() {
        mWebViewWithProgress = (WebViewWithProgress) vMain.findViewById(R.id.detail_webview);
    }

    private void initWebView(){
        mWebView.setWebViewClient(new WebViewClient(){

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            // Returning true keeps the WebView on the loaded description; the other callbacks only
            // log and defer to the defaults.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 拦截所有跳转，网页中的超链接不会被打开
                CommUtil.logD(TAG, "shouldOverrideUrlLoading, url:" + url);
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
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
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
        });
    }

    /**
     * Built with the no-argument Handler constructor, so it is bound to the Looper of the thread
     * that creates the fragment.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_CODE_GET_DETIAL:
                    String html = mDetailController.getDescription();
                    // A null base URL makes the page load as about:blank, so relative links and
                    // images in the description have no base to resolve against.
                    mWebView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
                    break;
            }
        };
    };

    private GestureDetector.SimpleOnGestureListener gestureLisenter;
    private GestureDetector mGesture;
    private void initGesture(){
        gestureLisenter = new GestureDetector
                .SimpleOnGestureListener() {

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2,
                                    float distanceX, float distanceY) {
                boolean done = false;
                CommUtil.logD(TAG, "onScroll");
                try {
                    float x = e2.getX() - e1.getX();
                    float y = e2.getY() - e1.getY();
                    float y_limit = 5;
                    float y_abs = Math.abs(y);
                    float x_abs = Math.abs(x);
                    // 网页在顶部且向下拖动时，交还给ViewPager处理
                    if (mWebView.getScrollY() == 0 && x_abs < y_abs
                            && (y > y_limit || y < -y_limit) && y > 0) {
                        CommUtil.logD(TAG, "in WebView top, onScroll up");
                        // false lets the pager intercept again, so it can take over the downward
                        // drag.
                        mActivity.getViewPager().requestDisallowInterceptTouchEvent(false);
                        done = true;
                    }
                } catch (Exception e) {
                    CommUtil.logE(TAG, e.toString());
                }
                return done;
            }
        };
        mGesture = new GestureDetector(getActivity(), gestureLisenter);
    }

    @Override
    public void init() {
        mDetailController = new ProductDetailController(this, mHandler);
        // The hosting activity must be a ProductActivity, or the cast throws ClassCastException.
        mActivity = (ProductActivity) getActivity();

        mWebView = mWebViewWithProgress.getWebView();

        mWebView.getSettings().setJavaScriptEnabled(false);
        mWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        // setWebViewClient

        initWebView();
        // The clients are installed first, so they are in place whenever the handler loads the
        // HTML.
        mDetailController.requestDetailData(mActivity.getProductId());

        initGesture();
    }


    @Override
    public void setListener() {
        // 为webView设置监听器
        mWebView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                NBSEventTrace.onTouchEvent(v, event);
                CommUtil.logD(TAG, "onTouch");
                boolean done = true;
                // Only onScroll is overridden, so the detector reports true essentially for the
                // top-and-downward drag; the event is then consumed and the pager may intercept.
                // Otherwise the pager is told not to intercept, and returning false lets the
                // WebView scroll itself.
                if (!mGesture.onTouchEvent(event)) {
                    mActivity.getViewPager().requestDisallowInterceptTouchEvent(true);
                    done = false;
                }
                return done;
            }
        });
    }

    public void scrollTop(){
        // Does nothing before init has set mWebView.
        if(mWebView != null){
            mWebView.scrollTo(0, 0);
        }
    }
}
