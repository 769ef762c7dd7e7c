/*
 * Lists the coupons from the intent, returns the user's choice to the caller as a result, and then
 * closes. A row tap reports that row's position, which equals the coupon's index because the
 * adapter is built directly on the same list. The not-use button reports -1 with isUse false. Both
 * paths go through useCoupon, so the two result extras are always set together.
 */
package com.velvatro.tempusmall.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.velvatro.tempusmall.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.zennolio.tool.BaseActivity;
import com.zennolio.tool.util.BaseAdapterHelper;
import com.zennolio.tool.util.CommUtil;
import com.zennolio.tool.util.QuickAdapter;

import java.util.List;
import java.util.Map;

/**
 * 选择优惠券：列出下单可用的优惠券（userCoupons），点一张即使用它，"不使用优惠券"则不用。
 * 返回 RESULT_OK，isUse 及 useCouponIndex（在 userCoupons 中的位置，不使用时为 -1）。
 */
public class UserCouponActivity extends BaseActivity implements View.OnClickListener {

    private List<UserCoupon> mUserCoupons;
    private ListView lvCoupon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_user_coupon);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void getExtra() {
        // The serialized list is cast without a check and passed straight to the adapter in init.
        mUserCoupons = (List<UserCoupon>) getIntent().getSerializableExtra("userCoupons");
    }

    @Override
    public void findView() {
        lvCoupon = (ListView) findViewById(R.id.lvCoupon);
    }

    @Override
    public void init() {
        mPageHead = getPageHead(this, null);
        mPageHead.setTitleText(R.string.youhuiquan_title);
        lvCoupon.setAdapter(new QuickAdapter<UserCoupon>(this, R.layout.item_user_coupon, mUserCoupons) {
            @Override
            protected void convert(BaseAdapterHelper helper, UserCoupon item, int position) {
                helper.setText(R.id.tvCouponName, item.getName());
                // The amounts are doubles, so a threshold of 100 appears as 100.0 in the rule
                // text.
                helper.setText(R.id.tvCouponRule, getString(R.string.discount_coupon_full) + item.getAmount()
                        + getString(R.string.discount_coupon_reduce) + item.getDiscountValue());
            }
        });
    }

    @Override
    public void setListener() {
        // position is the row index in the adapter and is sent unchanged as useCouponIndex.
        lvCoupon.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                useCoupon(true, position);
            }
        });
        findViewById(R.id.btnNotUse).setOnClickListener(this);
    }

    @Override
    public Map<String, Object> getRequestMap(TypeNum typeNum) {
        return null;
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        if (v.getId() == R.id.btnNotUse) { // 不使用优惠券
            useCoupon(false, -1);
        }
    }

    private void useCoupon(boolean use, int index) {
        Intent data = new Intent();
        data.putExtra("isUse", use);
        data.putExtra("useCouponIndex", index);
        // Leaving with the back button skips this call, so in that case the caller does not
        // receive RESULT_OK.
        setResult(RESULT_OK, data);
        CommUtil.finishActivity(this);
    }
}
