/*
 * Turns the system's close-system-dialogs broadcast into Home key callbacks on the listener given
 * to the constructor. The broadcast's "reason" extra picks the callback: "homekey" calls
 * onHomePressed and "recentapps" calls onHomeLongPressed. Other actions, a missing reason, or any
 * other reason value, "globalactions" included, call nothing.
 */
package com.velvatro.tempusmall.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zennolio.tool.util.CommUtil;

public class HomeMenuReceiver extends BroadcastReceiver
{
    private final String TAG = "HomeMenuReceiver";

    private OnHomePressedListener mHomePressedListener;

    /**
     * The listener must be non-null by the time a matching reason arrives, because onReceive calls
     * it without a check.
     */
    public HomeMenuReceiver(OnHomePressedListener listener)
    {
        mHomePressedListener = listener;
    }

    public interface OnHomePressedListener
    {
        /**
         * 调用 Home 键
         */
        public void onHomePressed();

        /**
         * 调用最近任务键
         */
        public void onHomeLongPressed();
    }

    private final String SYSTEM_DIALOG_REASON_KEY = "reason";// 系统保留
    private final String SYSTEM_DIALOG_REASON_GLOBAL_ACTIONS = "globalactions";// 全局事件
    private final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";// 长按 Home 键
    private final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";// 短按 Home 键

    @Override
    public void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();

        CommUtil.logD(TAG, "action");

        // 系统广播
        if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS))
        {
            String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
            // A close-dialogs broadcast that has no reason extra is ignored.
            if (reason != null)
            {
                if (reason.equals(SYSTEM_DIALOG_REASON_HOME_KEY))
                {
                    // 短按 Home 键
                    mHomePressedListener.onHomePressed();
                }
                else if (reason.equals(SYSTEM_DIALOG_REASON_RECENT_APPS))
                {
                    // 长按 Home 键
                    mHomePressedListener.onHomeLongPressed();
                }
            }
        }
    }
}
