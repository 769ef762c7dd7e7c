/*
 * Drives the My tab of MainActivity in both login states. Logged out, the login prompt shows and
 * the exit button is gone. Tapping the prompt starts WXEntryActivity for result with request code
 * 48, and the favourites entry also leads to WXEntryActivity. Logged in, the test waits for the
 * account line and order count, checks the summary figures, and checks that each entry starts its
 * screen with the expected extras. The open helper clicks an entry and pops the next started
 * intent, so each check sees only its own click's intent.
 */
package com.velvatro.tempusmall.my;

import static com.velvatro.tempusmall.wxapi.LoginSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.velvatro.tempusmall.MainActivity;
import com.velvatro.tempusmall.MyApplication;
import com.velvatro.tempusmall.R;
import com.velvatro.tempusmall.address.AddressActivity;
import com.velvatro.tempusmall.discount.DiscountCouponActivity;
import com.velvatro.tempusmall.history.BrowseHistoryActivity;
import com.velvatro.tempusmall.order.MyOrderActivity;
import com.velvatro.tempusmall.wxapi.WXEntryActivity;

import mall.MallServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** The My tab of the main screen: login offered when logged out; the member's summary and entries. */
@RunWith(RobolectricTestRunner.class)
public class MyFragmentTest {
    private MallServer mall;
    /**
     * Kept so tearDown can run the activity to destroyed; it stays null in a test that never opens
     * the tab.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        mall = MallServer.start();
    }

    @After
    public void tearDown() {
        if (controller != null) {
            // Takes the main screen through pause, stop and destroy before the server is stopped.
            controller.pause().stop().destroy();
        }
        mall.stop();
        MyApplication.sUserInfo = null;
    }

    @Test
    public void loggedOutTheTabOffersLogin() throws Exception {
        openMyTab();
        assertEquals(View.VISIBLE, main.findViewById(R.id.tvUnLogin).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.btnExitApp).getVisibility());
        main.findViewById(R.id.tvUnLogin).performClick();
        ShadowActivity.IntentForResult login = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(WXEntryActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(48, login.requestCode);
        main.findViewById(R.id.tvlyCollection).performClick();
        // Logged out, the favourites entry starts WXEntryActivity instead of CollectionActivity.
        assertEquals(WXEntryActivity.class.getName(), opened().getComponent().getClassName());
    }

    @Test
    public void loggedInItShowsTheMemberAndItsEntriesOpenTheirScreens() throws Exception {
        MyTestSupport.logIn();
        openMyTab();
        // Waits on both the account line and the order count, so the figures checked next are read
        // only after the summary has filled in.
        waitFor(() -> text(R.id.tvUserName).equals("账号：13800138000") && text(R.id.tvOrderTotalCount).equals("10"));
        assertEquals("余额：￥1280.5", text(R.id.tvMoney));
        assertEquals("累计消费：￥3560.0", text(R.id.tvCost));
        assertEquals("1", text(R.id.tvWaitPayCount));
        assertEquals("2", text(R.id.tvCouponTotalCount));
        assertEquals("1", text(R.id.tvWaitReceiverCount));
        // The points count on the tab stays hidden; the member's points, 1200, travel instead as
        // an extra of the points entry below.
        assertEquals(View.GONE, main.findViewById(R.id.tvPointsTotalCount).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.btnExitApp).getVisibility());

        assertEquals(DiscountCouponActivity.class.getName(), open(R.id.tvlyDiscountCoupon).getComponent().getClassName());
        assertEquals(CollectionActivity.class.getName(), open(R.id.tvlyCollection).getComponent().getClassName());
        assertEquals(MyMessageActivity.class.getName(), open(R.id.tvMyMessage).getComponent().getClassName());
        assertEquals(BrowseHistoryActivity.class.getName(), open(R.id.tvMyHistory).getComponent().getClassName());
        Intent points = open(R.id.tvMyjifenRecord);
        // handler_type tells PointsAndChargeActivity which record to show: JifenType for the
        // points entry, ChongzhiType for the recharge entry.
        assertEquals(PointsAndChargeActivity.HandlerType.JifenType, points.getSerializableExtra("handler_type"));
        assertEquals(1200, points.getIntExtra("points", 0));
        assertEquals(PointsAndChargeActivity.HandlerType.ChongzhiType,
                open(R.id.tvMyczRecord).getSerializableExtra("handler_type"));
        // Screens of other areas: orders (all, then by state), addresses, help, contact us, about.
        Intent orders = open(R.id.rtlyWaitReceive);
        assertEquals(MyOrderActivity.class.getName(), orders.getComponent().getClassName());
        // The awaiting-receipt entry opens orders at tab index 3, while the plain order entry
        // opens tab 0.
        assertEquals(3, orders.getIntExtra("handler_item", -1));
        assertEquals(0, open(R.id.tvlyOrder).getIntExtra("handler_item", -1));
        assertEquals(AddressActivity.class.getName(), open(R.id.tvMyAddress).getComponent().getClassName());
        assertEquals(HelpAndFeedActivity.class.getName(), open(R.id.tvHelpFeed).getComponent().getClassName());
        // Contact us opens help directly on one HelpByCategoryInfo, passed as an extra with id 36.
        HelpByCategoryInfo contact = (HelpByCategoryInfo) open(R.id.tvCallMy).getSerializableExtra("HelpByCategoryInfo");
        assertEquals(36, contact.getId());
        assertEquals(AboutHaiDaoActivity.class.getName(), open(R.id.tvAboutHaidao).getComponent().getClassName());
    }

    private void openMyTab() throws Exception {
        controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup();
        main = controller.get();
        main.findViewById(R.id.tvTabMy).performClick();
        // Polls for tvUnLogin as the sign that the My tab's views exist; the logged-in test also
        // waits on it before reading the summary.
        waitFor(() -> main.findViewById(R.id.tvUnLogin) != null);
    }

    private Intent open(int entry) {
        // Popping the next started intent right after each click keeps intents from earlier clicks
        // from being read here.
        main.findViewById(entry).performClick();
        return opened();
    }

    private Intent opened() {
        return shadowOf(main).getNextStartedActivity();
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }
}
