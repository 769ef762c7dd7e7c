/*
 * Sends a request to delete one address and reports success to a listener. All the work starts in
 * the constructor: it validates the access token through AccessTokenControl, then posts the
 * address id, the user id and the token with the caller's request helper. Success dismisses the
 * helper's loading dialog and then calls onDeleteAddress; every failure path only dismisses the
 * dialog, so the caller's list is left untouched.
 */
package com.velvatro.tempusmall.address;

import android.content.Context;

import com.velvatro.tempusmall.MyApplication;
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

/**
 * 删除地址控制器
 */
public class DeleteAddressController {

    private static final String TAG = "DeleteAddressController";

    public DeleteAddressController(Context context, final AddressResult.Address address,
                                   final HttpRequestWithDlg httpRequestWithDlg, final IDeleteAddress listener) {
        final UserInfo userInfo = MyApplication.sUserInfo;

        new AccessTokenControl(context, new ICheckApi() {

            @Override
            public void checkApi(AccessToken accessToken) {

                // Sized for the three parameters sent.
                Map<String, Object> params = new HashMap<String, Object>(3);

                params.put("id", address.getId());

                // 校验用户是否已登录
                if (userInfo != null) {
                    params.put("userId", userInfo.getAuthenUserId());
                } else {
                    // A null user means not logged in; the request still goes out, with an empty
                    // userId.
                    params.put("userId", "");
                    CommUtil.logV(TAG, "Not logged in");
                }

                params.put("accessToken", accessToken.getAccessToken());


                // 发送网络请求
                httpRequestWithDlg.postHttpRequest(CustomURL.POST_API_MEMBER_DELETEADDRESS, params,
                        new HttpRequest.ResponseListener() {

                    @Override
                    public void serviceError(int status) {
                        httpRequestWithDlg.dismissDlg();
                    }

                    @Override
                    public void responseSuccessed(String data) {
                        httpRequestWithDlg.dismissDlg();

                        // The listener may be null, in which case success only closes the dialog.
                        if (listener != null) {
                            listener.onDeleteAddress();
                        }
                    }

                    @Override
                    public void responseError(int status) {
                        httpRequestWithDlg.dismissDlg();

                    }

                    @Override
                    public void resolveDataError(Exception e) {
                        httpRequestWithDlg.dismissDlg();

                    }

                    @Override
                    public void noNetWorkError() {
                        httpRequestWithDlg.dismissDlg();

                    }
                });

            }
        });

    }

    /**
     * Callback for a confirmed deletion; no error path calls it.
     */
    public interface IDeleteAddress {
        public void onDeleteAddress();
    }

}
