/*
 * Handles Tencent XG push callbacks, and most of them only log. When the SDK reports a shown
 * notification, startNotification reads "type", "value" and "name" from the push's custom JSON
 * content and increments a push counter kept through CommUtil. It then picks a target activity
 * from MyApplication.sAppOpen, the login state in MyApplication.sUserInfo and the type. It posts
 * its own notification under the push's notification id, with the counter in the title and a
 * PendingIntent that opens that target.
 */
package com.velvatro.tempusmall.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;

import com.velvatro.tempusmall.MainActivity;
import com.velvatro.tempusmall.MallMessagesActivity;
import com.velvatro.tempusmall.MyApplication;
import com.velvatro.tempusmall.R;
import com.velvatro.tempusmall.category.CategoryResultActivity;
import com.velvatro.tempusmall.model.UserInfo;
import com.velvatro.tempusmall.product.ProductActivity;
import com.velvatro.tempusmall.wxapi.WXEntryActivity;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;
import com.zennolio.tool.JSONUtils;
import com.zennolio.tool.util.CommUtil;

import org.json.JSONException;

public class XgReceiver extends XGPushBaseReceiver {

    private static final String TAG = "XgReceiver";
    public static final String KEY_PUSH_NUM = "com.cncn.ticketagent.receiver.KEY_PUSH_NUM";

    @Override
    public void onDeleteTagResult(Context context, int errorCode, String tagName) {
        CommUtil.logD(TAG, "onDeleteTagResult(" + context + "," + errorCode + "," + tagName + ")");
    }

    @Override
    public void onNotifactionClickedResult(Context context,
            XGPushClickedResult message) {
        CommUtil.logD(TAG, "onNotifactionClickedResult(" + context + "," + message + ")");

    }

    @Override
    public void onNotifactionShowedResult(Context context,
            XGPushShowedResult message) {
        CommUtil.logD(TAG, "onNotifactionShowedResult(" + context + "," + message + ")");
        // Each shown push is rebuilt into this receiver's own notification, so this is the only
        // callback here that does more than log.
        startNotification(context, message);
    }
    /**
     * Logged in means sUserInfo is set and both its authentication ticket and user id are
     * non-empty.
     */
    private boolean isLogin() {
        UserInfo userInfo = MyApplication.sUserInfo;
        if (userInfo == null || TextUtils.isEmpty(userInfo.getAuthenTicket()) || TextUtils.isEmpty(userInfo.getAuthenUserId())) {
            return false;
        }
        return true;
    }

