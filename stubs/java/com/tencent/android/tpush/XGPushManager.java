// Stand-in for the Tencent XG push SDK's manager (com.tencent.android.tpush), which no registry
// serves. Plain: there is no push server here, so registering and unregistering reach no one and
// the callback is never told.
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushManager {

    public static void registerPush(Context context, String account, XGIOperateCallback callback) {
    }

    public static void unregisterPush(Context context) {
    }
}
