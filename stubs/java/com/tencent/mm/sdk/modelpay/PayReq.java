// Stand-in for the WeChat open SDK's pay request (com.tencent.mm.sdk), which no registry serves.
// Sending it reaches no one (see WXAPIFactory): a payment is never reported as made.
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class PayReq extends BaseReq {

    public String appId;
    public String partnerId;
    public String prepayId;
    public String packageValue;
    public String nonceStr;
    public String timeStamp;
    public String sign;
}
