// Stand-in for the Baidu location SDK's client (com.baidu.location), which no registry serves.
// Location is a device: plain. It finds nothing by default (the app's not-located path). A run
// gives it a fix with LocationClient.setLocation(new BDLocation(new Address(...))); from then on
// start() hands that fix to the registered listeners on the main thread.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

public class LocationClient {

    private static BDLocation sLocation;

    private final ArrayList<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
    private boolean mStarted;

    public LocationClient(Context context) {
    }

    public static void setLocation(BDLocation location) {
        sLocation = location;
    }

    public void registerLocationListener(BDLocationListener listener) {
        mListeners.add(listener);
    }

    public void start() {
        mStarted = true;
        final BDLocation location = sLocation;
        if (location == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mStarted) {
                    for (BDLocationListener listener : new ArrayList<BDLocationListener>(mListeners)) {
                        listener.onReceiveLocation(location);
                    }
                }
            }
        });
    }

    public void stop() {
        mStarted = false;
    }
}
