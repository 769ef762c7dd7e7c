/*
 * Lets a user who forgot their password choose a new one and posts it to the reset-password
 * endpoint. In init() the hosting ForgetPwdActivity supplies the phone number, the verification
 * code and the request helper. An AccessTokenControl callback stores the access token, whose
 * session key and secret later encrypt the password. Pressing confirm runs isConfirm(), which
 * checks both fields and sends the request only when they match. A successful response shows a
 * toast and finishes the activity.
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

public class RestPwdFragment extends BaseFragment implements View.OnClickListener {

    private EditText etSetPwd;
    private EditText etSetRePwd;
    private static final String TAG = "RestPwdFragment";
    private View vMain;
    /**
     * Minimum length, counted after trimming, that both fields must reach: "abc123" (6) passes,
     * while "abc12" (5) shows set_password_error_0.
     */
    private static final int PWD_LENGTH = 6;
    private String mPhone;
    private HttpRequestWithDlg mHttpRequestWithDlg;
    private String mVerCode;
    /**
     * Set asynchronously by the AccessTokenControl callback in init() and read by isConfirm() when
     * the request is built.
     */
    protected AccessToken mAccessToken;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // vMain is assigned before the base implementation runs, so it is already set for anything
        // the base class does during that call.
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
        // These casts tie the fragment to ForgetPwdActivity; under any other host activity they
        // throw ClassCastException.
        mPhone = ((ForgetPwdActivity) getActivity()).getPhone();
        mVerCode = ((ForgetPwdActivity) getActivity()).getVerCode();
        mHttpRequestWithDlg = ((ForgetPwdActivity) getActivity()).getHttpRequest("");
        new AccessTokenControl(getActivity(), new ICheckApi() {
            @Override
            public void checkApi(AccessToken accessToken) {
                mAccessToken = accessToken;
            }
        });
    }

    @Override
    public void setListener() {
        vMain.findViewById(R.id.btnConfirm).setOnClickListener(this);
    }

    /**
     * Runs three checks in order: both fields non-empty, both at least PWD_LENGTH, then equal.
     * Each failed check shows its own toast and returns false. Returns true only when the request
     * has been sent, and onClick ignores the result.
     */
    private boolean isConfirm() {
        boolean flag = false;
        String pwd = etSetPwd.getText().toString().trim();
        String repwd = etSetRePwd.getText().toString().trim();

        // Because the values are trimmed, input made only of spaces counts as empty here.
        if (!TextUtils.isEmpty(pwd) && !TextUtils.isEmpty(repwd)) {
            if (pwd.length() >= PWD_LENGTH && repwd.length() >= PWD_LENGTH) {
                if (!pwd.equals(repwd)) {
                    MyToast.showToastDefault(getActivity(), R.string.set_password_error_1);
                } else {
                    flag = true;

                    Map<String, Object> params = new HashMap<>();
                    try {
                        params.put("mobile", mPhone);
                        // Only the password is encrypted, using the token's session key and
                        // secret. The mobile number is sent as it stands, and the plain repwd is
                        // replaced by its encrypted form.
                        repwd = DES.encryptDES(mAccessToken.getSessionKey(), 9, repwd, mAccessToken.getSessionSecret(), 17);
                        params.put("password", repwd);
                    } catch (Exception e) {
                        CommUtil.logE(TAG, " " + e);
                    }

                    // The code and the token are added outside the try block, so they are put into
                    // the map whether or not encryption succeeds.
                    params.put("code", mVerCode);
                    params.put("accessToken", mAccessToken.getAccessToken());

                    // Every failure callback only dismisses the progress dialog and shows nothing
                    // of its own.
                    mHttpRequestWithDlg.postHttpRequest(CustomURL.POST_API_ACCOUNT_RESETPASSWORD, params, new HttpRequest.ResponseListener() {
                        @Override
                        public void serviceError(int responseCode) {
                            mHttpRequestWithDlg.dismissDlg();
                        }

                        @Override
                        public void responseSuccessed(String result) {
                            mHttpRequestWithDlg.dismissDlg();
                            CommUtil.logD(TAG, "result=" + result);
                            MyToast.showToastDefault(getActivity(), R.string.forget_set_pwd_succ);
                            // Finishing the activity ends the forgot-password flow once the reset
                            // succeeds.
                            CommUtil.finishActivity(getActivity());
                        }

                        @Override
                        public void responseError(int errorcode) {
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
                isConfirm();
                break;
        }

    }

}
