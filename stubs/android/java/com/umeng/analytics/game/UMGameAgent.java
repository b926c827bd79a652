/*
 * Stand-in for Umeng game analytics (com.umeng.analytics, not served): there is no analytics
 * service here, so page and session reports are dropped.
 */
package com.umeng.analytics.game;

import android.content.Context;

public class UMGameAgent {

    private UMGameAgent() {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
