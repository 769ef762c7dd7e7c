/*
 * Shows and edits the signed-in member's profile: real name, phone, QQ and email. init wires the
 * page head's right button to saveMessage and then calls doBusiness. doBusiness fetches the member
 * with parameters from getRequestMap and copies any non-empty values into the fields through
 * updateUI. getRequestMap also stores the current user and, inside the token callback, the access
 * token; saveMessage later reads both fields to build its post. A save that passes validation
 * posts all four values and closes the screen on success, while every failure callback only
 * dismisses the dialog and leaves the user's edits in place.
 */
package com.velvatro.tempusmall.my;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.velvatro.tempusmall.MyApplication;
import com.velvatro.tempusmall.R;
import com.velvatro.tempusmall.controller.AccessTokenControl;
import com.velvatro.tempusmall.model.MeberInfo;
import com.velvatro.tempusmall.model.UserInfo;
import com.umeng.analytics.MobclickAgent;
import com.zennolio.tool.BaseActivity;
import com.zennolio.tool.JSONUtils;
import com.zennolio.tool.httputil.HttpRequest;
import com.zennolio.tool.model.AccessToken;
import com.zennolio.tool.model.ICheckApi;
import com.zennolio.tool.util.CommUtil;
import com.zennolio.tool.util.CustomURL;
import com.zennolio.tool.util.MyToast;
import com.zennolio.tool.util.PageHead;

import java.util.HashMap;
import java.util.Map;

/**
 * 描述：我的信息
 */
public class MyMessageActivity extends BaseActivity {

    private static final String TAG = "MyMessageActivity";

