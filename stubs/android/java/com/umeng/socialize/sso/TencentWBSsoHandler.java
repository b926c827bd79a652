/*
 * Stand-in for Umeng social's Tencent Weibo SSO handler (com.umeng.socialize, not served).
 */
package com.umeng.socialize.sso;

public class TencentWBSsoHandler extends UMSsoHandler {

    @Override
    public int getRequestCode() {
        return 5659;
    }
}
