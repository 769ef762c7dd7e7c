/*
 * A short-lived Activity through which the WeChat SDK delivers payment results. handleIntent
 * parses the delivered intent and calls onResp, which passes on only PayResp results.
 */
package com.velvatro.tempusmall.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.velvatro.tempusmall.order.OrderPaymentActivity;
import com.velvatro.tempusmall.wxtpay.Constants;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付结果页：微信支付完成后由微信打开，把支付结果（errCode，0 为成功）以广播
 * WX_PAYMENT_RESPOND_ACTION 的 status 交给等待中的 OrderPaymentActivity，随即关闭。
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, Constants.APP_ID);
        api.handleIntent(getIntent(), this);
        // finish runs right after the first intent is handled, so the screen does not stay up.
        // onNewIntent covers a result that arrives while the instance still exists.
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof PayResp) {
            Intent intent = new Intent(OrderPaymentActivity.WX_PAYMENT_RESPOND_ACTION);
            // setPackage limits delivery of the status broadcast to receivers inside this app.
            intent.setPackage(getPackageName());
            intent.putExtra("status", resp.errCode);
            sendBroadcast(intent);
        }
    }
}
