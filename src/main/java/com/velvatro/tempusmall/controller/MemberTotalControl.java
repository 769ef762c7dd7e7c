/*
 * Fetches the member summary for the current user as soon as it is constructed. It builds request
 * parameters with the user id, gets an access token through AccessTokenControl, adds the token,
 * and issues a GET to the summary endpoint through the supplied HttpRequest. A successful response
 * is parsed into MeberSummaryInfo and passed to the ICheckMember listener. Every error callback
 * only logs.
 */
package com.velvatro.tempusmall.controller;

import android.content.Context;
import android.text.TextUtils;

import com.velvatro.tempusmall.MyApplication;
import com.velvatro.tempusmall.model.MeberSummaryInfo;
import com.velvatro.tempusmall.model.UserInfo;
import com.zennolio.tool.JSONUtils;
import com.zennolio.tool.httputil.HttpRequest;
import com.zennolio.tool.model.AccessToken;
import com.zennolio.tool.model.ICheckApi;
import com.zennolio.tool.model.ICheckMember;
import com.zennolio.tool.util.CommUtil;
import com.zennolio.tool.util.CustomURL;

import java.util.HashMap;
import java.util.Map;

/**
 * 会员管理--总控
 *
 */
public class MemberTotalControl {
    private static final String TAG="MemberTotalControl";

    private Context mContext;
    private ICheckMember mListener;

    private HttpRequest mHttpRequest;

    public MemberTotalControl(Context context, ICheckMember listener, HttpRequest httpRequest){
        mContext = context;
        mListener = listener;
        mHttpRequest = httpRequest;

        init();
    }

    private void init(){
        //用户信息管理
        UserInfo userInfo = MyApplication.sUserInfo;

        //接口请求参数集合
        final Map<String, Object> params = new HashMap<String, Object>();
        if(userInfo != null){
            // With no logged-in user, or an empty id, UserId is sent as an empty string rather
            // than left out.
            params.put("UserId", TextUtils.isEmpty(userInfo.getAuthenUserId())
                    ? "" :userInfo.getAuthenUserId());
        }else {
            params.put("UserId", "");
        }

        //检查accessToken
        new AccessTokenControl(mContext, new ICheckApi() {

            @Override
            public void checkApi(AccessToken accessToken) {
                // params is captured and shared. Each token callback overwrites accessToken in the
                // same map.
                params.put("accessToken", accessToken.getAccessToken());

                mHttpRequest.getMethodRequest(CustomURL.GET_MEMBER_SUMMARY, params, new HttpRequest.ResponseListener() {

                    @Override
                    public void serviceError(int code) {
                        CommUtil.logD(TAG, "serviceError("+code+")");
                    }

                    @Override
                    public void responseSuccessed(String result) {
                        CommUtil.logD(TAG, "responseSuccessed("+result+")");
                        // The parsed result goes to the listener without a null or code check,
                        // whatever JSONUtils returns.
                        MeberSummaryInfo meberSummaryInfo = JSONUtils.getObject(result, MeberSummaryInfo.class);
                        if(mListener != null)
                            mListener.checkMember(meberSummaryInfo);
                    }

                    @Override
                    public void responseError(int code) {
                        CommUtil.logD(TAG, "responseError("+code+")");
                    }

                    @Override
                    public void resolveDataError(Exception e) {
                        CommUtil.logE(TAG, "resolveDataError("+e+")");
                    }

                    @Override
                    public void noNetWorkError() {
                        CommUtil.logD(TAG, "noNetWorkError()");
                    }
                });
            }

        });

    }

}
