// Part of the stand-in for the mall's API server (see MallServer): accounts. SMS codes are made
// and kept here (list "smsCodes": Mobile, Type = the app's ctype, Code) and printed, never sent; the app gets
// each one encrypted with its session, as it decrypts it. Register, login, logout, password reset,
// third-party sign-in (WeChat/QQ openId) and the member's own details.
package mall;

import java.security.SecureRandom;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class AccountApi {
    private AccountApi() {
    }

    private static final SecureRandom RANDOM = new SecureRandom();

    static void register(MallServer m) {
        m.route("Account/SendSMSCode", AccountApi::sendSmsCode);
        m.route("Account/Register", AccountApi::signUp);
        m.route("Account/Login", AccountApi::login);
        m.route("Account/Logout", AccountApi::logout);
        m.route("Account/ResetPassword", AccountApi::resetPassword);
        m.route("Account/ThirdPartyBind", AccountApi::thirdPartyBind);
        m.route("Member/Get", AccountApi::get);
    }

    /** mobile, ctype ("1" register, "2" reset) -> the new code, DES-encrypted with the caller's session. */
    static Object sendSmsCode(Req r) throws Exception {
        String mobile = r.str("mobile");
        String type = r.str("ctype");
        if (!mobile.matches("\\d{11}")) {
            return MallServer.error(40021, "手机号码格式不正确");
        }
        boolean known = byMobile(r, mobile) != null;
        if ("1".equals(type) && known) {
            return MallServer.error(40022, "该手机号已注册");
        }
        if ("2".equals(type) && !known) {
            return MallServer.error(40023, "该手机号未注册");
        }
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        JsonArray codes = r.list("smsCodes");
        JsonObject old = sms(r, mobile, type);
        if (old != null) {
            codes.remove(old);
        }
        JsonObject sms = new JsonObject();
        sms.addProperty("Mobile", mobile);
        sms.addProperty("Type", type);
        sms.addProperty("Code", code);
        codes.add(sms);
        System.out.println("SMS " + mobile + ": " + code);
        return MallServer.ok(r.encrypt(code));
    }

    /** username = DES(phone), password = DES(pwd), code, accountType -> the new member's UserId. */
    static Object signUp(Req r) throws Exception {
        String phone = plain(r, "username");
        String password = plain(r, "password");
        if (byMobile(r, phone) != null) {
            return MallServer.error(40022, "该手机号已注册");
        }
        useCode(r, phone, "1");
        JsonObject m = newMember(r, phone);
        m.addProperty("Username", phone);
        m.addProperty("Password", password);
        m.addProperty("DisplayName", phone);
        m.addProperty("Mobile", phone);
        return MallServer.ok(m.get("UserId"));
    }

    /** username = DES(name or phone), password = DES(pwd) -> UserInfo; the token now belongs to the member. */
    static Object login(Req r) throws Exception {
        String name = plain(r, "username");
        String password = plain(r, "password");
        JsonObject m = r.find("members", "Username", name);
        if (m == null) {
            m = byMobile(r, name);
        }
        if (m == null || !m.has("Password") || !m.get("Password").getAsString().equals(password)) {
            return MallServer.error(40011, "用户名或密码错误");
        }
        return MallServer.ok(signIn(r, m));
    }

    /** userId -> the member's ticket is dropped and no token belongs to them any more. */
    static Object logout(Req r) {
        JsonObject m = r.needMember();
        m.remove("AuthenTicket");
        String id = m.get("UserId").getAsString();
        for (MallServer.Token t : r.mall.tokens.values()) {
            if (id.equals(t.memberId)) {
                t.memberId = null;
            }
        }
        return MallServer.ok(true);
    }

    /** mobile, password = DES(pwd), code (ctype "2") -> the member's password is the new one. */
    static Object resetPassword(Req r) throws Exception {
        String mobile = r.str("mobile");
        String password = plain(r, "password");
        JsonObject m = byMobile(r, mobile);
        if (m == null) {
            return MallServer.error(40023, "该手机号未注册");
        }
        useCode(r, mobile, "2");
        m.addProperty("Password", password);
        return MallServer.ok(true);
    }

    /**
     * openIdType ("QQ"/"Weixin"), openId, nickname, avatar, gender, province, city -> UserInfo of
     * the member bound to that openId, made on its first sign-in.
     */
    static Object thirdPartyBind(Req r) {
        String type = r.str("openIdType");
        String openId = r.str("openId");
        if (type.isEmpty() || openId.isEmpty()) {
            return MallServer.error(40024, "参数错误");
        }
        JsonObject m = null;
        for (JsonElement e : r.list("members")) {
            JsonObject ids = e.getAsJsonObject().getAsJsonObject("OpenIds");
            if (ids != null && ids.has(type) && ids.get(type).getAsString().equals(openId)) {
                m = e.getAsJsonObject();
            }
        }
        if (m == null) {
            m = newMember(r, "");
            m.addProperty("Username", type + "_" + openId);
            JsonObject ids = new JsonObject();
            ids.addProperty(type, openId);
            m.add("OpenIds", ids);
        }
        m.addProperty("DisplayName", r.str("nickname"));
        m.addProperty("Avatar", r.str("avatar"));
        return MallServer.ok(signIn(r, m));
    }

    /** userId -> MeberInfo. */
    static Object get(Req r) {
        JsonObject m = r.needMember();
        JsonObject o = new JsonObject();
        for (String k : new String[] {"Avatar", "Username", "Name", "Mobile", "QQ", "Email", "Balance", "Consumption"}) {
            o.add(k, m.get(k));
        }
        return MallServer.ok(o);
    }

    private static JsonObject signIn(Req r, JsonObject m) {
        String ticket = MallServer.hex32();
        m.addProperty("AuthenTicket", ticket);
        r.token.memberId = m.get("UserId").getAsString();
        JsonObject u = new JsonObject();
        u.addProperty("AuthenTicket", ticket);
        u.add("AuthenUserId", m.get("UserId"));
        u.addProperty("Timestamp", MallServer.now());
        for (String k : new String[] {"DisplayName", "Avatar", "Mobile", "Email", "Name", "QQ", "Username", "Balance",
                "Consumption"}) {
            u.add(k, m.get(k));
        }
        return u;
    }

    private static JsonObject newMember(Req r, String mobile) {
        JsonObject m = new JsonObject();
        m.addProperty("UserId", r.mall.newId());
        m.addProperty("Name", "");
        m.addProperty("Mobile", mobile);
        m.addProperty("Email", "");
        m.addProperty("QQ", "");
        m.addProperty("Avatar", "");
        m.addProperty("Grade", "普通会员");
        m.addProperty("Balance", 0.0);
        m.addProperty("Consumption", 0.0);
        m.addProperty("Points", 0);
        m.addProperty("AvailablePoints", 0);
        for (String k : new String[] {"Addresses", "Favorites", "History", "Messages", "PointRecords", "Recharges",
                "Coupons", "Cart", "Orders"}) {
            m.add(k, new JsonArray());
        }
        r.list("members").add(m);
        return m;
    }

    private static JsonObject byMobile(Req r, String mobile) {
        return mobile.isEmpty() ? null : r.find("members", "Mobile", mobile);
    }

    private static JsonObject sms(Req r, String mobile, String type) {
        for (JsonElement e : r.list("smsCodes")) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("Mobile").getAsString().equals(mobile) && o.get("Type").getAsString().equals(type)) {
                return o;
            }
        }
        return null;
    }

    /** The code parameter must be the one last sent to mobile for type; it is used up. */
    private static void useCode(Req r, String mobile, String type) {
        JsonObject sms = sms(r, mobile, type);
        if (sms == null || !sms.get("Code").getAsString().equals(r.str("code"))) {
            throw new MallServer.Fail(40025, "验证码错误");
        }
        r.list("smsCodes").remove(sms);
    }

    /** A parameter the app DES-encrypted with its session, decrypted. */
    private static String plain(Req r, String name) {
        try {
            return r.decrypt(r.str(name));
        } catch (Exception e) {
            throw new MallServer.Fail(40024, "参数错误");
        }
    }
}
