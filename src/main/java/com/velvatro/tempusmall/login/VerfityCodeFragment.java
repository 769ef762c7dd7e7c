/*
 * Handles the SMS-code step of registration and its resend countdown. init() stores the access
 * token, starts a 60-second countdown, focuses the code field, shows the keyboard and disables the
 * resend button. A Timer posts MSG_TIMER each second to mHandler, which handles messages on the
 * thread that built the fragment. Each message decrements mDurTime and updates the button label.
 * At zero it cancels the timer, restores the resend label and makes the button clickable again.
 * Resend posts a new SMS request and stores the decrypted code in RegisterActivity. Next compares
 * the typed code with that stored code before moving on to setting a password.
 */
package com.velvatro.tempusmall.login;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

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
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("HandlerLeak")
public class VerfityCodeFragment extends BaseFragment implements View.OnClickListener {

    private EditText etVerCode;
    private Button btnVerCode;
    private Button btn_next;

    private static final String TAG = "VerfityCodeFragment";
    private View vMain;
    private TimerTask mTimerTask = null;
    private Timer mTimer = null;
    private static final int MSG_TIMER = 0x101;
    /**
     * Seconds left in the countdown; initTimer sets it to 60 and each tick lowers it by one.
     */
    private int mDurTime = 0;
    private TextView tvVerCodeError;
    protected AccessToken mAccessToken;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        vMain = inflater.inflate(R.layout.fragment_register_verification_code, container, false);
        super.onCreateView(inflater, container, savedInstanceState);
        return vMain;
    }

    /**
     * Reuses any Timer or TimerTask that is still set and creates them otherwise. It then
     * schedules with zero delay and a 1000 ms period. The first tick comes at once and shows 59.
     * The 60th tick shows 0, and the 61st cancels the timer.
     */
    private void initTimer() {
        if (mTimer == null) {
            mTimer = new Timer();
        }

        if (mTimerTask == null) {
            mTimerTask = new TimerTask() {
                @Override
                public void run() {
                    mHandler.sendEmptyMessage(MSG_TIMER);
                }
            };
        }

        mDurTime = 60;
        mTimer.schedule(mTimerTask, 0, 1 * 1000);
    }

    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case MSG_TIMER:
                    CommUtil.logD(TAG, "mDurTime=" + mDurTime);
                    // While time remains, count down and show the remaining seconds. Once mDurTime
                    // reaches 0, stop the timer and allow a resend.
                    if (mDurTime >= 1) {
                        mDurTime--;
                        btnVerCode.setText(String.format(btnVerCode.getResources().getString(R.string.register_restart_send_djs), mDurTime));
                    } else {
                        cancelTimer();
                        btnVerCode.setClickable(true);
                    }
                    break;
            }
        }
    };

    /**
     * Both fields are set to null because a cancelled Timer or TimerTask cannot be scheduled
     * again; initTimer then builds fresh ones.
     */
    private void cancelTimer() {
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }

        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        // onClick compares the button text against this same label to decide whether to restart
        // the countdown.
        btnVerCode.setText(R.string.register_restart_send);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the ticks so no further MSG_TIMER updates target the button after the fragment is
        // destroyed.
        cancelTimer();
    }

    @Override
    public void show() {

    }

    @Override
    public void findView() {
        etVerCode = (EditText) vMain.findViewById(R.id.etVerCode);
        btnVerCode = (Button) vMain.findViewById(R.id.btnVerCode);
        tvVerCodeError = (TextView) vMain.findViewById(R.id.tvVerCodeError);
        btn_next = (Button) vMain.findViewById(R.id.btn_next);
    }

    @Override
    public void init() {
        new AccessTokenControl(getActivity(), new ICheckApi() {
            @Override
            public void checkApi(AccessToken accessToken) {
                mAccessToken = accessToken;
            }
        });
        tvVerCodeError.setVisibility(View.GONE);

        initTimer();
        etVerCode.requestFocus();
        CommUtil.showSoftInput(getActivity());
        // The resend button stays disabled until the countdown reaches zero and the handler
        // re-enables it.
        btnVerCode.setClickable(false);
    }

    @Override
    public void setListener() {
        btn_next.setOnClickListener(this);
        btnVerCode.setOnClickListener(this);
    }

    private void jumpIntoSetPwd() {
        String vercode = etVerCode.getText().toString().trim();
        // Compares the trimmed input with the code stored in RegisterActivity; empty input always
        // takes the error path.
        if (!TextUtils.isEmpty(vercode) && ((RegisterActivity) getActivity()).getVerCode().equals(vercode)) {
            ((RegisterActivity) getActivity()).intoSetPwd();
        } else {
            MyToast.showToastDefault(getActivity(), R.string.phone_error_2);
        }
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()) {
            case R.id.btnVerCode:
                // The SMS request is always sent. The countdown restarts only when the label shows
                // the resend text, which cancelTimer sets after a countdown ends.
                retryVerCode();
                if (btnVerCode.getText().equals(getResources().getString(R.string.register_restart_send))) {
                    initTimer();
                }
                break;
            case R.id.btn_next:
                jumpIntoSetPwd();
                break;
        }
    }


    private void retryVerCode() {
        final String phone = ((RegisterActivity) getActivity()).getPhone();
        final HttpRequestWithDlg httpRequestWithDlg = ((RegisterActivity) getActivity()).getHttpRequest("");
        Map<String, Object> params = new HashMap<String, Object>(1);
        params.put("mobile", phone);
        // Uses the token stored by the init() callback.
        params.put("accessToken", mAccessToken.getAccessToken());
        params.put("ctype", "1");

        httpRequestWithDlg.postHttpRequest(CustomURL.POST_API_ACCOUNT_SENDSMSCODE, params, new HttpRequest.ResponseListener() {
            @Override
            public void serviceError(int responseCode) {
                httpRequestWithDlg.dismissDlg();
            }

            @Override
            public void responseSuccessed(String result) {
                httpRequestWithDlg.dismissDlg();
                // The response body is the encrypted code. It is decrypted with the session key
                // and secret and stored through setVerCode for jumpIntoSetPwd to compare. An empty
                // body leaves the earlier code in place.
                if (!TextUtils.isEmpty(result)) {
                    try {
                        ((RegisterActivity) getActivity()).setVerCode(DES.decryptDES(mAccessToken.getSessionKey(), 9, result, mAccessToken.getSessionSecret(), 17));
                    } catch (Exception e) {
                        CommUtil.logE(TAG, e.toString());
                    }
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
}
