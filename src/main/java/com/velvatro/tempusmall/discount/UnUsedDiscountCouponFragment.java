/*
 * Unused tab: type 1 gets its own row layout and the use-now status text, and a row click closes
 * the host activity with RESULT_OK.
 */
package com.velvatro.tempusmall.discount;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velvatro.tempusmall.R;

public class UnUsedDiscountCouponFragment extends BaseCouponFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, R.layout.fragment_discount_coupon);
    }

    @Override
    protected int getType() {
        return 1;
    }
}
