/*
 * Checks a new password during registration, then registers the account. isPwdConfirm() runs the
 * same three checks as the reset screen. Only after it passes does onClick hide the keyboard and
 * call submitPwd(). submitPwd() fetches an access token through AccessTokenControl. Inside that
 * callback it reads the phone and verification code from the hosting RegisterActivity, encrypts
 * the password and phone with the token's session key and secret, and posts to the register
 * endpoint. On success it calls registerSucc() on the activity if the fragment is still attached.
 */
package com.velvatro.tempusmall.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.velvatro.tempusmall.R;
import com.velvatro.tempusmall.controller.AccessTokenControl;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.zennolio.tool.BaseFragment;
import com.zennolio.tool.httputil.DES;
import com.zennolio.tool.httputil.HttpRequest;
import com.zennolio.tool.httputil.HttpRequestWithDlg;
import com.zennolio.tool.model.AccessToken;
import com.zennolio.tool.model.ICheckApi;
import com.zennolio.tool.util.CommUtil;
import com.zennolio.tool.util.CustomURL;
import com.zennolio.tool.util.MyToast;

import java.util.HashMap;
import java.util.Map;

public class SetPwdFragment extends BaseFragment implements View.OnClickListener {

    private EditText etSetPwd;
    private EditText etSetRePwd;
    private static final String TAG = "SetPwdFragment";
    private View vMain;
    /**
     * Minimum trimmed length for both password fields; a 6-character entry passes and a
     * 5-character one shows set_password_error_0.
     */
    private static int PWD_LENGTH = 6;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        vMain = inflater.inflate(R.layout.fragment_register_set_pwd, container, false);
        super.onCreateView(inflater, container, savedInstanceState);
        return vMain;
    }

    @Override
    public void show() {

    }

    @Override
    public void findView() {
        etSetPwd = (EditText) vMain.findViewById(R.id.etSetPwd);
        etSetRePwd = (EditText) vMain.findViewById(R.id.etSetRePwd);

    }

    @Override
    public void init() {
        etSetPwd.setFocusable(true);
    }

    @Override
    public void setListener() {
        vMain.findViewById(R.id.btnConfirm).setOnClickListener(this);
    }

    /**
     * Returns true only when both trimmed fields are non-empty, at least PWD_LENGTH long and
     * equal. Each failing check shows a different toast.
     */
    private boolean isPwdConfirm() {
        boolean flag = false;
        String pwd = etSetPwd.getText().toString().trim();
        String repwd = etSetRePwd.getText().toString().trim();

        if (!TextUtils.isEmpty(pwd) && !TextUtils.isEmpty(repwd)) {
            if (pwd.length() >= PWD_LENGTH && repwd.length() >= PWD_LENGTH) {
                if (!pwd.equals(repwd)) {
                    MyToast.showToastDefault(getActivity(), R.string.set_password_error_1);
                } else {
                    flag = true;
                }
            } else {
                MyToast.showToastDefault(getActivity(), R.string.set_password_error_0);
            }
        } else {
            MyToast.showToastDefault(getActivity(), R.string.set_password_error);
        }
        return flag;
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);

        switch (v.getId()) {
            case R.id.btnConfirm:
                // Submission happens only on a true result, so an invalid entry never reaches the
                // network.
                if (isPwdConfirm()) {
                    CommUtil.hideSoftInput(getActivity());
                    submitPwd();
                }
                break;
        }

    }

    private void submitPwd() {
        // A token is obtained on each submission, and all request building happens inside the
        // callback, once the token is available.
        new AccessTokenControl(getActivity(), new ICheckApi() {
            @Override
            public void checkApi(AccessToken accessToken) {
                // getActivity() is cast to RegisterActivity, so this fragment depends on that host
                // for the request helper, the phone and the code.
                final HttpRequestWithDlg httpRequestWithDlg = ((RegisterActivity) getActivity()).getHttpRequest("");
                // The capacity hint is 3, but five entries go in; HashMap grows as needed.
                Map<String, Object> params = new HashMap<String, Object>(3);
                params.put("accessToken", accessToken.getAccessToken());
                params.put("accountType", 2);
                params.put("code", ((RegisterActivity) getActivity()).getVerCode());

                String pwd = etSetPwd.getText().toString().trim();
                try {
                    // The password and the phone number, sent as username, are encrypted with the
                    // same session key and secret. If either call throws, the exception is only
                    // logged.
                    pwd = DES.encryptDES(accessToken.getSessionKey(), 9, pwd, accessToken.getSessionSecret(), 17);
                    params.put("password", pwd);

                    String phone = ((RegisterActivity) getActivity()).getPhone();
                    phone = DES.encryptDES(accessToken.getSessionKey(), 9, phone, accessToken.getSessionSecret(), 17);
                    params.put("username", phone);

                } catch (Exception e) {
                    CommUtil.logD(TAG, "e=" + e);
                }
                httpRequestWithDlg.postHttpRequest(CustomURL.POST_API_ACCOUNT_REGISTER, params, new HttpRequest.ResponseListener() {
                    @Override
                    public void serviceError(int responseCode) {
                        httpRequestWithDlg.dismissDlg();
                    }

                    @Override
                    public void responseSuccessed(String result) {
                        httpRequestWithDlg.dismissDlg();
                        CommUtil.logD(TAG, "result=" + result);

                        // The response can arrive after the fragment is detached, when
                        // getActivity() returns null; the check skips registerSucc() in that case.
                        RegisterActivity activity = (RegisterActivity) getActivity();
                        if (activity != null) {
                            activity.registerSucc();
                        }

                    }

                    @Override
                    public void responseError(int errorcode) {
                        httpRequestWithDlg.dismissDlg();
                    }

                    @Override
                    public void resolveDataError(Exception e) {
                        httpRequestWithDlg.dismissDlg();
                    }

                    @Override
                    public void noNetWorkError() {
                        httpRequestWithDlg.dismissDlg();
                    }
                });
            }
        });
    }
}
