// Stand-in for the WeChat open SDK's pay response (com.tencent.mm.sdk), which no registry serves.
// WeChat hands it to the app's wxapi.WXPayEntryActivity (see WXAPIFactory).
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseResp;

public class PayResp extends BaseResp {
}
