/*
 * Activity whose BaseActivity hooks are all empty, with getRequestMap returning null; it holds no
 * coupon logic of its own.
 */
package com.velvatro.tempusmall.discount;

import com.zennolio.tool.BaseActivity;

import java.util.Map;

public class CouponUseActivity extends BaseActivity {

    @Override
    public Map<String, Object> getRequestMap(TypeNum type) {
        return null;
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
}
