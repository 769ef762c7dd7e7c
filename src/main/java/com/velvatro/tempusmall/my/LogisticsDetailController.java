/*
 * Loads suggested products for LogisticsDetailActivity. requestSuggestProduct needs the
 * two-argument constructor, which stores the handler and takes the request object from the
 * activity. On success the parsed result is stored in the public suggestProductResults field
 * before MSG_CODE_GET_SUGGEST is sent, so the handler reads a populated field. Every error path
 * only logs and sends no message, leaving the suggestions section as it was.
 */
package com.velvatro.tempusmall.my;

import android.os.Handler;

import com.velvatro.tempusmall.MyApplication;
import com.velvatro.tempusmall.index.model.SuggestProductResults;
import com.velvatro.tempusmall.model.UserInfo;
import com.zennolio.tool.JSONUtils;
import com.zennolio.tool.httputil.HttpRequest;
import com.zennolio.tool.util.CommUtil;
import com.zennolio.tool.util.CustomURL;

import java.util.HashMap;
import java.util.Map;

public class LogisticsDetailController {

    private static final String TAG = "LogisticsDetailController";

    private LogisticsDetailActivity mActivity;
    private HttpRequest mHttpRequest;
    private Handler mHandler;

    /**
     * Written by the success callback and read by the activity's handler after
     * MSG_CODE_GET_SUGGEST arrives.
     */
    public SuggestProductResults suggestProductResults;


    public LogisticsDetailController(){}

    public LogisticsDetailController(LogisticsDetailActivity activity,Handler handler){
        this.mActivity = activity;
        this.mHandler= handler;
        init();
    }

    private void init(){
        mHttpRequest = mActivity.getHttpRequest();
    }

    //获取猜你喜欢的商品
    public void requestSuggestProduct(){
        Map<String, Object> params = new HashMap<String, Object>();
        UserInfo userInfo= MyApplication.sUserInfo;
        if (userInfo != null) {
            // A logged-in user is identified by the authenticated id; otherwise userId is sent as
            // an empty string.
            params.put("userId",userInfo.getAuthenUserId());
        }else{
            params.put("userId","");
            CommUtil.logV(TAG,"Not logged in");
        }
        // Requests pageIndex 0 with pageSize 8, for the site currently held in
        // MyApplication.sSite.
        params.put("pageIndex",0);
        params.put("pageSize",8);
        params.put("siteId",MyApplication.sSite.getSiteId());
        mHttpRequest.getMethodRequest(CustomURL.GET_SUGGEST_PRODUCT, params, new HttpRequest.ResponseListener() {
            @Override
            public void serviceError(int code) {
                CommUtil.logE(TAG,"serviceError");
            }

            @Override
            public void responseSuccessed(String result) {
                CommUtil.logV(TAG, "responseSuccessed " + result);
                suggestProductResults = (SuggestProductResults) JSONUtils.getObject(result, SuggestProductResults.class);
                // Sent only after the field above is assigned, so the handler never sees an older
                // result for this request.
                mHandler.sendEmptyMessage(LogisticsDetailActivity.MSG_CODE_GET_SUGGEST);
            }

            @Override
            public void responseError(int code) {
                CommUtil.logE(TAG, "responseError " + code);
            }

            @Override
            public void resolveDataError(Exception e) {
                CommUtil.logE(TAG,"resolveDataError"+e.getMessage());
            }

            @Override
            public void noNetWorkError() {
                CommUtil.logE(TAG, "noNetWorkError");
            }
        });
    }

}
