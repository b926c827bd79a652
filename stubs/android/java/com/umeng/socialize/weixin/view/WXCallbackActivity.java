/*
 * Stand-in for Umeng social's WeChat callback activity (com.umeng.socialize.weixin, not
 * served). WeChat starts it with its answer; WeChat is not here, so it just closes.
 */
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
