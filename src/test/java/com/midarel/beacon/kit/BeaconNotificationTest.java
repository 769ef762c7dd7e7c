/*
 * Checks, under Robolectric, that a scan result carrying the kit's beacon becomes a notification
 * while a screen is up, and that the same beacon is not announced again right after. kitBeacon
 * builds the raw advertisement bytes. The test enables the Bluetooth adapter and sets up
 * GuidanceActivity, then feeds results straight into the MidarelManager singleton's onScanned and
 * reads the NotificationManager through its shadow.
 */
package com.midarel.beacon.kit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;

import com.android.scanner.ScanBLEResult;
import com.midarel.cloud.MidarelManager;
import com.velvatro.tempusmall.GuidanceActivity;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A screen in front (BaseActivity) hears the scanner: a beacon of the kit seen nearby becomes a notification, once a day. */
@RunWith(RobolectricTestRunner.class)
public class BeaconNotificationTest {

    // service data 0x81E7, plain type 32 (uid AB CD EF, battery 90)
    private static ScanBLEResult kitBeacon(int uidLast) {
        // Only index 13 varies: uidLast 0xEF gives the uid in the comment above, while 0xEE gives
        // a beacon that differs in that byte alone.
        int[] v = {23, 0x16, 0xE7, 0x81, 0x12, 0x23, 0x20, 0, 0, 0, 0, 0xAB, 0xCD, uidLast, 7, 0x31, 0xA4,
                0x23, 0x21, 0x05, 0x10, 0x27, 2, 90};
        byte[] bytes = new byte[v.length];
        // Each int is narrowed to a byte, so a value above 127, such as 0xE7, wraps to a negative
        // byte with the same bit pattern.
        for (int i = 0; i < v.length; i++) bytes[i] = (byte) v[i];
        return new ScanBLEResult(bytes);
    }

    @Test
    public void aBeaconNearbyNotifiesOnceADay() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        Robolectric.buildActivity(GuidanceActivity.class).setup();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        MidarelManager scanner = MidarelManager.getInstance(app);
        scanner.onScanned(new ArrayList<ScanBLEResult>(Arrays.asList(kitBeacon(0xEF))));
        assertEquals("附近有优惠", shadowOf(nm.getActiveNotifications()[0].getNotification()).getContentTitle());
        // The notification id is fixed at 10, which the second half of the test looks up directly.
        assertEquals(10, nm.getActiveNotifications()[0].getId());

        // Clearing every notification means anything found under id 10 afterwards can only come
        // from the second scan.
        nm.cancelAll();
        scanner.onScanned(new ArrayList<ScanBLEResult>(Arrays.asList(kitBeacon(0xEF), kitBeacon(0xEE))));
        // Neither the repeated beacon nor the one with a different last uid byte posts id 10 again
        // in the same run.
        assertNull(shadowOf(nm).getNotification(10));
    }
}
