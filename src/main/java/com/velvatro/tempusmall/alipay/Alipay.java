/*
 * Pays through Alipay. pay builds the order string from the PaymentParam, runs PayTask on a new
 * thread and posts the result string to the main thread. onResult reads resultStatus and memo from
 * that string and calls the callback: 9000 means success, 8000 means the result is still being
 * confirmed, and anything else is a failure.
 */
package com.velvatro.tempusmall.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.alipay.sdk.app.PayTask;
import com.velvatro.tempusmall.model.PaymentParam;
import com.velvatro.tempusmall.order.paymethod.TempusMallPayment;
import com.zennolio.tool.util.CommUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 支付宝支付通道：以订单信息调起支付宝（PayTask，在子线程中），结果在主线程交给回调：
 * 9000 成功（交易号即订单号），8000 确认中，其余为失败。
 */
public class Alipay extends TempusMallPayment {
    private static final String TAG = "Alipay";
    private static final String PARTNER = "YOUR_ALIPAY_PARTNER";
    private static final String SELLER = "YOUR_ALIPAY_SELLER";

    /**
     * Bound to the main Looper, so the callback runs on the UI thread even though pay works on a
     * background thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public Alipay(Activity activity, ViewGroup viewGroup) {
        super(activity, viewGroup);
    }

    @Override
    public TempusMallPayment pay(final PaymentParam paymentParam) {
        final String orderInfo = getOrderInfo(paymentParam);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // PayTask.pay blocks until the Alipay flow ends, so it runs off the main thread.
                final String result = new PayTask(mActivity).pay(orderInfo, true);
                CommUtil.logD(TAG, "result=" + result);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onResult(result, paymentParam.getOrderId());
                    }
                });
            }
        }).start();
        // Returns at once, before the payment finishes; the outcome arrives only through callBack.
        return this;
    }

    private void onResult(String result, String orderId) {
        // With no callback set, the result is dropped.
        if (callBack == null) {
            return;
        }
        String resultStatus = getValue(result, "resultStatus");
        String memo = getValue(result, "memo");
        if ("9000".equals(resultStatus)) { // 支付成功
            callBack.onSuccess(resultStatus, orderId, memo);
        } else if ("8000".equals(resultStatus)) { // 支付结果确认中
            callBack.onCheckIng(memo);
        } else {
            callBack.onFailured(memo);
        }
    }

    /** 结果串 resultStatus={..};memo={..};result={..} 中某一项的值 */
    private String getValue(String result, String key) {
        // A non-greedy match up to a closing brace followed by ";" or the end of the string.
        // Example: "resultStatus={9000};memo={};result={}" gives "9000" for resultStatus and ""
        // for memo. A missing key or a null result also gives "".
        Matcher m = Pattern.compile(key + "=\\{(.*?)\\}(;|$)").matcher(result == null ? "" : result);
        return m.find() ? m.group(1) : "";
    }

    /** 订单信息：商户、订单号、标题、描述、金额 */
    private String getOrderInfo(PaymentParam paymentParam) {
        StringBuffer sb = new StringBuffer();
        // Each value is wrapped in double quotes, and the pairs are joined with "&".
        sb.append("partner=\"").append(PARTNER).append("\"");
        sb.append("&seller_id=\"").append(SELLER).append("\"");
        sb.append("&out_trade_no=\"").append(paymentParam.getOrderId()).append("\"");
        sb.append("&subject=\"").append(paymentParam.getTitle()).append("\"");
        sb.append("&body=\"").append(paymentParam.getPaymentDes()).append("\"");
        sb.append("&total_fee=\"").append(paymentParam.getPrice()).append("\"");
        sb.append("&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"utf-8\"");
        return sb.toString();
    }
}
