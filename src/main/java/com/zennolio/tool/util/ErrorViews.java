/*
 * Shows one shared error overlay inside a given parent layout and switches it between three
 * panels: a tappable network-failure panel, a no-connection panel that opens the system settings,
 * and an empty-data panel with an optional image and button. Every show method first calls init,
 * which runs the caller's optional callback. On first use only, init also inflates the overlay and
 * adds it to the parent, and later calls reuse that same view. Each show method makes its own
 * panel visible and hides the other two, while hideError hides the whole overlay without removing
 * it.
 */
package com.zennolio.tool.util;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvatro.tempusmall.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

/**
 * 各种error界面
 */
public class ErrorViews {
    /**
     * Public numeric result codes. The value of each ERROR_ constant equals the number in its
     * name, while ERRRO_1 is -1 and SUCCESS is 0.
     */
    public static final int ERRRO_1 = -1;
    public static final int SUCCESS = 0;
    public static final int ERROR_40001 = 40001;
    public static final int ERROR_40002 = 40002;
    public static final int ERROR_40003 = 40003;
    public static final int ERROR_40004 = 40004;
    public static final int ERROR_40005 = 40005;
    public static final int ERROR_40006 = 40006;
    public static final int ERROR_40007 = 40007;
    public static final int ERROR_40008 = 40008;
    public static final int ERROR_40009 = 40009;
    public static final int ERROR_40010 = 40010;
    public static final int ERROR_40011 = 40011;
    public static final int ERROR_40012 = 40012;
    public static final int ERROR_40100 = 40100;
    public static final int ERROR_40101 = 40101;
    public static final int ERROR_40200 = 40200;
    public static final int ERROR_40201 = 40201;
    public static final int ERROR_40202 = 40202;
    public static final int ERROR_40203 = 40203;
    public static final int ERROR_40204 = 40204;
    public static final int ERROR_40300 = 40300;
    public static final int ERROR_40301 = 40301;
    public static final int ERROR_40302 = 40302;
    public static final int ERROR_40303 = 40303;
    public static final int ERROR_40304 = 40304;
    public static final int ERROR_40305 = 40305;
    public static final int ERROR_40306 = 40306;
    public static final int ERROR_40307 = 40307;
    public static final int ERROR_40308 = 40308;
    public static final int ERROR_40309 = 40309;
    public static final int ERROR_40319 = 40319;
    public static final int ERROR_40398 = 40398;
    public static final int ERROR_40399 = 40399;
    public static final int ERROR_40999 = 40999;
    public static final int ERROR_41000 = 41000;
    public static final int ERROR_50000 = 50000;
    public static final int ERROR_51000 = 51000;

    /**
     * The inflated overlay is added to this container in init, so it must be non-null before the
     * first show call.
     */
    private ViewGroup mVGParent = null;//显示布局

    private Activity mActivity = null;
    /**
     * Holds a color resource id, not a color value, and init resolves it through
     * getResources().getColor. The value -1 means the layout's own background is kept.
     */
    private int mResColor = -1;
    /**
     * Stays null until the first show call inflates it. After that the same view is reused, so
     * panel and image visibility set by one call carry over into the next unless that call resets
     * them.
     */
    private View mvError = null;

    /**
     * Only stores its arguments; nothing is inflated or added to the parent until a show method
     * runs.
     */
    public ErrorViews(Activity activity, ViewGroup parent, int bgColor) {
        mVGParent = parent;
        mActivity = activity;
        mResColor = bgColor;
    }

    /**
     * 隐藏
     */
    public void hideError() {
        // Before any show call there is no overlay, so this does nothing. It hides rather than
        // removes, and the next show call makes the same view visible again.
        if (mvError != null) {
            mvError.setVisibility(View.GONE);
        }
    }

