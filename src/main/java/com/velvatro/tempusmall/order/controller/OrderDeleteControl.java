/*
 * Deletes one order on the server and reports the outcome through IOrderDelete. The constructor
 * builds a request helper tied to the activity, then init hands an ICheckApi callback to
 * AccessTokenControl. When that callback's checkApi runs, it posts the user's id and the order's
 * id to the order-delete API. Each of the five response callbacks leads to exactly one
 * IOrderDelete call: success for a successful response, fail for the other four.
 */
package com.velvatro.tempusmall.order.controller;

import android.app.Activity;

import com.velvatro.tempusmall.MyApplication;
import com.velvatro.tempusmall.controller.AccessTokenControl;
import com.velvatro.tempusmall.model.MyOrderResutItem;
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
 * 删除订单
 */
public class OrderDeleteControl {

    private final static String TAG = "OrderDeleteControl";

    // 网络请求
    private HttpRequestWithDlg mHttpRequestWithDlg = null;

    // 删除结果回调
    public interface IOrderDelete {
        /**
         * Runs whenever the request succeeds; the response body is only logged, never inspected.
         */
        public void success();
        /**
         * Runs for service errors, HTTP error codes, parse failures and missing network alike,
         * without saying which one happened.
         */
        public void fail();
    }

    public OrderDeleteControl(Activity activity, final MyOrderResutItem myOrderResutItem, final IOrderDelete iOrderDelete) {
        // Assigned before init because the posting code inside init's callback reads this field.
        mHttpRequestWithDlg = new HttpRequestWithDlg(activity);
        init(activity, myOrderResutItem, iOrderDelete);
    }

    private void init(Activity activity, final MyOrderResutItem myOrderResutItem, final IOrderDelete iOrderDelete) {
        new AccessTokenControl(activity, new ICheckApi() {
            // Read once when this callback object is built, not when checkApi runs, so a login or
            // logout in between is not seen here.
            final UserInfo userInfo = MyApplication.sUserInfo;

            @Override
            public void checkApi(AccessToken accessToken) {
                Map<String, Object> params = new HashMap<String, Object>();
                // With no logged-in user the request still goes out, carrying an empty userId.
                if (null != userInfo) {
                    params.put("userId", userInfo.getAuthenUserId());
                } else {
                    params.put("userId", "");
                }

                params.put("orderId", myOrderResutItem.getOrderId());

                mHttpRequestWithDlg.PostMethodRequest(CustomURL.API_ORDER_DELETEORDER,
                        params, new HttpRequest.ResponseListener() {

                    @Override
                    public void serviceError(int status_code) {
                        CommUtil.logD(TAG, "serviceError(" + status_code + ")");
                        // A null listener is allowed; each callback checks before calling it, so
                        // the request then runs with no outcome reported.
                        if (null != iOrderDelete) {
                            iOrderDelete.fail();
                        }
                    }

                    @Override
                    public void responseSuccessed(String response) {
                        if (null != iOrderDelete) {
                            iOrderDelete.success();
                        }
                        CommUtil.logD(TAG, "responseSuccessed(" + response + ")");
                    }

                    @Override
                    public void responseError(int status_code) {
                        CommUtil.logD(TAG, "responseError(" + status_code + ")");
                        if (null != iOrderDelete) {
                            iOrderDelete.fail();
                        }
                    }

                    @Override
                    public void resolveDataError(Exception exception) {
                        CommUtil.logD(TAG, "resolveDataError(" + exception + ")");
                        if (null != iOrderDelete) {
                            iOrderDelete.fail();
                        }
                    }

                    @Override
                    public void noNetWorkError() {
                        CommUtil.logD(TAG, "noNetWorkError()");
                        if (null != iOrderDelete) {
                            iOrderDelete.fail();
                        }
                    }
                });
            }
        });
    }

}
