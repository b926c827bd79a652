/*
 * Stand-in for Umeng social's Sina Weibo SSO handler (com.umeng.socialize, not served).
 */
package com.umeng.socialize.sso;

public class SinaSsoHandler extends UMSsoHandler {

    @Override
    public int getRequestCode() {
        return 5650;
    }
}
