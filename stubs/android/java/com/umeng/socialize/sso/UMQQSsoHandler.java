/*
 * Stand-in for Umeng social's QQ SSO handler (com.umeng.socialize, not served).
 */
package com.umeng.socialize.sso;

import android.content.Context;

public class UMQQSsoHandler extends UMSsoHandler {

    public UMQQSsoHandler(Context context, String appId, String appKey) {
    }

    @Override
    public int getRequestCode() {
        return 5657;
    }
}
