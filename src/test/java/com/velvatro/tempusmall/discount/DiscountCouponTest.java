/*
 * Opens DiscountCouponActivity for a logged-in member and checks that clicking the third tab
 * header moves the pager to page 2. It then checks that the unused, used and expired fragments
 * each fill their adapter with the expected rows and texts. Finally, tapping a used coupon leaves
 * the screen open, while tapping an unused one finishes it with RESULT_OK. The helpers work
 * together: tab finds a fragment by exact class and polls its adapter, list reaches the inner
 * ListView, and row renders a single row through the adapter.
 */
package com.velvatro.tempusmall.discount;

import static com.velvatro.tempusmall.wxapi.LoginSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velvatro.tempusmall.MyApplication;
import com.velvatro.tempusmall.R;
import com.velvatro.tempusmall.my.MyTestSupport;

import mall.MallServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** My coupons: the unused, used and expired tabs, each listing the member's coupons of its kind. */
@RunWith(RobolectricTestRunner.class)
public class DiscountCouponTest {
    private MallServer mall;

    @Before
    public void setUp() throws Exception {
        mall = MallServer.start();
        MyTestSupport.logIn();
    }

    @After
    public void tearDown() {
        mall.stop();
        // sUserInfo is static application state set by logIn; clearing it keeps the login from
        // leaking into the next test in the same process.
        MyApplication.sUserInfo = null;
    }

    @Test
    public void couponsListInTheirThreeTabs() throws Exception {
        DiscountCouponActivity activity = Robolectric.buildActivity(DiscountCouponActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DiscountCouponActivity.class)).setup().get();
        // The tab strip's first child holds one TextView per tab, so child 2 is the expired tab's
        // header.
        ViewGroup strip = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.tabs)).getChildAt(0);
        assertEquals("已过期", ((TextView) strip.getChildAt(2)).getText().toString());
        strip.getChildAt(2).performClick();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.view_pager);
        assertEquals(2, pager.getCurrentItem());

        // Expected row counts are 2 unused, 1 used and 1 expired; tab waits for each count before
        // any row is read.
        BaseCouponFragment unused = tab(activity, UnUsedDiscountCouponFragment.class, 2);
        BaseCouponFragment used = tab(activity, UsedDiscountCouponFragment.class, 1);
        BaseCouponFragment overdue = tab(activity, OverdueDiscountCouponFragment.class, 1);
        assertEquals("满199减20(满199.0减20.0）", row(unused, 0, R.id.tv_discount_coupon));
        assertEquals("有效期：2024-05-01至2030-12-31", row(unused, 0, R.id.tv_discount_coupon_use_life));
        assertEquals("满99减10(满99.0减10.0）", row(used, 0, R.id.tv_discount_coupon));
        assertEquals("立即使用", row(unused, 0, R.id.tvCouponStatus));
        assertEquals("已使用", row(used, 0, R.id.tvCouponStatus));
        assertEquals("已过期", row(overdue, 0, R.id.tvCouponStatus));
        assertEquals(View.VISIBLE, overdue.findViewById(R.id.tv_go_discount_coupon).getVisibility());

        // Only an unused coupon is taken by a tap: the screen closes with RESULT_OK.
        list(used).performItemClick(null, 1, 0);
        assertFalse(activity.isFinishing());
        // Position 1 is the first coupon, since position 0 of the pull-to-refresh list is its
        // header.
        list(unused).performItemClick(null, 1, 0);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    /**
     * Matches on exact class, so a subclass of type is not picked up; if several match, the last
     * one in the fragment list wins.
     */
    private static BaseCouponFragment tab(DiscountCouponActivity activity, Class<?> type, int count) throws Exception {
        BaseCouponFragment found = null;
        for (Object f : activity.getSupportFragmentManager().getFragments()) {
            if (f != null && f.getClass() == type) {
                found = (BaseCouponFragment) f;
            }
        }
        // Copied into a final local because the lambda cannot capture found, which the loop
        // reassigns.
        final BaseCouponFragment tab = found;
        waitFor(() -> tab.adapter != null && tab.adapter.getCount() == count);
        return tab;
    }

    private static ListView list(BaseCouponFragment tab) {
        return ((PullToRefreshListView) tab.findViewById(R.id.loading_data)).getRefreshableView();
    }

    private static String row(BaseCouponFragment tab, int position, int id) {
        // Passes no recycled view, so the row is built fresh from the adapter's data at that
        // position rather than read from what is on screen.
        View v = tab.adapter.getView(position, null, list(tab));
        return ((TextView) v.findViewById(id)).getText().toString();
    }
}