    private EditText etRealName;
    private TextView tvUserName;
    private EditText etPhone;
    private EditText etQQ;
    private EditText etEmail;
    private AccessToken mAccessToken;
    private TextView tvMyMessageTitle;
    private UserInfo mUserInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // findView looks up ids from this layout, so the layout must be set before those lookups
        // happen.
        setContentView(R.layout.activity_my_message);
        super.onCreate(savedInstanceState);
        CommUtil.logD(TAG, "onCreate");
    }

    @Override
    protected void onResume() {
        super.onResume();
        CommUtil.logD(TAG, "onResume");
        // Paired with MobclickAgent.onPause in onPause so the analytics library can time the
        // period this page is in front.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        CommUtil.logD(TAG, "onPause");
        MobclickAgent.onPause(this);
    }

    @Override
    public void getExtra() {
        CommUtil.logD(TAG, "getExtra");
    }

    @Override
    public void findView() {
        CommUtil.logD(TAG, "findView");
        tvMyMessageTitle = (TextView) findViewById(R.id.tvMyMessageTitle);
        tvUserName = (TextView) findViewById(R.id.tvUserName);
        etRealName = (EditText) findViewById(R.id.etRealName);
        etPhone = (EditText) findViewById(R.id.etPhone);
        etQQ = (EditText) findViewById(R.id.etQQ);
        etEmail = (EditText) findViewById(R.id.etEmail);
    }

    @Override
    public void init() {
        CommUtil.logD(TAG, "init");
        // Two request helpers: mHttpRequest serves the quiet profile load, and mHttpRequestWithDlg
        // serves the save, whose callbacks all call dismissDlg.
        mHttpRequest = getHttpRequest();
        mHttpRequestWithDlg = getHttpRequest("");

        mPageHead = getPageHead(this, new PageHead.OnPageHeadClickListener() {
            @Override
            public void onRightClick() {
                saveMessage();
            }
        });
        mPageHead.setTitleText(R.string.label_item_gr_info);
        mPageHead.setRightName(R.string.save, R.drawable.transparent, R.color.black);
        // Runs last in init, after both request helpers are assigned, because doBusiness uses
        // mHttpRequest.
        doBusiness();
    }

    /**
     * Checks the fields in a fixed order (real name, phone, QQ, email) and stops at the first
     * problem with a toast, so one tap shows only one message. The phone needs at least 11
     * characters after trimming: "1380013" (7 characters) is rejected, an 11-digit number passes,
     * and longer input is not cut off.
     */
    protected void saveMessage() {
        final String realName = etRealName.getText().toString().trim();
        if (TextUtils.isEmpty(realName)) {
            MyToast.showToastDefault(MyMessageActivity.this, R.string.plear_write_realname);
        } else {
            String phone = etPhone.getText().toString().trim();
            if (TextUtils.isEmpty(phone)) {
                MyToast.showToastDefault(MyMessageActivity.this, R.string.plear_write_phone);
            } else if (phone.length() < 11) {
                CommUtil.showToast(MyMessageActivity.this, R.string.plear_write_phone_1);
            } else {
                String qq = etQQ.getText().toString().trim();
                if (TextUtils.isEmpty(qq)) {
                    MyToast.showToastDefault(MyMessageActivity.this, R.string.plear_write_qq);
                } else {
                    String email = etEmail.getText().toString().trim();
                    if (TextUtils.isEmpty(email)) {
                        MyToast.showToastDefault(MyMessageActivity.this, R.string.plear_write_email);
                    } else {
                        // Six entries go in, so the map grows past its initial capacity of 2.
                        // Without a stored user, userId is sent as an empty string.
                        Map<String, Object> params = new HashMap<String, Object>(2);
                        if (mUserInfo != null) {
                            params.put("userId", mUserInfo.getAuthenUserId());
                        } else {
                            params.put("userId", "");
                            CommUtil.logV(TAG, "Not logged in");
                        }
                        params.put("email", email);
                        params.put("mobile", phone);
                        params.put("qq", qq);
                        params.put("realName", realName);
                        // mAccessToken is set only by the token callback in getRequestMap, so a
                        // save relies on that callback having run since the screen opened.
                        params.put("accessToken", mAccessToken.getAccessToken());

                        mHttpRequestWithDlg.postHttpRequest(CustomURL.POST_API_ACCOUNT_SAVEMEMBER, params, new HttpRequest.ResponseListener() {
                            @Override
                            public void serviceError(int errorCode) {
                                mHttpRequestWithDlg.dismissDlg();
                            }

                            @Override
                            public void responseSuccessed(String result) {
                                mHttpRequestWithDlg.dismissDlg();
                                MyToast.showToastDefault(MyMessageActivity.this, R.string.meber_message_modify_suc);
                                // Only success closes the screen; the other callbacks leave the
                                // form open for another try.
                                CommUtil.finishActivity(MyMessageActivity.this);
                            }

                            @Override
                            public void responseError(int errorCode) {
                                mHttpRequestWithDlg.dismissDlg();
                            }

                            @Override
                            public void resolveDataError(Exception e) {
                                mHttpRequestWithDlg.dismissDlg();
                            }

                            @Override
                            public void noNetWorkError() {
                                mHttpRequestWithDlg.dismissDlg();
                            }
                        });
                    }
                }
            }
        }
    }

    private void doBusiness() {
        // Passing null is fine because getRequestMap ignores its argument. All failure callbacks
        // are empty, so on any error the fields keep their layout defaults.
        mHttpRequest.getMethodRequest(CustomURL.GET_MEMBER, getRequestMap(null),new HttpRequest.ResponseListener() {
            @Override
            public void serviceError(int errorCode) {
            }
            @Override
            public void responseSuccessed(String result) {
                MeberInfo meberInfo = JSONUtils.getObject(result, MeberInfo.class);
                updateUI(meberInfo);
            }

            @Override
            public void responseError(int errorCode) {
            }
            @Override
            public void resolveDataError(Exception e) {
            }

            @Override
            public void noNetWorkError() {
            }
        });


    }

    /**
     * Each field is overwritten only when the server value is non-empty, so a missing value keeps
     * whatever the view already held, and a null result changes nothing. The username fills both
     * the formatted title and the read-only name label.
     */
    private void updateUI(MeberInfo meberInfo) {
        if (meberInfo != null) {
            if (!TextUtils.isEmpty(meberInfo.getUsername())) {
                tvMyMessageTitle.setText(String.format(getString(R.string.mymessage_title), meberInfo.getUsername()));
                tvUserName.setText(meberInfo.getUsername());
            }
            if (!TextUtils.isEmpty(meberInfo.getName())) {
                etRealName.setText(meberInfo.getName());
            }
            if (!TextUtils.isEmpty(meberInfo.getMobile())) {
                etPhone.setText(meberInfo.getMobile());
            }
            if (!TextUtils.isEmpty(meberInfo.getQQ())) {
                etQQ.setText(meberInfo.getQQ());
            }
            if (!TextUtils.isEmpty(meberInfo.getEmail())) {
                etEmail.setText(meberInfo.getEmail());
            }
        }
    }

    @Override
    public void setListener() {
        CommUtil.logD(TAG, "setListener");
    }

    @Override
    public Map<String, Object> getRequestMap(TypeNum info) {
        // This method has side effects: it records the current user in mUserInfo and, once the
        // token arrives, mAccessToken, and saveMessage reads both. The map is returned at once and
        // filled by the callback; with no user it stays empty, though the token is still stored.
        final UserInfo userInfo = MyApplication.sUserInfo;
        mUserInfo = userInfo;
        final Map<String, Object> params = new HashMap<String, Object>(2);

        new AccessTokenControl(this, new ICheckApi() {
            @Override
            public void checkApi(AccessToken token) {
                mAccessToken = token;
                if (userInfo != null) {
                    params.put("userId", userInfo.getAuthenUserId());
                    params.put("accessToken", token.getAccessToken());
                }
            }
        });
        return params;
    }

}
