// Stand-in for the QQ Connect SDK's entry point (com.tencent.tauth), which no registry serves.
// QQ sign-in and share: plain. QQ is not installed here and its answers would come back only
// through Tencent.onActivityResultData, which the app never calls: no listener is ever told.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class Tencent {

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public void login(Activity activity, String scope, IUiListener listener) {
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
    }
}
