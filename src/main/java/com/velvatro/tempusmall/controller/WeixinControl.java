/*
 * Requests a prepay for an order. getPreId first gets an access token through AccessTokenControl,
 * then, if a user is logged in, posts the order fields, user id and token to the prepay endpoint
 * with a progress dialog. The shared mResponseListener closes that dialog on every outcome and
 * only logs. getSignature builds an MD5 signature from the cached app secret, the token and the
 * order fields.
 */
package com.velvatro.tempusmall.controller;

import android.content.Context;
import android.text.TextUtils;

import com.velvatro.tempusmall.MyApplication;
import com.velvatro.tempusmall.model.PaymentParam;
import com.velvatro.tempusmall.model.UserInfo;
import com.velvatro.tempusmall.wxtpay.MD5;
import com.zennolio.tool.JSONUtils;
import com.zennolio.tool.httputil.DES;
import com.zennolio.tool.httputil.HttpRequest;
import com.zennolio.tool.httputil.HttpRequestWithDlg;
import com.zennolio.tool.model.AccessToken;
import com.zennolio.tool.model.AppInfo;
import com.zennolio.tool.model.ICheckApi;
import com.zennolio.tool.util.CommUtil;
import com.zennolio.tool.util.CustomURL;
import com.zennolio.tool.util.SimpleConfiger;

import java.util.HashMap;
import java.util.Map;

/**
 * 微信支付
 *
 */
public class WeixinControl {
    private static final String TAG="WeixinControl";

    private Context mContext;
    private HttpRequestWithDlg mHttpRequestWithDlg;

    private SimpleConfiger mSimpleConfiger;

    public WeixinControl(Context context, HttpRequestWithDlg httpRequestWithDlg){
        mContext = context;
        mHttpRequestWithDlg = httpRequestWithDlg;
        // Same store name as AppControl, so getSignature can read the app info AppControl caches.
        mSimpleConfiger = new SimpleConfiger(mContext, "com.velvatro");
    }

    public void getPreId(final PaymentParam paymentParam){

        //检查accessToken
        new AccessTokenControl(mContext, new ICheckApi() {

            @Override
            public void checkApi(AccessToken accessToken) {
                //用户信息管理
                UserInfo userInfo = MyApplication.sUserInfo;
                // With no logged-in user, the token is obtained but no request is sent and nothing
                // is reported.
                if (userInfo != null) {
                    //接口请求参数集合
                    final Map<String, Object> params = new HashMap<String, Object>();
                    params.put("orderId", paymentParam.getOrderId());
                    params.put("paymentTypeId", paymentParam.getPayTypeId());
                    params.put("paymentTypeName", paymentParam.getPaymentTypeName());
                    params.put("tradeAmount", paymentParam.getPrice());
                    // tradeNo is filled with the order id, the same value as orderId.
                    params.put("tradeNo", paymentParam.getOrderId());
                    params.put("userId", userInfo.getAuthenUserId());
                    params.put("accessToken", accessToken.getAccessToken());

                    mHttpRequestWithDlg.postHttpRequest(CustomURL.API_ORDER_PREPAY, params, mResponseListener);
                }
            }

        });

    }

    /**
     * 获取签名
     */
    protected String getSignature(PaymentParam paymentParam,AccessToken accessToken) {
        // Returns an empty string when no app info is cached or when decryption or parsing fails.
        StringBuffer params = new StringBuffer();
        String sign = "";
        try {

            String appStr = mSimpleConfiger.getString("com.velvatro.tempusmall.KEY_APP", "");
            if (!TextUtils.isEmpty(appStr)) {
                AppInfo appInfo = JSONUtils.getObject(DES.decryptDES("CHANGEME", appStr), AppInfo.class);
                // Field names and order form the signed text, for example
                // appSecret=S&AccessToken=T&OrderId=O&TradeNo=O&..., so changing the order or the
                // case changes the digest.
                params.append("appSecret=").append(appInfo.getAppSecret());
                params.append("&AccessToken=").append(accessToken.getAccessToken());
                params.append("&OrderId=").append(paymentParam.getOrderId());
                params.append("&TradeNo=").append(paymentParam.getOrderId());
                params.append("&TradeAmount=").append(paymentParam.getPrice());
                // Payment type id and name are fixed here, while getPreId takes them from
                // PaymentParam.
                params.append("&PaymentTypeId=").append(1);
                params.append("&PaymentTypeName=").append("微信支付");
                params.append("&sessionSecret=").append(accessToken.getSessionSecret());
                sign = MD5.getMessageDigest(params.toString().getBytes());
                CommUtil.logD(TAG, "sign=" + sign);
            }
        }catch(Exception e){
            CommUtil.logE(TAG, ""+e);
        }
        return sign;
    }

    /**
     * Each outcome dismisses the dialog first so it cannot stay open. A successful body is only
     * logged, not parsed or passed on.
     */
    HttpRequest.ResponseListener mResponseListener = new HttpRequest.ResponseListener() {

        @Override
        public void serviceError(int code) {
            mHttpRequestWithDlg.dismissDlg();
            CommUtil.logD(TAG, "serviceError("+code+")");
        }

        @Override
        public void responseSuccessed(String result) {
            mHttpRequestWithDlg.dismissDlg();
            CommUtil.logD(TAG, "responseSuccessed("+result+")");
        }

        @Override
        public void responseError(int code) {
            mHttpRequestWithDlg.dismissDlg();
            CommUtil.logD(TAG, "responseError("+code+")");
        }

        @Override
        public void resolveDataError(Exception e) {
            mHttpRequestWithDlg.dismissDlg();
            CommUtil.logE(TAG, "resolveDataError("+e+")");
        }

        @Override
        public void noNetWorkError() {
            mHttpRequestWithDlg.dismissDlg();
            CommUtil.logE(TAG, "noNetWorkError()");
        }
    };
}
