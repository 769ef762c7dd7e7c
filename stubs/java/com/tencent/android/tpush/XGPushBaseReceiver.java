// Stand-in for the Tencent XG push SDK's receiver base (com.tencent.android.tpush), which no
// registry serves. Plain, except that a broadcast it receives is handed to the subclass's
// callbacks, so the app's own receiver runs when a run sends it a push:
//   action com.tencent.android.tpush.action.PUSH_MESSAGE, extras "title", "content",
//     "custom_content" (Strings): with an int extra "notification_id" the push was shown as a
//     notification -> onNotifactionShowedResult; without it, it is a text message -> onTextMessage.
//   action com.tencent.android.tpush.action.FEEDBACK, extra "operation" (String) with the int extra
//     "error_code" (default 0): "register" -> onRegisterResult, "unregister" -> onUnregisterResult,
//     "set_tag" / "delete_tag" with the String extra "tag" -> onSetTagResult / onDeleteTagResult,
//     "clicked" -> onNotifactionClickedResult.
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class XGPushBaseReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.tencent.android.tpush.action.PUSH_MESSAGE".equals(action)) {
            if (intent.hasExtra("notification_id")) {
                onNotifactionShowedResult(context, new XGPushShowedResult(intent.getStringExtra("title"),
                        intent.getStringExtra("content"), intent.getStringExtra("custom_content"),
                        intent.getIntExtra("notification_id", 0)));
            } else {
                onTextMessage(context, new XGPushTextMessage());
            }
        } else if ("com.tencent.android.tpush.action.FEEDBACK".equals(action)) {
            String operation = intent.getStringExtra("operation");
            int errorCode = intent.getIntExtra("error_code", 0);
            if ("register".equals(operation)) {
                onRegisterResult(context, errorCode, new XGPushRegisterResult());
            } else if ("unregister".equals(operation)) {
                onUnregisterResult(context, errorCode);
            } else if ("set_tag".equals(operation)) {
                onSetTagResult(context, errorCode, intent.getStringExtra("tag"));
            } else if ("delete_tag".equals(operation)) {
                onDeleteTagResult(context, errorCode, intent.getStringExtra("tag"));
            } else if ("clicked".equals(operation)) {
                onNotifactionClickedResult(context, new XGPushClickedResult());
            }
        }
    }

    public abstract void onRegisterResult(Context context, int errorCode, XGPushRegisterResult registerMessage);

    public abstract void onUnregisterResult(Context context, int errorCode);

    public abstract void onSetTagResult(Context context, int errorCode, String tagName);

    public abstract void onDeleteTagResult(Context context, int errorCode, String tagName);

    public abstract void onTextMessage(Context context, XGPushTextMessage message);

    public abstract void onNotifactionClickedResult(Context context, XGPushClickedResult message);

    public abstract void onNotifactionShowedResult(Context context, XGPushShowedResult message);
}
