/*
 * Performs one GET to a URL given at construction and chooses how to parse it by which constructor
 * was used. The IWeixinLg constructor parses the body as BindOauthUserinfo; the IWeixinLoginMsg
 * constructor parses it as WXAccessToken. Only the listener for the chosen form is set, and the
 * other stays null. Any non-200 status shows the token-error toast.
 */
package com.velvatro.tempusmall.controller;

import android.content.Context;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.velvatro.tempusmall.R;
import com.velvatro.tempusmall.wxapi.BindOauthUserinfo;
import com.velvatro.tempusmall.wxapi.WXAccessToken;
import com.zennolio.tool.JSONUtils;
import com.zennolio.tool.util.CommUtil;

/**
 * 微信登陆
 *
 */
public class WeixinLoginControl {
    private final String TAG="WeixinLoginControl";

    private Context mContext;
    private AQuery mAQuery;
    private String mUrl;

    private IWeixinLg mIWeixinLg;
    private IWeixinLoginMsg mIWeixinLoginMsg;

    /**
     * The two overloads differ only in listener type, so passing a literal null listener needs a
     * cast to pick one.
     */
    public WeixinLoginControl(Context context, IWeixinLg iWeixinLg, String url){
        mContext = context;
        mIWeixinLg = iWeixinLg;

        mAQuery = new AQuery(mContext);

        mUrl = url;

        initApi_();
    }

    public WeixinLoginControl(Context context, IWeixinLoginMsg iWeixinLoginMsg, String url){
        mContext = context;
        mIWeixinLoginMsg = iWeixinLoginMsg;

        mAQuery = new AQuery(mContext);

        mUrl = url;

        initApi();
    }

    public interface IWeixinLg{
        void getLoginUserInfo(BindOauthUserinfo userinfo);
    }

    public interface IWeixinLoginMsg{
        void getLoginMsg(WXAccessToken wxAccessToken);
    }

    /**
     * Parses into BindOauthUserinfo and logs the full body.
     */
    private void initApi_(){
        mAQuery.ajax(mUrl, String.class, new AjaxCallback<String>() {

            @Override
            public void callback(String url, String object, AjaxStatus status) {
                CommUtil.logV(TAG, "request http : "+ url);
                CommUtil.logV(TAG, "callback  : "+ object);
                CommUtil.logV(TAG, "status code : "+status.getCode());

                if(status.getCode() == 200){
                    BindOauthUserinfo userInfo = JSONUtils.getObject(object, BindOauthUserinfo.class);
                    if(null != mIWeixinLg)
                        mIWeixinLg.getLoginUserInfo(userInfo);
                }else{
                    CommUtil.showToast(mContext, R.string.global_get_token_error);
                }
            }

        });
    }

    private void initApi(){
        mAQuery.ajax(mUrl, String.class, new AjaxCallback<String>() {

            @Override
            public void callback(String url, String object, AjaxStatus status) {
                CommUtil.logV(TAG, "request http : "+ url);
                CommUtil.logV(TAG, "callback  : "+ (object != null ? object.length() : 0) + " chars");
                CommUtil.logV(TAG, "status code : "+status.getCode());

                if(status.getCode() == 200){
                    // The parsed token goes to the listener without any code or field check.
                    WXAccessToken userInfo = JSONUtils.getObject(object, WXAccessToken.class);
                    if(null != mIWeixinLoginMsg)
                        mIWeixinLoginMsg.getLoginMsg(userInfo);
                }else{
                    CommUtil.showToast(mContext, R.string.global_get_token_error);
                }
            }

        });
    }

}
