/*
 * Stand-in for Umeng social's status codes (com.umeng.socialize, not served).
 */
package com.umeng.socialize.bean;

public class StatusCode {
    public static final int ST_CODE_SUCCESSED = 200;
    public static final int ST_CODE_ERROR_CANCEL = 40000;
    public static final int ST_CODE_SDK_NO_OAUTH = -101;

    private StatusCode() {
    }
}
