// Stand-in for the beacon scanner SDK's manager (com.midarel.cloud), which no registry serves.
// The scanner is a device: plain. Bluetooth is on when the platform's adapter says so; nothing is
// scanned on its own. A run hands in the results one scan round found with onScanned(list), which
// the kit's frames turn into beacons (Beacon.fromScanResult; no cloud here, so no keys: encrypted
// frames are not read); once startService() has run, the registered listener hears each beacon new
// since the last round (onNewBeacon), each one gone since then (onGoneBeacon), and the whole round
// (onUpdateBeacon).
package com.midarel.cloud;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.text.TextUtils;

import com.android.scanner.ScanBLEResult;
import com.midarel.beacon.kit.Beacon;
import com.midarel.beacon.kit.BeaconManagerListener;

import java.util.ArrayList;

public class MidarelManager {

    private static MidarelManager sInstance;

    private final Context mContext;
    private BeaconManagerListener mListener;
    private boolean mStarted;
    private ArrayList<Beacon> mInRange = new ArrayList<Beacon>();

    private MidarelManager(Context context) {
        mContext = context;
    }

    public static synchronized MidarelManager getInstance(Context context) {
        if (sInstance == null || sInstance.mContext != context) {
            sInstance = new MidarelManager(context);
        }
        return sInstance;
    }

    public void setBeaconManagerListener(BeaconManagerListener listener) {
        mListener = listener;
    }

    public boolean isBluetoothEnabled() {
        BluetoothManager manager = (BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter adapter = manager == null ? null : manager.getAdapter();
        return adapter != null && adapter.isEnabled();
    }

    public void setCloudServiceEnable(boolean enable) {
    }

    public void startService() {
        mStarted = true;
    }

    public void onScanned(ArrayList<ScanBLEResult> results) {
        if (!mStarted || mListener == null) {
            return;
        }
        ArrayList<Beacon> found = new ArrayList<Beacon>();
        for (ScanBLEResult result : results) {
            Beacon beacon = Beacon.fromScanResult(result, null);
            if (beacon != null && indexOf(found, beacon) < 0) {
                found.add(beacon);
            }
        }
        for (Beacon beacon : found) {
            if (indexOf(mInRange, beacon) < 0) {
                mListener.onNewBeacon(beacon);
            }
        }
        for (Beacon beacon : mInRange) {
            if (indexOf(found, beacon) < 0) {
                mListener.onGoneBeacon(beacon);
            }
        }
        mInRange = new ArrayList<Beacon>(found);
        mListener.onUpdateBeacon(found);
    }

    private static int indexOf(ArrayList<Beacon> beacons, Beacon beacon) {
        for (int i = 0; i < beacons.size(); i++) {
            if (TextUtils.equals(beacons.get(i).getSerialNumber(), beacon.getSerialNumber())) {
                return i;
            }
        }
        return -1;
    }
}
