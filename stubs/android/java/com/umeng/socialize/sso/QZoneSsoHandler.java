/*
 * Stand-in for Umeng social's QZone SSO handler (com.umeng.socialize, not served).
 */
package com.umeng.socialize.sso;

import android.content.Context;

public class QZoneSsoHandler extends UMSsoHandler {

    public QZoneSsoHandler(Context context, String appId, String appKey) {
    }

    @Override
    public int getRequestCode() {
        return 5658;
    }
}
