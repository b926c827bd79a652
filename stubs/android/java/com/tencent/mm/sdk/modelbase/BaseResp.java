/*
 * Stand-in for the WeChat SDK's answer base (com.tencent.mm.sdk, not served).
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

    public static final int ERR_OK = 0;
    public static final int ERR_COMM = -1;
    public static final int ERR_USER_CANCEL = -2;

    public int errCode;
}
