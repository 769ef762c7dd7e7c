// Stand-in for the Tencent XG push SDK's service (com.tencent.android.tpush.service), which no
// registry serves. Plain: started, it connects to nothing.
package com.tencent.android.tpush.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class XGPushService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
