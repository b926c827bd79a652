/*
 * Stand-in for Umeng social's SSO handler base (com.umeng.socialize, not served). No platform
 * client is installed here, so nothing is ever authorized.
 */
package com.umeng.socialize.sso;

import android.content.Intent;

import com.umeng.socialize.bean.SocializeConfig;

public abstract class UMSsoHandler {

    /** The request code the handler is found under in SocializeConfig. */
    public abstract int getRequestCode();

    /** Adds the handler to the (process-wide) config. */
    public void addToSocialSDK() {
        SocializeConfig.getSocializeConfig().setSsoHandler(this);
    }

    public boolean isClientInstalled() {
        return false;
    }

    /** The platform's answer to an authorization; there is none to take here. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
