/*
 * Reads the order from the intent in getExtra and writes its number and total into two labels in
 * findView, so findView depends on getExtra having run first. The screen sets no listeners and
 * builds no request map.
 */
package com.velvatro.tempusmall.order;

import android.os.Bundle;
import android.widget.TextView;

import com.velvatro.tempusmall.R;
import com.velvatro.tempusmall.model.MyOrderResutItem;
import com.zennolio.tool.BaseActivity;

import java.util.Map;

/**
 * 交易完成：确认收货成功后打开（order_item），显示该订单的订单号和实付金额。
 */
public class TradeCompleteActivity extends BaseActivity {

    private MyOrderResutItem mOrderItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_trade_complete);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void getExtra() {
        // Without the extra mOrderItem is null, and findView fails when it reads the order.
        mOrderItem = (MyOrderResutItem) getIntent().getSerializableExtra("order_item");
    }

    /**
     * The total is passed through the label_price format string, and the payment amount label is
     * placed in front of it.
     */
    @Override
    public void findView() {
        ((TextView) findViewById(R.id.tvOrderNum)).setText(getString(R.string.order_item_order_num) + mOrderItem.getOrderId());
        ((TextView) findViewById(R.id.tvTotal)).setText(getString(R.string.order_payment_money)
                + String.format(getString(R.string.label_price), mOrderItem.getTotal()));
    }

    @Override
    public void init() {
        mPageHead = getPageHead(this, null);
        mPageHead.setTitleText(R.string.trade_complete_title);
    }

    @Override
    public void setListener() {

    }

    @Override
    public Map<String, Object> getRequestMap(TypeNum typeNum) {
        return null;
    }
}
