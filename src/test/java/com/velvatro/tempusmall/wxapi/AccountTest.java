/*
 * Drives the login, register, forgotten-password and logout flows against a MallServer started
 * before each test and stopped after it. The tests read the server's lists (members, smsCodes) and
 * its tokens back to check what the app sent. MyApplication.sUserInfo, the static logged-in
 * member, is cleared in both setUp and tearDown because statics outlive a test. Helpers build an
 * activity, follow the intent it started into the next one, type into fields, click and idle the
 * main looper. Server replies arrive later, so any step that depends on one goes through
 * LoginSupport.waitFor, which polls a condition.
 */
package com.velvatro.tempusmall.wxapi;

import static com.velvatro.tempusmall.wxapi.LoginSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.velvatro.tempusmall.MyApplication;
import com.velvatro.tempusmall.R;
import com.velvatro.tempusmall.login.ForgetPwdActivity;
import com.velvatro.tempusmall.login.RegisterActivity;
import com.velvatro.tempusmall.login.UserDataUtils;
import com.velvatro.tempusmall.model.UserInfo;
import com.zennolio.tool.httputil.DES;
import com.zennolio.tool.model.AccessToken;
import com.zennolio.tool.util.SimpleConfiger;

import mall.MallServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Login, register, forgotten password, the kept login and WeChat/QQ sign-in, from the login screen. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private static final String PHONE = "13912345678";
    private MallServer mall;
    /**
     * Opens the app's config store under the name "com.velvatro". The tests read the stored access
     * token and the kept member from it.
     */
    private final SimpleConfiger config = new SimpleConfiger(RuntimeEnvironment.getApplication(), "com.velvatro");

    @Before
    public void setUp() {
        mall = MallServer.start();
        MyApplication.sUserInfo = null;
    }

    @After
    public void tearDown() {
        mall.stop();
        MyApplication.sUserInfo = null;
    }

    /**
     * setup() runs create, start and resume, so the screen is shown and whatever its onCreate
     * started is under way.
     */
    private static WXEntryActivity loginScreen() {
        return Robolectric.buildActivity(WXEntryActivity.class).setup().get();
    }

    /**
     * Takes the last intent the from activity started, checks that it targets type, and builds
     * that activity with the same intent so its extras reach it. If no activity was started, next
     * is null and the getComponent call throws.
     */
    private static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        // Idling after the click lets handlers it posted run before the next step. Work on other
        // threads is not waited for here; waitFor covers that.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void assertToast(int resId) {
        // Resolves the expected text from the app's string resources, so the check follows the
        // resource rather than a fixed string.
        assertEquals(RuntimeEnvironment.getApplication().getString(resId), ShadowToast.getTextOfLatestToast());
    }

    private void waitForToken() {
        // Polls until the app has stored a non-empty access token. The register tests call this
        // before their first request.
        waitFor(() -> !config.getString(AccessToken.KEY_ACCESS_TOKEN, "").isEmpty());
    }

    /** The code the stand-in "sent" by SMS to mobile. */
    private String sms(String mobile) {
        // Returns the code of the first recorded SMS whose Mobile matches, or null when no code
        // was sent to that number.
        for (JsonElement e : mall.list("smsCodes")) {
            if (e.getAsJsonObject().get("Mobile").getAsString().equals(mobile)) {
                return e.getAsJsonObject().get("Code").getAsString();
            }
        }
        return null;
    }

    /**
     * Used on both the register and the forgotten-password screens, which share these field and
     * button ids.
     */
    private void setPasswords(Activity a, String pwd, String repwd) {
        type(a, R.id.etSetPwd, pwd);
        type(a, R.id.etSetRePwd, repwd);
        click(a, R.id.btnConfirm);
    }

    @Test
    public void newMemberRegistersByPhoneCodeAndPasswordThenLogsIn() {
        WXEntryActivity login = loginScreen();
        click(login, R.id.tvRegister);
        RegisterActivity register = follow(login, RegisterActivity.class);
        waitForToken();
        type(register, R.id.etRegisterPhone, PHONE);
        click(register, R.id.btnSendSMS);
        // The code field is only looked up once the send click's result has come back.
        waitFor(() -> register.findViewById(R.id.etVerCode) != null);
        type(register, R.id.etVerCode, sms(PHONE));
        click(register, R.id.btn_next);
        setPasswords(register, "abc123", "abc123");
        // The success page shows once the server has accepted the password; only then is the new
        // member expected in the server's list.
        waitFor(() -> register.findViewById(R.id.llSuccPage).getVisibility() == View.VISIBLE);
        JsonObject member = MallServer.find(mall.list("members"), "Mobile", PHONE);
        // The test expects the server's record to hold the password exactly as typed.
        assertEquals("abc123", member.get("Password").getAsString());

        click(register, R.id.tvBackLogin);
        // Back-to-login finishes the register screen; the login screen built earlier is still
        // there to use.
        assertTrue(register.isFinishing());
        type(login, R.id.etUserName, PHONE);
        type(login, R.id.etPwd, "abc123");
        click(login, R.id.btnLogin);
        waitFor(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        // A successful login finishes the screen with RESULT_OK and leaves the member in
        // sUserInfo, matched by UserId against the server record.
        assertEquals(member.get("UserId").getAsString(), MyApplication.sUserInfo.getAuthenUserId());
    }

    @Test
    public void loginTellsAnEmptyFieldAndAWrongPassword() {
        WXEntryActivity login = loginScreen();
        click(login, R.id.btnLogin);
        // The empty user name is reported before the password is looked at, and the empty password
        // next; both toasts appear without waiting.
        assertToast(R.string.error_username_null);
        type(login, R.id.etUserName, LoginSupport.SEEDED_USER);
        click(login, R.id.btnLogin);
        assertToast(R.string.error_password_null);
        type(login, R.id.etPwd, "654321");
        click(login, R.id.btnLogin);
        // A wrong password is only detected by the server's reply, so the test polls for the error
        // toast instead of checking it at once.
        waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertNull(MyApplication.sUserInfo);
    }

    @Test
    public void registerChecksPhoneCodeAndPasswords() {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        waitForToken();
        // Seven digits, too short for a phone number.
        type(register, R.id.etRegisterPhone, "1391234");
        click(register, R.id.btnSendSMS);
        assertToast(R.string.phone_error_1);
        type(register, R.id.etRegisterPhone, PHONE);
        click(register, R.id.btnSendSMS);
        waitFor(() -> register.findViewById(R.id.etVerCode) != null);
        // A code that does not match the one sent is refused with phone_error_2, and the flow
        // stays on the code step.
        type(register, R.id.etVerCode, "0");
        click(register, R.id.btn_next);
        assertToast(R.string.phone_error_2);
        type(register, R.id.etVerCode, sms(PHONE));
        click(register, R.id.btn_next);
        // The password checks run in order: an empty first field, then a five-character pair, then
        // two entries that differ. Each step expects its own toast.
        setPasswords(register, "", "abc123");
        assertToast(R.string.set_password_error);
        setPasswords(register, "abc12", "abc12");
        assertToast(R.string.set_password_error_0);
        setPasswords(register, "abc123", "abc124");
        assertToast(R.string.set_password_error_1);
        // None of the refused attempts may have created a member on the server.
        assertNull(MallServer.find(mall.list("members"), "Mobile", PHONE));
    }

    @Test
    public void forgottenPasswordIsResetByPhoneAndCodeAndTheNewOneLogsIn() {
        WXEntryActivity login = loginScreen();
        click(login, R.id.tvFoundAccount);
        ForgetPwdActivity forget = follow(login, ForgetPwdActivity.class);
        // getmAccessToken turns non-null once the screen's token request has returned.
        waitFor(() -> forget.getmAccessToken() != null);
        click(forget, R.id.btnNext);
        assertToast(R.string.tip_not_send_code);
        type(forget, R.id.etFoundAccountPhone, LoginSupport.SEEDED_USER);
        click(forget, R.id.btnSendCode);
        // getVerCode turns non-null after the code was sent. Next with the code field still empty
        // then gives phone_error_empty rather than tip_not_send_code.
        waitFor(() -> forget.getVerCode() != null);
        click(forget, R.id.btnNext);
        assertToast(R.string.phone_error_empty);
        type(forget, R.id.etFoundAccountVerCode, sms(LoginSupport.SEEDED_USER));
        click(forget, R.id.btnNext);
        setPasswords(forget, "new456", "new456");
        waitFor(forget::isFinishing);
        assertToast(R.string.forget_set_pwd_succ);

        // Logs in afresh through the login screen with the new password and expects the seeded
        // member's UserId, 1001.
        UserInfo member = LoginSupport.login(LoginSupport.SEEDED_USER, "new456");
        assertEquals("1001", member.getAuthenUserId());
    }

    @Test
    public void loggedInMemberIsKeptEncryptedAcrossARestart() throws Exception {
        UserInfo member = LoginSupport.loginSeededMember();
        String stored = config.getString(UserInfo.KEY_USER, "");
        assertFalse(stored.contains(member.getAuthenTicket()));
        // The kept member is stored DES-encrypted: its ticket must not appear in the raw stored
        // string, but must appear after decrypting with the app's key.
        assertTrue(DES.decryptDES("YOUR_DES_KEY", stored).contains(member.getAuthenTicket()));

        MyApplication.sUserInfo = null; // the process ends; the next start reads the store
        ((MyApplication) RuntimeEnvironment.getApplication()).onCreate();
        assertNotNull(MyApplication.sUserInfo);
        assertEquals(member.getAuthenTicket(), MyApplication.sUserInfo.getAuthenTicket());
    }

    @Test
    public void logoutEndsTheMembersSessionOnTheServer() {
        UserInfo member = LoginSupport.loginSeededMember();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // A one-element array lets the anonymous listener set a flag the waitFor lambda reads,
        // since captured locals must be effectively final.
        boolean[] out = new boolean[1];
        // as the My tab's exit button calls it; the tab's listener then clears the stored member
        new UserDataUtils(host, new UserDataUtils.ILogoutListener() {
            @Override
            public void successed() {
                out[0] = true;
            }

            @Override
            public void faild() {
            }
        }, true).logout();
        waitFor(() -> out[0]);
        // After logout the server's member record has lost its AuthenTicket, and no token is still
        // tied to a member id.
        assertFalse(MallServer.find(mall.list("members"), "UserId", member.getAuthenUserId()).has("AuthenTicket"));
        assertTrue(mall.tokens.values().stream().allMatch(t -> t.memberId == null));
    }

    @Test
    public void weChatAndQqSignInRunToTheirStandInsAnswers() {
        WXEntryActivity login = loginScreen();
        // Neither app is installed here: WeChat's sendReq answers false and QQ never calls back.
        click(login, R.id.ivWx);
        click(login, R.id.ivQq);
        assertFalse(login.isFinishing());
        // A sign-in the user cancelled in WeChat comes back through this activity and changes nothing.
        Intent cancelled = new Intent(login, WXEntryActivity.class)
                .putExtra("_wxapi_command_type", 1).putExtra("_wxapi_baseresp_errcode", -2);
        // Command type 1 with errcode -2 is delivered to a new login screen as a WeChat response
        // intent; it must not finish that screen.
        assertFalse(Robolectric.buildActivity(WXEntryActivity.class, cancelled).setup().get().isFinishing());
        assertNull(MyApplication.sUserInfo);
    }
}
