// Stand-in for the Tencent XG push SDK's register result (com.tencent.android.tpush), which no registry
// serves. The app only logs it, so it carries nothing.
package com.tencent.android.tpush;

public class XGPushRegisterResult {

    XGPushRegisterResult() {
    }
}
