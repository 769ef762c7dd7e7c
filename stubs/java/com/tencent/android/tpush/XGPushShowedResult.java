// Stand-in for the Tencent XG push SDK's shown-notification result (com.tencent.android.tpush),
// which no registry serves. Made by XGPushBaseReceiver from a received push.
package com.tencent.android.tpush;

public class XGPushShowedResult {

    private final String mTitle;
    private final String mContent;
    private final String mCustomContent;
    private final int mNotifactionId;

    XGPushShowedResult(String title, String content, String customContent, int notifactionId) {
        mTitle = title;
        mContent = content;
        mCustomContent = customContent;
        mNotifactionId = notifactionId;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getContent() {
        return mContent;
    }

    public String getCustomContent() {
        return mCustomContent;
    }

    public int getNotifactionId() {
        return mNotifactionId;
    }
}
