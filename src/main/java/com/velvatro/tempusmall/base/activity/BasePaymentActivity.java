/*
 * Pays for an order through Alipay and then reports a successful payment to the server. `payment`
 * builds an `Alipay` bound to this activity's alert layout and registers a callback. Only the
 * success callback acts: it passes the order and the returned serial number to
 * `uploadPaymentStatus`. That method waits for `AccessTokenControl` to supply a token, then posts
 * the trade details to `CustomURL.POST_PAYMENT_MESSAGE` through the inherited
 * `mHttpRequestWithDlg`. Each response outcome just closes the dialog.
 */
package com.velvatro.tempusmall.base.activity;

import android.widget.LinearLayout;

import com.velvatro.tempusmall.MyApplication;
import com.velvatro.tempusmall.R;
import com.velvatro.tempusmall.alipay.Alipay;
import com.velvatro.tempusmall.controller.AccessTokenControl;
import com.velvatro.tempusmall.model.PaymentParam;
import com.velvatro.tempusmall.model.UserInfo;
import com.velvatro.tempusmall.order.paymethod.TempusMallPayment;
import com.zennolio.tool.BaseActivity;
import com.zennolio.tool.httputil.HttpRequest;
import com.zennolio.tool.model.AccessToken;
import com.zennolio.tool.model.ICheckApi;
import com.zennolio.tool.util.CommUtil;
import com.zennolio.tool.util.CustomURL;
import com.zennolio.tool.util.DateUtils;

import java.util.HashMap;
import java.util.Map;

public abstract class BasePaymentActivity extends BaseActivity {

    private static final String TAG = "BasePaymentActivity";

    /**
     * 使用支付宝进行支付
     * Alipay Payment.
     */
    protected void payment(final PaymentParam paymentMsg) {
        // `Alipay` is given the view with id `llyt_alert`, so a subclass layout is expected to
        // contain it; `findViewById` returns null when the id is missing.
        final Alipay alipay = new Alipay(this, (LinearLayout) findViewById(R.id.llyt_alert));
        alipay.pay(paymentMsg).setCallBack(new TempusMallPayment.IPaymenCallBack() {
            @Override
            public void onSuccess(String resultStatus, String serNum, String message) {
                 // The serial number from the payment result is sent to the server as `tradeNo`.
                 uploadPaymentStatus(paymentMsg, serNum);
            }

            // Failed payments and pending checks are not reported to the server.
            @Override
            public void onFailured(String message) {

            }

            @Override
            public void onCheckIng(String message) {

            }
        });
    }

    protected void uploadPaymentStatus(final PaymentParam paymentMsg, final String serNum) {
        // The user is read once, when the upload starts, not when the token callback runs.
        final UserInfo userInfo = MyApplication.sUserInfo;
        new AccessTokenControl(this, new ICheckApi() {
            @Override
            public void checkApi(AccessToken accessToken) {

                // The map is built inside `checkApi`, so nothing is sent until
                // `AccessTokenControl` delivers a token.
                Map<String, Object> params = new HashMap<>();
                if (userInfo != null) {
                    params.put("userId", userInfo.getAuthenUserId());
                } else {
                    // Without a logged-in user the request is still sent, with an empty `userId`.
                    params.put("userId", "");
                    CommUtil.logV(TAG, "Not logged in");
                }
                params.put("orderId", paymentMsg.getOrderId());
                // The trade time is the device clock when the request is built, formatted on a
                // 24-hour clock with seconds.
                params.put("tradeTime", DateUtils.formatDateString("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis()));
                params.put("tradeNo", serNum);
                params.put("tradeAmount", paymentMsg.getPrice());
                params.put("paymentTypeId", paymentMsg.getPayTypeId());
                params.put("paymentTypeName", paymentMsg.getPaymentTypeName());
                // The listener below reads this field rather than a local copy, so it dismisses
                // whichever request object the field holds when the response arrives.
                mHttpRequestWithDlg = getHttpRequest("");

                // On success and on every error path the dialog is dismissed; the response body
                // and the error codes are not used.
                mHttpRequestWithDlg.getHttpRequest(CustomURL.POST_PAYMENT_MESSAGE, params, new HttpRequest.ResponseListener() {
                    @Override
                    public void serviceError(int errorCode) {
                        mHttpRequestWithDlg.dismissDlg();
                    }

                    @Override
                    public void responseSuccessed(String content) {
                        mHttpRequestWithDlg.dismissDlg();
                    }

                    @Override
                    public void responseError(int errorCode) {
                        mHttpRequestWithDlg.dismissDlg();
                    }

                    @Override
                    public void resolveDataError(Exception e) {
                        mHttpRequestWithDlg.dismissDlg();
                    }

                    @Override
                    public void noNetWorkError() {
                        mHttpRequestWithDlg.dismissDlg();
                    }
                });
            }
        });
    }
}
