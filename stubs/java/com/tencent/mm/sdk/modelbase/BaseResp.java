// Stand-in for the WeChat SDK's com.tencent.mm.sdk.modelbase.BaseResp: the base of every answer
// WeChat hands back to the app, with its result code.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_USER_CANCEL = -2;
    }

    public int errCode;
    public String transaction;
}
