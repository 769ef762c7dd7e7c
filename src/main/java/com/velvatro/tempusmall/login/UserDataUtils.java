/*
 * Sends a logout request for the signed-in user and reports the result to an ILogoutListener. The
 * constructor builds one HttpRequestWithDlg and passes false to setDeafultToastShow. It gives the
 * helper a "logouting" message when withDlg is true and no message otherwise. logout() gets an
 * access token through AccessTokenControl and posts the user id and the token. Every response path
 * dismisses the dialog, then calls successed() on success or faild() on any of the four failure
 * paths.
 */
package com.velvatro.tempusmall.login;

import android.app.Activity;

import com.velvatro.tempusmall.MyApplication;
import com.velvatro.tempusmall.R;
import com.velvatro.tempusmall.controller.AccessTokenControl;
import com.velvatro.tempusmall.model.UserInfo;
import com.zennolio.tool.httputil.HttpRequest;
import com.zennolio.tool.httputil.HttpRequestWithDlg;
import com.zennolio.tool.model.AccessToken;
import com.zennolio.tool.model.ICheckApi;
import com.zennolio.tool.util.CommUtil;
import com.zennolio.tool.util.CustomURL;

import java.util.HashMap;
import java.util.Map;

public class UserDataUtils {

    private static String TAG = "UserDataUtils";
    private HttpRequestWithDlg mHttpRequest;
    private Activity mActivity;
    /**
     * May be null; each callback checks it before notifying.
     */
    private ILogoutListener mListener = null;
    /**
     * The activity both anchors the request helper and is passed to AccessTokenControl when
     * logout() runs.
     */
    public UserDataUtils(Activity context, ILogoutListener listener, boolean withDlg) {
        mListener = listener;
        mActivity = context;
        if (withDlg) {
            mHttpRequest = new HttpRequestWithDlg(context, context.getResources().getString(R.string.logouting));
        }else {
            mHttpRequest = new HttpRequestWithDlg(context);
        }
        mHttpRequest.setDeafultToastShow(false);
    }

    public void logout() {

        new AccessTokenControl(mActivity, new ICheckApi() {
            @Override
            public void checkApi(AccessToken accessToken) {
                // The global user is read when the token callback runs, not when logout() is
                // called. If it is null, no request is sent and the listener is never notified.
                UserInfo mUserInfo = MyApplication.sUserInfo;
                Map<String, Object> params = new HashMap<>(3);
                if (mUserInfo != null) { params.put("userId", mUserInfo.getAuthenUserId()); //退出登陆
                    params.put("accessToken", accessToken.getAccessToken());
                    mHttpRequest.postHttpRequest(CustomURL.POST_API_ACCOUNT_LOGOUT, params, new HttpRequest.ResponseListener() {
                        @Override
                        public void serviceError(int responseCode) {
                            mHttpRequest.dismissDlg();
                            if (mListener != null) {
                                mListener.faild();
                            }
                        }

                        @Override
                        public void responseSuccessed(String result) {
                            mHttpRequest.dismissDlg();
                            CommUtil.logD(TAG, "result=" + result);

                            if (mListener != null) {
                                mListener.successed();
                            }
                        }

                        @Override
                        public void responseError(int errorcode) {
                            mHttpRequest.dismissDlg();
                            if (mListener != null) {
                                mListener.faild();
                            }
                        }

                        @Override
                        public void resolveDataError(Exception e) {
                            mHttpRequest.dismissDlg();
                            if (mListener != null) {
                                mListener.faild();
                            }
                        }

                        @Override
                        public void noNetWorkError() {
                            mHttpRequest.dismissDlg();
                            if (mListener != null) {
                                mListener.faild();
                            }
                        }
                    });
                }
            }
        });

    }

    /**
     * Receives the logout outcome. successed() follows a successful server response. faild()
     * follows serviceError, responseError, resolveDataError or noNetWorkError.
     */
    public interface ILogoutListener {
        void successed();

        void faild();
    }
}
