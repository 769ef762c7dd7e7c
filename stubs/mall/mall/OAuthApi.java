// Part of the stand-in for the mall's API server (see MallServer): the OAuth handshake that
// controller/AppControl and controller/AccessTokenControl make before any other call.
package mall;

import com.google.gson.JsonObject;

final class OAuthApi {
    private OAuthApi() {
    }

    static void register(MallServer m) {
        m.open("OAuth/GetApp", OAuthApi::getApp);
        m.open("OAuth/AccessToken", OAuthApi::accessToken);
    }

    /** deviceId, deviceType, channel, ver -> the app's AppId and AppSecret. */
    static Object getApp(Req r) {
        return MallServer.ok(r.mall.data.getAsJsonObject("app"));
    }

    /** randstr, signature = md5(randstr + AppSecret + timestamp), timestamp, appId -> a token. */
    static Object accessToken(Req r) {
        JsonObject app = r.mall.data.getAsJsonObject("app");
        String sign = MallServer.md5(r.str("randstr") + app.get("AppSecret").getAsString() + r.str("timestamp"));
        if (!app.get("AppId").getAsString().equals(r.str("appId"))) {
            return MallServer.error(40002, "AppId不存在");
        }
        if (r.str("randstr").isEmpty() || r.str("timestamp").isEmpty() || !sign.equals(r.str("signature"))) {
            return MallServer.error(40003, "签名错误");
        }
        MallServer.Token t = r.mall.issueToken();
        JsonObject o = new JsonObject();
        o.addProperty("AccessToken", t.accessToken);
        o.addProperty("ExpiresIn", t.expiresIn);
        o.addProperty("SessionKey", t.sessionKey);
        o.addProperty("SessionSecret", t.sessionSecret);
        return MallServer.ok(o);
    }
}
