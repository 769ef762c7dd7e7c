// Stand-in for the WeChat open SDK's response base class (com.tencent.mm.sdk), which no registry
// serves.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_USER_CANCEL = -2;
    }

    public int errCode;
}
