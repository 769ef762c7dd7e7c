/*
 * Checks that the About screen shows the app's version as V1.0. It also drives the version check
 * on MainActivity's My tab. That check first reports the app up to date. After the server's
 * upgrade record gets verCode 2, it opens a dialog whose web view loads the upgrade notes.
 * Confirming that dialog starts UpgradeService with the apk url; the test then runs the service by
 * hand and waits for the apk file to fill.
 */
package com.velvatro.tempusmall.my;

import static com.velvatro.tempusmall.wxapi.LoginSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.widget.TextView;

import com.velvatro.tempusmall.MainActivity;
import com.velvatro.tempusmall.R;
import com.velvatro.tempusmall.service.UpgradeService;
import com.velvatro.tempusmall.views.SDWebView;
import com.zennolio.tool.dialog.ADWebViewDialog;

import java.io.File;

import mall.MallServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** About shows the app's version; the My tab's version check compares it with the stand-in's. */
@RunWith(RobolectricTestRunner.class)
public class AboutAndUpdateTest {
    private MallServer mall;

    @Before
    public void setUp() {
        mall = MallServer.start();
    }

    @After
    public void tearDown() {
        mall.stop();
    }

    @Test
    public void aboutShowsTheAppsVersion() {
        AboutHaiDaoActivity about = Robolectric.buildActivity(AboutHaiDaoActivity.class).setup().get();
        assertEquals("V1.0", ((TextView) about.findViewById(R.id.tvJianjie)).getText().toString());
    }

    @Test
    public void updateCheckSaysUpToDateOrDownloadsTheNewerVersion() throws Exception {
        MainActivity host = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
        host.findViewById(R.id.tvTabMy).performClick();
        // The My tab's views appear only after the tab click is processed, so the entry is polled
        // for before it is clicked.
        waitFor(() -> host.findViewById(R.id.tvlyVersionUpdate) != null);
        host.findViewById(R.id.tvlyVersionUpdate).performClick();
        // latestText returns null while no dialog or title view exists yet, so the equals check
        // stays false until the result dialog appears.
        waitFor(() -> "当前已是最新版本".equals(latestText(R.id.tvLoadingTitle)));

        // Raising verCode in the server's upgrade data to 2 makes the next check see a newer
        // version than the installed one.
        mall.data.getAsJsonObject("upgrade").addProperty("verCode", 2);
        // This host has no system downloader enabled, so the app downloads with its own service.
        PackageInfo downloads = new PackageInfo();
        downloads.packageName = "com.android.providers.downloads";
        // Registers the downloads provider package and then disables it, so the app sees it
        // present but not enabled.
        shadowOf(host.getPackageManager()).installPackage(downloads);
        host.getPackageManager().setApplicationEnabledSetting(downloads.packageName,
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);
        host.findViewById(R.id.tvlyVersionUpdate).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ADWebViewDialog);
        Dialog offer = ShadowDialog.getLatestDialog();
        String notes = shadowOf(((SDWebView) offer.findViewById(R.id.sdWebView)).getWebView()).getLastLoadedUrl();
        // Only the prefix is compared, so the value of the t parameter is not pinned.
        assertTrue(notes, notes.startsWith(mall.url + "page/upgrade.html?t="));

        offer.findViewById(R.id.tvDlgRight).performClick();
        Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(mall.url + "page/tempusmall.apk", download.getStringExtra("url"));
        // Robolectric does not run started services, so the service is built from the captured
        // intent and its start command is invoked with flags 0 and start id 1.
        Robolectric.buildService(UpgradeService.class, download).create().startCommand(0, 1);
        File apk = new File(host.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "tempusmall.apk");
        // The download completes outside the test thread; the file's length is polled until bytes
        // have been written.
        waitFor(() -> apk.length() > 0);
    }

    /**
     * Returns null at each step where the dialog or view is missing, so callers can poll it before
     * anything is shown.
     */
    private static String latestText(int id) {
        Dialog d = ShadowDialog.getLatestDialog();
        TextView t = d == null ? null : (TextView) d.findViewById(id);
        return t == null ? null : t.getText().toString();
    }
}
