/*
 * Sends one GET to the URL given at construction; the request starts inside the constructor. On
 * HTTP 200 it parses the body into QQUserinfo and passes it to the IQQLoginMsg listener. Other
 * statuses show the token-error toast.
 */
package com.velvatro.tempusmall.controller;

import android.content.Context;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.velvatro.tempusmall.R;
import com.velvatro.tempusmall.model.QQUserinfo;
import com.zennolio.tool.JSONUtils;
import com.zennolio.tool.util.CommUtil;

/**
 * QQ登陆信息
 *
 */
public class QQLoginMsgControl {
    private final String TAG="QQLoginMsgControl";

    private Context mContext;
    private AQuery mAQuery;
    private String mUrl;

    private IQQLoginMsg mIQQLoginMsg;

    public QQLoginMsgControl(Context context, IQQLoginMsg iQQLoginMsg, String url){
        mContext = context;
        mIQQLoginMsg = iQQLoginMsg;

        mAQuery = new AQuery(mContext);

        mUrl = url;

        initApi();

    }

    public interface IQQLoginMsg{
        void getLoginMsg(QQUserinfo qqUserInfo);
    }

    private void initApi(){
        mAQuery.ajax(mUrl, String.class, new AjaxCallback<String>() {

            @Override
            public void callback(String url, String object, AjaxStatus status) {
                CommUtil.logV(TAG, "request http : "+ url);
                // Logs the full response body rather than its length.
                CommUtil.logV(TAG, "callback  : "+ object);
                CommUtil.logV(TAG, "status code : "+status.getCode());

                if(status.getCode() == 200){
                    QQUserinfo userInfo = JSONUtils.getObject(object, QQUserinfo.class);
                    if(null != mIQQLoginMsg)
                        mIQQLoginMsg.getLoginMsg(userInfo);
                }else{
                    CommUtil.showToast(mContext, R.string.global_get_token_error);
                }
            }

        });
    }

}
