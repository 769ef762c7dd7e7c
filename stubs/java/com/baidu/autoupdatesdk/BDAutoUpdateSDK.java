// Stand-in for the Baidu app-store update SDK (com.baidu.autoupdatesdk), which no registry serves.
// Plain: the check always finds no update and reports itself complete at once.
package com.baidu.autoupdatesdk;

import android.content.Context;

public class BDAutoUpdateSDK {

    public static void uiUpdateAction(Context context, UICheckUpdateCallback callback) {
        callback.onCheckComplete();
    }
}
