// Stand-in for the Alipay SDK's pay entry point (com.alipay.sdk.app.PayTask), a billing service
// that can't be had here. It answers unpaid, always: resultStatus 6001, the payer left without
// paying.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    public PayTask(Activity activity) {
    }

    /** Called off the main thread, as the SDK wants; returns the payment's result string. */
    public String pay(String orderInfo, boolean isShowPayLoading) {
        return "resultStatus={6001};memo={用户中途取消};result={}";
    }
}
