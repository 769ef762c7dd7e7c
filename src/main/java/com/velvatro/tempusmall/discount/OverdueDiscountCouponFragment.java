/*
 * Overdue tab: it requests type 3 coupons, which get the used row layout and the overdue status
 * text, and it shows the tv_go_discount_coupon view.
 */
package com.velvatro.tempusmall.discount;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velvatro.tempusmall.R;

public class OverdueDiscountCouponFragment extends BaseCouponFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, R.layout.fragment_discount_coupon);
    }

    @Override
    public void findView() {
        super.findView();
        // Unlike the other tabs, this one forces the tv_go_discount_coupon view visible.
        findViewById(R.id.tv_go_discount_coupon).setVisibility(View.VISIBLE);
    }

    @Override
    protected int getType() {
        return 3;
    }
}
