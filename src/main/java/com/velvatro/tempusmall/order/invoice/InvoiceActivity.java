/*
 * Invoice screen that only sets its layout; every BaseActivity hook is empty and getRequestMap
 * returns null.
 */
package com.velvatro.tempusmall.order.invoice;

import android.os.Bundle;

import com.velvatro.tempusmall.R;
import com.zennolio.tool.BaseActivity;

import java.util.Map;

/**
 * My invoices.
 */
public class InvoiceActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so the view hierarchy exists by the time the base class's
        // creation code runs.
        setContentView(R.layout.activity_invoice_main);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void getExtra() {

    }

    @Override
    public void findView() {

    }

    @Override
    public void init() {

    }

    @Override
    public void setListener() {

    }

    @Override
    public Map<String, Object> getRequestMap(TypeNum typeNum) {
        return null;
    }
}
