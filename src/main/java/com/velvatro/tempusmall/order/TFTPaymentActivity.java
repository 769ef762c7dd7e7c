/*
 * Shows the order number, price and payment type of a PaymentParam taken from the intent, then
 * starts the payment in init through a TftPay bound to the alert layout. getExtra must run before
 * findView, which reads the parameter to build the labels. init creates mTftPay, and onResume
 * later forwards to it.
 */
package com.velvatro.tempusmall.order;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvatro.tempusmall.R;
import com.velvatro.tempusmall.model.PaymentParam;
import com.velvatro.tempusmall.tftpay.TftPay;
import com.zennolio.tool.BaseActivity;
import com.zennolio.tool.util.CommUtil;

import java.util.Map;

/**
 * 天付通支付页：OrderPaymentActivity 以 order_payment_paras 打开，显示订单号、金额和支付方式，
 * 并通过 TftPay 发起支付。
 */
public class TFTPaymentActivity extends BaseActivity {

    private PaymentParam paymentParam;
    private TftPay mTftPay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_tft_payment);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void getExtra() {
        // A missing extra leaves paymentParam null, and findView then fails on its first use.
        paymentParam = (PaymentParam) getIntent().getSerializableExtra(OrderPaymentActivity.ORDER_PAYMENT_PARAS);
    }

    @Override
    public void findView() {
        StringBuffer buffer = new StringBuffer();
        // The price goes through CommUtil.doublebigDecimal before the ￥ sign is placed in front of
        // it. The order line and the price line are joined by a newline into one text view.
        buffer.append(getString(R.string.order_item_order_num)).append(paymentParam.getOrderId()).append("\n")
                .append(getString(R.string.order_payment_money)).append("￥").append(CommUtil.doublebigDecimal(paymentParam.getPrice()));
        ((TextView) findViewById(R.id.tvOrderInfo)).setText(buffer.toString());
        ((TextView) findViewById(R.id.tvPaymentType)).setText(getString(R.string.order_paytype_label) + paymentParam.getPaymentTypeName());
    }

    @Override
    public void init() {
        mPageHead = getPageHead(this, null);
        mPageHead.setTitleText(R.string.order_payment);
        mTftPay = new TftPay(this, (LinearLayout) findViewById(R.id.llyt_alert));
        // Payment begins as soon as the screen is set up, without waiting for a tap.
        mTftPay.pay(paymentParam);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mTftPay.onResume();
    }

    @Override
    public void setListener() {

    }

    @Override
    public Map<String, Object> getRequestMap(TypeNum typeNum) {
        return null;
    }
}