    private  void startNotification(Context context, XGPushShowedResult xgPushShowedResult) {
        if (context == null || xgPushShowedResult == null) {
            return;
        }
        // These start empty, so missing content or a JSON error leaves the type empty and, for an
        // open app with a logged-in user, routes to the message list.
        String type = "", value = "", name = "";
        String pushContent = xgPushShowedResult.getCustomContent();
        CommUtil.logD(TAG, "pushContent is " + pushContent);
        if (pushContent != null && pushContent.length() > 0) {
            try {
                // The content string is parsed again for each key, so a malformed string throws at
                // the first parse and all three values stay empty.
                type = JSONUtils.getString("type", NBSJSONObjectInstrumentation.init(pushContent), "");
                value = JSONUtils.getString("value", NBSJSONObjectInstrumentation.init(pushContent), "");
                name = JSONUtils.getString("name", NBSJSONObjectInstrumentation.init(pushContent), "");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The counter is read, incremented and stored before the target is chosen, so every shown
        // push counts. For example, a stored 2 becomes 3, and 3 appears in the title.
        int pushNum = CommUtil.getPushNum(context);
        pushNum++;
        CommUtil.setPushNum(context, pushNum);
        Intent intent = null;
        // The target is checked in this order: app not open opens MainActivity with the TAG extra,
        // not logged in opens WXEntryActivity, and an empty type opens the message list (MallMessagesActivity).
        // Otherwise the type selects the page, and an unknown type also opens the message list.
        if (!MyApplication.sAppOpen) {
            intent = new Intent(context, MainActivity.class);
            intent.putExtra(TAG, TAG);
        } else if(!isLogin()) {
            intent = new Intent(context, WXEntryActivity.class);
        } else if (!TextUtils.isEmpty(type)){
            if (TextUtils.equals(type, "100")) {
                intent = new Intent(context, CategoryResultActivity.class);
                intent.putExtra("category_id", value);
                if (TextUtils.isEmpty(name)) {
                    intent.putExtra("category_name", context.getString(R.string.common_product_list));
                } else {
                    intent.putExtra("category_name", name);
                }
            } else if (TextUtils.equals(type, "101")) {
                intent = new Intent(context, CategoryResultActivity.class);
                // An empty value passes isDigitsOnly but fails parseInt, and so does a digit
                // string too large for an int. Both are logged, and the result page then opens
                // without a brandId extra.
                if (TextUtils.isDigitsOnly(value)) {
                    try {
                        intent.putExtra("brandId", Integer.parseInt(value));
                    } catch (NumberFormatException e) {
                        CommUtil.logE(TAG, "openBrand() brandId is error");
                    }
                } else {
                    CommUtil.logE(TAG, "openBrand() brandId is error");
                }
            } else if (TextUtils.equals(type, "102")) {
                intent = new Intent(context, ProductActivity.class);
                intent.putExtra("id", value);
            } else if (TextUtils.equals(type, "103")) {
                intent = new Intent(context, CategoryResultActivity.class);
                intent.putExtra("topicId", value);
                intent.putExtra("list_type", CategoryResultActivity.ListType.Topic);
                if (TextUtils.isEmpty(name)) {
                    intent.putExtra("category_name", context.getString(R.string.common_topic_products));
                } else {
                    intent.putExtra("category_name", name);
                }
            } else if (TextUtils.equals(type, "104")) {
                if (!value.contains("http")) {
                    value = "http://" + value;
                }
                Uri uri = Uri.parse(value);
                intent = new Intent(Intent.ACTION_VIEW, uri);
            } else {
                intent = new Intent(context, MallMessagesActivity.class);
            }

        } else {
            intent = new Intent(context, MallMessagesActivity.class);
        }
        // NEW_TASK is needed because the activity is started from a receiver context rather than
        // an activity. CLEAR_TOP with SINGLE_TOP reuses an existing instance of the target instead
        // of stacking a new one.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // The request code is the notification id and the flag is FLAG_UPDATE_CURRENT. So each
        // notification id keeps its own PendingIntent, and only a push with the same id replaces
        // its extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, xgPushShowedResult.getNotifactionId(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        // The stored count is formatted into the resource string and wrapped in parentheses. With
        // a count of 3, the title becomes the push title followed by "(…3…)".
        String firstTitle = "(" + String.format(context.getString(R.string.notification_content_text_head), pushNum) + ")";
        String tickText = xgPushShowedResult.getTitle() + firstTitle;
        long when = System.currentTimeMillis();

        Notification notification = new Notification(R.drawable.ic_launcher, tickText, when);
        notification.setLatestEventInfo(context, xgPushShowedResult.getTitle() + firstTitle,
                xgPushShowedResult.getContent(), pendingIntent);
        notification.flags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_SHOW_LIGHTS;
        notification.defaults = Notification.DEFAULT_ALL;

        // 设置提示铃声
        notification.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
        // Android reads this pattern as alternating wait and vibrate times in milliseconds: wait
        // 1000, vibrate 1000, wait 1000, vibrate 1000.
        long[] vibrate = new long[] { 1000, 1000, 1000, 1000 };
        notification.vibrate = vibrate;
        notification.ledARGB = Color.GREEN;
        notification.ledOffMS = 0;
        notification.ledOnMS = 1;
        // Posting under the push's own id matches the PendingIntent request code, so a later push
        // with the same id replaces both the notification and its extras.
        notificationManager.notify(xgPushShowedResult.getNotifactionId(), notification);
    }

    /**
     * The registration, tag, text-message and unregister results are only logged, and errorCode is
     * never acted on.
     */
    @Override
    public void onRegisterResult(Context context, int errorCode,
            XGPushRegisterResult registerMessage) {
        CommUtil.logD(TAG, "onRegisterResult(" + context + "," + errorCode + "," + registerMessage + ")");

    }

    @Override
    public void onSetTagResult(Context context, int errorCode, String tagName) {
        CommUtil.logD(TAG, "onSetTagResult(" + context + "," + errorCode + "," + tagName + ")");

    }

    @Override
    public void onTextMessage(Context context, XGPushTextMessage message) {
        CommUtil.logD(TAG, "onTextMessage(" + context + "," + message + ")");

    }

    @Override
    public void onUnregisterResult(Context context, int errorCode) {
        CommUtil.logD(TAG, "onUnregisterResult(" + context + "," + errorCode + ")");

    }

}
