/*
 * Extends HttpRequest with a loading FilterDialog that is shown before each GET, POST or file
 * upload. The dialog text comes from the constructor, showDlg(String) or setDlgText. An empty
 * string selects the loading resource in the constructors and in showDlg(String), and a null text
 * means no dialog. The dialog is built once and reused, with its title updated on every show.
 * dismissDlg drops the reference so the next show builds a new one, and a close reported by the
 * dialog is forwarded to an OnCloseWindowListener.
 */
package com.zennolio.tool.httputil;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvatro.tempusmall.R;
import com.zennolio.tool.dialog.FilterDialog;
import com.zennolio.tool.util.CommUtil;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;

/**
 * 带Dialog请求
 */
public class HttpRequestWithDlg extends HttpRequest implements FilterDialog.OnCloseDialogListener {

    private static final String TAG = "HttpRequestWithDlg";

    /** 对话框等待的文本 */
    private String mDlgText;
    /** 是否有设置dlg */
    private boolean hasSetDlg = false;
    /** 主界面 */
    private Activity mActivity;
    /** 对话框 */
    private FilterDialog mDialog;
    /**
     * Receives closeWidow whenever the dialog reports a close through closeDialog.
     */
    private OnCloseWindowListener mOnCloseWindowListener;
    private FilterDialog.DialogFlingLisener dialogFlingLisener;

    public HttpRequestWithDlg(Activity activity, String dlgText) {
        super(activity);
        if (dlgText == null) {
            mDlgText = null;
        } else if (dlgText.equals("")) {// 使用默认的文本提示
            mDlgText = activity.getResources().getString(R.string.loading);
        } else {
            mDlgText = dlgText;
        }
        mActivity = activity;

    }

    public HttpRequestWithDlg(Activity activity, String dlgText, FilterDialog.DialogFlingLisener dialogFlingLisener) {
        super(activity);
        if (dlgText == null) {
            mDlgText = null;
        } else if (dlgText.equals("")) {// 使用默认的文本提示
            mDlgText = activity.getResources().getString(R.string.loading);
        } else {
            mDlgText = dlgText;
        }
        mActivity = activity;
        this.dialogFlingLisener = dialogFlingLisener;

    }

    /**
     * This constructor leaves mDlgText null, so showDlg shows nothing until text is set through
     * showDlg(String) or setDlgText.
     */
    public HttpRequestWithDlg(Activity context) {
        super(context);
        mActivity = context;

    }

    /**
     * 关闭对话框
     */
    public void dismissDlg() {
        // Clearing mDialog makes the next showDlg build a fresh dialog through getLoadingDialog
        // instead of reusing this one.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    @Override
    public void getMethodRequest(String url, Map<String, Object> params, ResponseListener
            responseListener) {
        // The dialog is shown before the network check, so it also appears for requests that end
        // in noNetWorkError.
        showDlg();
        super.getMethodRequest(url, params, responseListener);
    }

    public void postHttpRequest(String url, Map<String, Object> params, ResponseListener
            responseListener) {
        showDlg();
        // A null params becomes an empty map because PostMethodRequest's token step writes into
        // the map.
        PostMethodRequest(url, params == null ? new HashMap<String, Object>() : params,
                responseListener);
    }

    /**
     * 显示对话框，传入空字符 "" 时使用默认的文本提示
     */
    public HttpRequestWithDlg showDlg(String dlgText) {
        if (dlgText == null) {
            mDlgText = null;
        } else if (dlgText.equals("")) {// 使用默认的文本提示
            mDlgText = mActivity.getResources().getString(R.string.loading);
        } else {
            mDlgText = dlgText;
        }
        showDlg();
        return this;
    }

    /**
     * 设置对话框等待的文本，只在下一次显示对话框时使用
     *
     * @param dlgText
     * @return
     */
    public HttpRequestWithDlg setDlgText(String dlgText) {
        mDlgText = dlgText;
        // hasSetDlg marks the text as one-shot; showDlg resets it after the text has been used
        // once.
        hasSetDlg = true;
        return this;
    }

    /**
     * 
     * 设置对话框等待的文本，id
     * @param msgrId
     * @return
     */
    public HttpRequestWithDlg setDlgText(int msgrId) {
        String text_s = mActivity.getResources().getString(msgrId);
        return setDlgText(text_s);
    }


    private void showDlg() {
        // A null or empty text skips the dialog entirely and leaves mDialog as it was.
        if (!TextUtils.isEmpty(mDlgText)) {
            if (mDialog == null) {
                mDialog = getLoadingDialog(mActivity, mDlgText);
            } else {
                // A reused dialog is shown again and its title view is replaced with the current
                // text.
                mDialog.show();
                ((TextView) mDialog.getWindow().findViewById(R.id.tvLoadingTitle)).setText(mDlgText);
            }
            mDialog.setOnCloseDialogListener(this);
            // After one-shot text is used, mDlgText becomes "". Because that is empty, later
            // requests show no dialog until new text is set; "" only maps to the loading default
            // in the constructors and in showDlg(String).
            if (hasSetDlg) {
                mDlgText = ""; // 设置的文本只使用一次
                hasSetDlg = false;
            }
        }
    }

    public void postFile(String url, List<NameValuePair> values, Map<String, File> files, ResponseListener
            responseListener) {
        showDlg();
        // mDialog is still null if no dialog has been built yet, and that null is passed on to
        // HttpRequest.postFile.
        super.postFile(url, values, files, mDialog, responseListener);
    }

    public void getHttpRequest(String url, Map<String, Object> params,
            ResponseListener responseListener) {
        getMethodRequest(url, params, responseListener);
    }

    private FilterDialog getLoadingDialog(Context context, String title) {
        FilterDialog adLoading = new FilterDialog(context, R.style.MDialog);
        adLoading.setCanceledOnTouchOutside(false);
        adLoading.show(); // 放到 show 后面才好
        Window window = adLoading.getWindow();// 获得窗口
        window.setContentView(R.layout.loading_dialog);

        ImageView ivAnim = (ImageView) window.findViewById(R.id.iv_anim);
        final AnimationDrawable animDraw = (AnimationDrawable) ivAnim.getBackground();
        // Starting the animation is posted to the view's queue instead of being started directly
        // during dialog setup.
        ivAnim.post(new Runnable() {

            @Override
            public void run() {
                CommUtil.logD(TAG, "start anim.");
                animDraw.start();
            }
        });

        if (!TextUtils.isEmpty(title)) {
            TextView tvLoadingTitle = (TextView) window.findViewById(R.id.tvLoadingTitle);
            tvLoadingTitle.setText(title);
        }
        if (dialogFlingLisener != null) {
            adLoading.setDialogFlingLisener(dialogFlingLisener);
        }

        return adLoading;
    }

    public interface OnCloseWindowListener {

        void closeWidow();
    }

    public void setOnCloseWindowListener(OnCloseWindowListener listener) {
        mOnCloseWindowListener = listener;
    }

    /**
     * FilterDialog calls this as the OnCloseDialogListener registered in showDlg; it does nothing
     * unless setOnCloseWindowListener was called.
     */
    @Override
    public void closeDialog() {
        if (mOnCloseWindowListener != null) {
            mOnCloseWindowListener.closeWidow();
        }
    }


}
