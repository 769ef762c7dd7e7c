// Stand-in for the WeChat open SDK's factory (com.tencent.mm.sdk), which no registry serves.
// WeChat sign-in, share and pay: plain. WeChat is not installed here, so registerApp and sendReq
// return false and no request reaches anyone; a payment is never reported as made: a pay answer
// without an errcode is ERR_USER_CANCEL (-2, unpaid).
// handleIntent hands a response on only when a run gives one, as WeChat would, by starting the
// handler's activity with these extras (otherwise it hands nothing and returns false):
//   "_wxapi_command_type"         int: 1 = sign-in (SendAuth.Resp), 2 = share (SendMessageToWX.Resp),
//                                 5 = pay (PayResp)
//   "_wxapi_baseresp_errcode"     int: BaseResp.errCode (0 = ErrCode.ERR_OK; by default, ERR_OK for
//                                 sign-in and share, ERR_USER_CANCEL for pay)
//   "_wxapi_sendauth_resp_token"  String: the sign-in code (SendAuth.Resp.code)
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelpay.PayResp;

public class WXAPIFactory {

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, false);
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return false;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                return false;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                BaseResp resp;
                switch (intent == null ? 0 : intent.getIntExtra("_wxapi_command_type", 0)) {
                    case 1:
                        SendAuth.Resp authResp = new SendAuth.Resp();
                        authResp.code = intent.getStringExtra("_wxapi_sendauth_resp_token");
                        resp = authResp;
                        break;
                    case 2:
                        resp = new SendMessageToWX.Resp();
                        break;
                    case 5:
                        resp = new PayResp();
                        break;
                    default:
                        return false;
                }
                resp.errCode = intent.getIntExtra("_wxapi_baseresp_errcode",
                        resp instanceof PayResp ? BaseResp.ErrCode.ERR_USER_CANCEL : BaseResp.ErrCode.ERR_OK);
                handler.onResp(resp);
                return true;
            }
        };
    }
}