    /**
     * 网络错误
     */
    public void networkError(final IReloadDataListener listener, ICallBack callBack) {
        // init must come first, because on the first call it creates mvError, which the next line
        // dereferences.
        init(callBack);
        mvError.setVisibility(View.VISIBLE);

        // setOnClickListener replaces any listener set by an earlier call, so only the latest
        // reload listener fires. A null listener makes the tap do nothing.
        mvError.findViewById(R.id.llWarnNetworkError).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                if (listener != null) {
                    listener.onReload();
                }
            }
        });
        // Exactly one panel is left visible; the other two are hidden in case an earlier call
        // showed them.
        mvError.findViewById(R.id.llWarnNetworkError).setVisibility(View.VISIBLE);
        mvError.findViewById(R.id.llWarnDataNull).setVisibility(View.GONE);
        mvError.findViewById(R.id.llWarnNoNetwork).setVisibility(View.GONE);
    }

    /**
     * 无网络
     */
    public void noNetwork(ICallBack callBack) {
        init(callBack);
        mvError.setVisibility(View.VISIBLE);
        // Both the check button and the whole panel open the system settings screen through
        // CommUtil.startActivity, using the activity given to the constructor.
        mvError.findViewById(R.id.btn_warn_no_network_check).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSEventTrace.onClickEvent(view);
                CommUtil.startActivity(mActivity, new Intent(android.provider.Settings.ACTION_SETTINGS));
            }
        });
        mvError.findViewById(R.id.llWarnNoNetwork).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                CommUtil.startActivity(mActivity, new Intent(android.provider.Settings.ACTION_SETTINGS));
            }
        });
        mvError.findViewById(R.id.llWarnNetworkError).setVisibility(View.GONE);
        mvError.findViewById(R.id.llWarnDataNull).setVisibility(View.GONE);
        mvError.findViewById(R.id.llWarnNoNetwork).setVisibility(View.VISIBLE);
    }

    /**
     * 数据为空
     */
    public void dataNull(String error_msg, ICallBack callBack) {
        init(callBack);
        mvError.setVisibility(View.VISIBLE);

        View view = mvError.findViewById(R.id.llWarnDataNull);
        view.setVisibility(View.VISIBLE);

        TextView tvWarn = (TextView) view.findViewById(R.id.tvWarnContent);
        // The button is hidden because this variant takes no reload listener. The image is not
        // touched, so it keeps whatever visibility an earlier call left, for example hidden after
        // dataNullNoImg.
        view.findViewById(R.id.btnDataNull).setVisibility(View.GONE);


        // TextUtils.isEmpty is true for both null and zero-length text, so either falls back to
        // the data_null string; any other message is shown as given.
        if (TextUtils.isEmpty(error_msg)) {
            tvWarn.setText(R.string.data_null);
        } else {
            tvWarn.setText(error_msg);
        }
        mvError.findViewById(R.id.llWarnNetworkError).setVisibility(View.GONE);
        mvError.findViewById(R.id.llWarnNoNetwork).setVisibility(View.GONE);
    }

    /**
     * 数据为空
     */
    public void dataNull(String error_msg, final String btn_text, final int resid_null,
                         final IReloadDataListener listener, ICallBack callBack) {
        init(callBack);
        mvError.setVisibility(View.VISIBLE);
        View view = mvError.findViewById(R.id.llWarnDataNull);
        view.setVisibility(View.VISIBLE);
        TextView tvWarn = (TextView) view.findViewById(R.id.tvWarnContent);
        if (TextUtils.isEmpty(error_msg)) {
            tvWarn.setText(R.string.data_null);
        } else {
            tvWarn.setText(error_msg);
        }
        // The image is always made visible here, undoing dataNullNoImg. A resid_null of 0 keeps
        // the current drawable, which is either the layout's default or the one a previous call
        // set.
        ImageView ivDataNull = (ImageView) view.findViewById(R.id.ivDataNull);
        ivDataNull.setVisibility(View.VISIBLE);
        if (resid_null != 0) {
            ivDataNull.setImageResource(resid_null);
        }
        Button btnDataNull = (Button) view.findViewById(R.id.btnDataNull);
        // The button appears only when a listener is given, labelled with btn_text. Without a
        // listener it is hidden and btn_text is ignored.
        if (listener != null) {
            btnDataNull.setVisibility(View.VISIBLE);
            btnDataNull.setText(btn_text);
            btnDataNull.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View clickedView) {
                    NBSEventTrace.onClickEvent(clickedView);
                    if (listener != null) {
                        listener.onReload();
                    }
                }
            });
        } else {
            btnDataNull.setVisibility(View.GONE);
        }
        mvError.findViewById(R.id.llWarnNetworkError).setVisibility(View.GONE);
        mvError.findViewById(R.id.llWarnNoNetwork).setVisibility(View.GONE);
    }

    /**
     * 数据为空
     */
    public void dataNullNoImg(String error_msg, ICallBack callBack) {
        init(callBack);
        mvError.setVisibility(View.VISIBLE);

        View view = mvError.findViewById(R.id.llWarnDataNull);
        view.setVisibility(View.VISIBLE);
        TextView tvWarn = (TextView) view.findViewById(R.id.tvWarnContent);
        // Unlike both dataNull variants, this hides the image, and it sets error_msg with no
        // fallback to the data_null string.
        View mIvDataNull = view.findViewById(R.id.ivDataNull);
        mIvDataNull.setVisibility(View.GONE);
        view.findViewById(R.id.btnDataNull).setVisibility(View.GONE);
        tvWarn.setText(error_msg);
        mvError.findViewById(R.id.llWarnNetworkError).setVisibility(View.GONE);
        mvError.findViewById(R.id.llWarnNoNetwork).setVisibility(View.GONE);
    }

/*-----------------------------------------------------
 * private method
 -------------------------------------------------------*/

    private void init(ICallBack callBack) {
        // The callback runs on every show call, before the overlay exists on the first one, so it
        // must not rely on mvError.
        if (callBack != null) {
            callBack.callBack();
        }
        if (mvError == null) {
            // Inflating with attachToRoot false lets the parent's layout params apply, and the
            // view is then added explicitly on the next line. Inflation and addView happen once
            // per ErrorViews instance.
            mvError = mActivity.getLayoutInflater().inflate(R.layout.layout_error_views, mVGParent, false);
            mVGParent.addView(mvError);
            mvError.setVisibility(View.VISIBLE);
            // The background is applied only at first inflation, so later calls cannot change it.
            if (mResColor != -1) {
                mvError.setBackgroundColor(mActivity.getResources().getColor(mResColor));
            }
        }
    }

    /**
     * Hook run at the start of every show method, before the overlay is created or updated.
     */
    public interface ICallBack {
        void callBack();
    }

    /**
     * Invoked when the user taps the network-error panel or the empty-data button.
     */
    public interface IReloadDataListener {
        abstract void onReload();
    }
}
