/*
 * Switches the app's site through both paths MainActivity offers, the picker grid and
 * SiteListActivity. assertSwitchedTo checks one common outcome: the global MyApplication.sSite,
 * the site label, the encrypted stored setting, and a home tab reloaded with the new site's banner
 * count. Each test gets a fresh MallServer and MainActivity. HomeTabTest also uses forgetHomePage,
 * so both classes start without a cached home page.
 */
package com.velvatro.tempusmall;

import static com.velvatro.tempusmall.wxapi.LoginSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.velvatro.tempusmall.site.SiteListActivity;
import com.velvatro.tempusmall.views.AdvertShowView;
import com.zennolio.tool.ACacheProvider;
import com.zennolio.tool.httputil.DES;
import com.zennolio.tool.util.CustomURL;
import com.zennolio.tool.util.SimpleConfiger;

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

/**
 * Picking another site, in the main screen's picker or in the site list, switches the app to it and
 * reloads the home tab.
 */
@RunWith(RobolectricTestRunner.class)
public class SiteSwitchTest {
    private MallServer mall;
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void setUp() {
        mall = MallServer.start();
        forgetHomePage();
        controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup();
        main = controller.get();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        mall.stop();
    }

    /** A new user's app has no cached home page (the home tab shows it before its request lands). */
    static void forgetHomePage() {
        // Overwrites the cached home page entry, so the home tab has nothing to show before its
        // request returns.
        ACacheProvider.getInstance(RuntimeEnvironment.getApplication()).put(CustomURL.GET_ALL_IN_ONE, "", -1);
    }

    private int banners() {
        FrameLayout advert = (FrameLayout) main.findViewById(R.id.flAdvert);
        // Before the home data arrives the advert frame has no child, and that counts as zero
        // banners instead of throwing.
        return advert.getChildCount() == 0 ? 0 : ((AdvertShowView) advert.getChildAt(0)).getAdvertViews().length;
    }

    private void assertSwitchedTo(String name) throws Exception {
        assertEquals(name, MyApplication.sSite.getSiteName());
        assertEquals(name, ((TextView) main.findViewById(R.id.tvSite)).getText().toString());
        // The site is stored encrypted in the app's preferences. Decrypting it and finding the
        // name shows the choice was persisted and not only displayed.
        String stored = new SimpleConfiger(main, "com.velvatro").getString("com.velvatro.tempusmall.KEY_SITE", "");
        assertTrue(DES.decryptDES("YOUR_DES_KEY", stored).contains(name));
        // the home tab reloads for the new site, which has one banner more than the default one
        waitFor(() -> banners() == 6);
        assertEquals(6, banners());
    }

    @Test
    public void pickingASiteInThePickerSwitchesToIt() throws Exception {
        // The default site's name is shown before any switch.
        assertEquals("深圳", ((TextView) main.findViewById(R.id.tvSite)).getText().toString());
        final GridView sites = (GridView) main.findViewById(R.id.gvSites);
        // Waits for the picker's seven sites and the default site's five banners, so a later count
        // of 6 can only come from the reload.
        waitFor(() -> sites.getCount() == 7 && banners() == 5);
        main.findViewById(R.id.tvSite).performClick();
        // Idling runs the UI work the click posted, opening the picker, before a site is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        // The second cell is the site checked below.
        sites.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertSwitchedTo("广州");
    }

    @Test
    public void pickingASiteInTheSiteListSwitchesToIt() throws Exception {
        waitFor(() -> banners() == 5);
        main.findViewById(R.id.tvMoreSites).performClick();
        final ShadowActivity shadow = shadowOf(main);
        // The site list is started for a result. peek waits without removing the intent, and get
        // then takes it off the queue.
        waitFor(() -> shadow.peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult open = shadow.getNextStartedActivityForResult();
        SiteListActivity list = Robolectric.buildActivity(SiteListActivity.class, open.intent).setup().get();
        ListView rows = (ListView) list.findViewById(R.id.lvSite);
        // row 0 is the location header; the sites follow by letter: 北京 成都 广州 杭州 上海 深圳 武汉
        shadowOf(rows).performItemClick(3);
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        // The list's result code and intent are handed back to MainActivity explicitly, as
        // onActivityResult would receive them, and this triggers the switch.
        shadow.receiveResult(open.intent, Activity.RESULT_OK, shadowOf(list).getResultIntent());
        assertSwitchedTo("广州");
    }
}
