package com.velvatro.tempusmall.discount;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velvatro.tempusmall.R;

/**
 * @description 已用优惠券
 */
public class UsedDiscountCouponFragment extends BaseCouponFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, R.layout.fragment_discount_coupon);
    }

    @Override
    protected int getType() {
        // Requests coupons with useType 2 and labels each row with the used status text.
        return 2;
    }
}
