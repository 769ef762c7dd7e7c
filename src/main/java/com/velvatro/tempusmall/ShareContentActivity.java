/*
 * Shows a product for sharing and sends it to QQ, QZone or WeChat when a share button is tapped.
 * getExtra reads the product, the entrance type and the page title from the launching intent. init
 * fills the product views and switches the layout between the SHAI and SHARE variants. It then
 * creates the QQ client and the WeChat API that the click handlers need. Each share method builds
 * its payload from the same product fields, using the app name when the product title is empty. QQ
 * and QZone results come back through BaseUiListener, which closes the screen only on success.
 */
package com.velvatro.tempusmall;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.velvatro.tempusmall.product.ProductBase;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.zennolio.tool.BaseActivity;
import com.zennolio.tool.util.CommUtil;
import com.zennolio.tool.util.FileUtils;
import com.zennolio.tool.util.ImgUtils;
import com.zennolio.tool.util.PageHead;

import java.io.File;
import java.util.Map;

import org.json.JSONObject;

public class ShareContentActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "ShareContentActivity";

    /**
     * Page title read from the "mTitle" extra in getExtra and handed to the page head in init.
     */
    private String mTitle = null;

    private TextView tvShaiTitleShare;// 晒单分享的标题
    private TextView tvShaiContentShare; //晒单分享的内容
    // 要分享的内容图片
    private ImageView ivProductMsgIcon;
    private TextView tvProductName; // 分享的商品名称
    private TextView tvBaoyou; // 包邮
    private TextView tvProductPrice; // 商品对应的价格
    private TextView tvProductsl; // 商品的税率
    private TextView tvQQShare;// QQ 微信QQ空间 朋友圈
    private TextView tvWXShare;
    private TextView tvQQKJShare;// QQ空间
    private TextView tvPYQShare; // 朋友圈
    private TextView tvWBShare; // 新浪微博
    private ImageView ivGrap1;

    /**
     * Product being shared; the product views and every share payload read their URL, title and
     * image from it.
     */
    private ProductBase mProductBase = null;

    /**
     * Selects the layout variant in init: SHAI shows the share title and ivGrap1 and hides the
     * content text, while SHARE hides those two and sets the content text.
     */
    public enum ShareEntrance {SHAI,SHARE}//分享的类型
    /**
     * Read from the "entrance" extra; when it is null, init applies neither variant.
     */
    private ShareEntrance mEntrance = null;
    //qq空间分享
    private Tencent mTencent;
    /**
     * One listener instance receives the results of both shareToQQ and shareToQzone.
     */
    private BaseUiListener mBaseUiListener;
    //微信分享
    private IWXAPI mWeixin;

    /**
     * 创建QQ的资源
     */
    private void initQQConfig() {
        // 初始化QQ授权相关配置
        try {
            String file_name_js = "js.zip";
            // For example, with a files dir of /data/x/files this gives /data/x/files/tencent,
            // then tencent/js, and the copy target tencent/temp/js.zip.
            String file_tencent = this.getFilesDir().getPath() + File.separator + "tencent";
            String file_tencent_js = file_tencent + File.separator + "js";
            String file_tencent_temp = file_tencent + File.separator + "temp";
            String file_tencent_temp_js = file_tencent_temp + File.separator + file_name_js;

            File dirJS = new File(file_tencent_js);
            // mkdirs also creates the parent tencent directory, so the following check usually
            // finds it present; each directory is still checked on its own.
            if (!dirJS.exists()) {
                dirJS.mkdirs();
            }
            File dirTencent = new File(file_tencent);
            if (!dirTencent.exists()) {
                dirTencent.mkdirs();
            }
            File dirTempTencent = new File(file_tencent_temp);
            if (!dirTempTencent.exists()) {
                dirTempTencent.mkdirs();
            }

            // 拷贝js资源文件到temp目录下
            FileUtils.copyFile(this, file_name_js, file_tencent_temp_js);
            // Extraction is skipped once config.json exists under js, so later launches repeat
            // only the copy into temp and not the unzip.
            File file_config = new File(file_tencent_js + File.separator + "config.json");
            if (!file_config.exists()) {
                FileUtils.unZip(file_tencent_temp_js, file_tencent_js);
            }

        } catch (Exception e) {
            // Failures are printed and swallowed, so initQQ still goes on to create the Tencent
            // instance.
            e.printStackTrace();
        }
    }
    private void initQQ(){
        // Resource files are prepared before the Tencent instance is created.
        initQQConfig();
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
        mBaseUiListener = new BaseUiListener();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so it is already in place during whatever the
        // base class does in its own onCreate.
        setContentView(R.layout.activity_share_content);
        super.onCreate(savedInstanceState);
        CommUtil.logD(TAG, "onCreate()");
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void getExtra() {
        CommUtil.logD(TAG, "getExtra()");
        // Each extra is read unchecked; a missing extra leaves its field null.
        mProductBase = (ProductBase) getIntent().getSerializableExtra("ProductBase");
        mEntrance = (ShareEntrance) getIntent().getSerializableExtra("entrance");
        mTitle = getIntent().getStringExtra("mTitle");
    }

    @Override
    public void findView() {
        CommUtil.logD(TAG, "findView()");
        tvShaiTitleShare = (TextView) findViewById(R.id.tvShaiTitleShare);
        tvShaiContentShare = (TextView) findViewById(R.id.tvShaiContentShare);
        ivProductMsgIcon = (ImageView) findViewById(R.id.ivProductMsgIcon);
        tvProductName = (TextView) findViewById(R.id.tvProductName);
        tvBaoyou = (TextView) findViewById(R.id.tvBaoyou);
        tvProductPrice = (TextView) findViewById(R.id.tvProductPrice);
        tvProductsl = (TextView) findViewById(R.id.tvProductsl);
        tvQQShare = (TextView) findViewById(R.id.tvQQShare);
        tvWXShare = (TextView) findViewById(R.id.tvWXShare);
        tvQQKJShare = (TextView) findViewById(R.id.tvQQKJShare);
        tvPYQShare = (TextView) findViewById(R.id.tvPYQShare);
        tvWBShare = (TextView) findViewById(R.id.tvWBShare);
        ivGrap1 = (ImageView) findViewById(R.id.ivGrap1);
        tvShaiContentShare = (TextView) findViewById(R.id.tvShaiContentShare);
    }

    @Override
    public void init() {
        CommUtil.logD(TAG, "init()");
        // The right-hand header button is given an empty handler, so tapping it does nothing.
        mPageHead = new PageHead(this, new PageHead.OnPageHeadClickListener() {
            @Override
            public void onRightClick() {
            }
        });
        mPageHead.setTitleText(mTitle);

        if (mProductBase != null) {
            tvProductName.setText(mProductBase.getTitle());
            // The sale price is appended as returned by the product, after a fixed currency
            // character.
            tvProductPrice.setText("\uffe5" + mProductBase.getSalePrice());
            // The tax rate is a fraction scaled to percent, so 0.1 shows as "10%". The "%" is
            // added after formatting, so the format string needs no escaped percent sign.
            tvProductsl.setText(String.format(getString(R.string.product_sl), CommUtil.percent(mProductBase.getTaxRate()))+"%");
            tvBaoyou.setText(mProductBase.getShippingModeName());
        }
        if (ShareEntrance.SHAI == mEntrance) {
            // SHAI replaces the product name set above with the product description, and loads the
            // thumbnail URL into the product image.
            tvProductName.setText(mProductBase.getDescription());
            tvBaoyou.setText(mProductBase.getShippingModeName());
            ImgUtils.setImageIconAnsyCache(mProductBase.getThumbnailsUrl(), ivProductMsgIcon);
            tvShaiTitleShare.setVisibility(View.VISIBLE);
            ivGrap1.setVisibility(View.VISIBLE);
            tvShaiContentShare.setVisibility(View.GONE);
        } else if (ShareEntrance.SHARE == mEntrance) {
            // Only the "Url" entry of the first image map is loaded; with an empty list the image
            // view keeps what the layout gives it.
            if(mProductBase.getImageUrls().size()!=0) {
                ImgUtils.setImageIconAnsyCache(mProductBase.getImageUrls().get(0).get("Url"), ivProductMsgIcon);
            }
            tvShaiTitleShare.setVisibility(View.GONE);
            ivGrap1.setVisibility(View.GONE);
            tvShaiContentShare.setText(R.string.shai_content_title);
        }
        // mTencent and mWeixin are created here, after the views are filled, and the share
        // handlers rely on both being set.
        initQQ();
        initWeixin();
    }
    private void initWeixin(){
        // The same app ID creates the API and registers the app with WeChat; the registration
        // result is only logged.
        mWeixin = WXAPIFactory.createWXAPI(this, "YOUR_WEIXIN_APP_ID", true);
        boolean regist = mWeixin.registerApp("YOUR_WEIXIN_APP_ID");
        CommUtil.logD(TAG, "regist =  " + regist);
    }

    @Override
    public void setListener() {
        CommUtil.logD(TAG, "setListener()");
        tvQQShare.setOnClickListener(this);
        tvWXShare.setOnClickListener(this);
        tvQQKJShare.setOnClickListener(this);
        tvPYQShare.setOnClickListener(this);
        tvWBShare.setOnClickListener(this);
    }

    @Override
    public Map<String, Object> getRequestMap(BaseActivity.TypeNum typeNum) {
        return null;
    }

    @Override
    public void onClick(View v) {
        // The click is reported to the instrumentation library before being dispatched on the view
        // ID.
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()) {
            case R.id.tvQQShare:
                shareQQ();
                break;
            case R.id.tvWXShare:
                shareWeixin();
                break;
            case R.id.tvQQKJShare:
                shareQZone();
                break;
            case R.id.tvPYQShare:
                shareFriendsApp();
                break;
            case R.id.tvWBShare:
                shareWeibo();
                break;
        }
    }

    private void shareWeibo() {
        // TODO 分享微博

    }

    /**
     * Shares the product link to the WeChat timeline scene with the trimmed content string as
     * description; unlike shareWeixin it attaches no thumbnail and does not close the screen.
     */
    private void shareFriendsApp() {

        //初始化一个WXWebPageObject对象
        WXWebpageObject webpageObject = new WXWebpageObject();
        //填写网页的url
        webpageObject.webpageUrl = mProductBase.getUrl();
        //用WebPageObject对象初始化一个WXMediaMessage对象
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = webpageObject;
        //填写网页标题，描述
        msg.description = (getString(R.string.shai_content_title)).trim();
        if(!TextUtils.isEmpty(mProductBase.getTitle())){
            msg.title = mProductBase.getTitle();
        }else {
            msg.title = getString(R.string.app_name);
        }
        //构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds is used as the request's transaction string; a send at
        // 1234567 ms gets "1234567".
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneTimeline;
        //调用api接口发送数据到微信
        mWeixin.sendReq(req);

    }

    /**
     * Shares to QZone with the thumbnail URL and a different summary string (shai_content_title_1)
     * than the other share methods; the outcome arrives in mBaseUiListener.
     */
    private void shareQZone() {
        Bundle params = new Bundle();
        params.putString("targetUrl", mProductBase.getUrl());
        if (!TextUtils.isEmpty(mProductBase.getTitle())) {
            params.putString("title", mProductBase.getTitle());
        } else {
            params.putString("title", getResources().getString(R.string.app_name));
        }
        params.putString("imageUrl", mProductBase.getThumbnailsUrl());
        params.putString("summary", getString(R.string.shai_content_title_1));
        params.putString("appName", getString(R.string.app_name));
        mTencent.shareToQzone(this, params, mBaseUiListener);

    }

    /**
     * Shares the product link to WeChat with the scene left at its default and the launcher icon
     * as thumbnail, then closes the screen right after sendReq without waiting for a response.
     */
    private void shareWeixin() {

        //初始化一个WXWebPageObject对象
        WXWebpageObject webpageObject = new WXWebpageObject();
        //填写网页的url
        webpageObject.webpageUrl = mProductBase.getUrl();
        //用WebPageObject对象初始化一个WXMediaMessage对象
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = webpageObject;
        //填写网页标题，描述,位图
        msg.description = (getString(R.string.shai_content_title)).trim();
        if(!TextUtils.isEmpty(mProductBase.getTitle())){
            msg.title = mProductBase.getTitle();
        }else {
            msg.title = getString(R.string.app_name);
        }

        // The icon is decoded through the instrumentation wrapper, which returns the Bitmap that
        // setThumbImage takes.
        Bitmap bitMap =  NBSBitmapFactoryInstrumentation.decodeResource(getResources(), R.drawable.ic_launcher);
        msg.setThumbImage(bitMap);
        //构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        //调用api接口发送数据到微信
        mWeixin.sendReq(req);
        CommUtil.finishActivity(this);
    }

    private void shareQQ() {
        Bundle bundle = new Bundle();
        bundle.putString("targetUrl", mProductBase.getUrl());
        if(!TextUtils.isEmpty(mProductBase.getTitle())){
            bundle.putString("title", mProductBase.getTitle());
        }else {
            bundle.putString("title", getString(R.string.app_name));
        }

        // A null or empty thumbnail URL is sent as an empty string rather than being left out of
        // the bundle.
        if(TextUtils.isEmpty(mProductBase.getThumbnailsUrl())){
            bundle.putString("imageUrl", "");
        }else {
            bundle.putString("imageUrl", mProductBase.getThumbnailsUrl());
        }

        bundle.putString("summary", (getString(R.string.shai_content_title)).trim());
        bundle.putString("appName", (getResources().getString(R.string.app_name)).trim());
        mTencent.shareToQQ(this, bundle, mBaseUiListener);
    }

    /**
     * Receives the QQ SDK callbacks for both QQ and QZone shares; only a completed share closes
     * the activity.
     */
    private class BaseUiListener implements IUiListener {
        @Override
        public void onComplete(JSONObject response) {
            // Logs the raw response before doComplete reacts to it.
            CommUtil.logD(TAG, "onComplete:" + (!(response instanceof JSONObject) ? response.toString() : NBSJSONObjectInstrumentation.toString((JSONObject) response)));
            doComplete(response);
        }

        protected void doComplete(JSONObject values) {
            // Shows the success toast first, then closes the share screen.
            Toast.makeText(ShareContentActivity.this,R.string.share_success,Toast.LENGTH_SHORT).show();
            CommUtil.finishActivity(ShareContentActivity.this);
        }

        @Override
        public void onError(UiError e) {
            // Shows a generic error toast and logs the SDK error code, message and detail; the
            // screen stays open so another share can be tried.
            Toast.makeText(ShareContentActivity.this,R.string.errcode_unknown,Toast.LENGTH_SHORT).show();
            CommUtil.logE(TAG, "onError:" + "code:" + e.errorCode + ", msg:"
                    + e.errorMessage + ", detail:" + e.errorDetail);
        }

        @Override
        public void onCancel() {
            // A cancelled share only shows a toast and logs; the screen stays open.
            Toast.makeText(ShareContentActivity.this,R.string.errcode_cancel,Toast.LENGTH_SHORT).show();
            CommUtil.logE(TAG, "onCancel");
        }
    }
}
