// Stand-in for the WeChat open SDK's API handle (com.tencent.mm.sdk), which no registry serves.
// See WXAPIFactory for what the stand-in does.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {

    boolean registerApp(String appId);

    boolean sendReq(BaseReq req);

    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
