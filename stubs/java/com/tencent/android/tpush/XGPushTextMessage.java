// Stand-in for the Tencent XG push SDK's text message (com.tencent.android.tpush), which no registry
// serves. The app only logs it, so it carries nothing.
package com.tencent.android.tpush;

public class XGPushTextMessage {

    XGPushTextMessage() {
    }
}
