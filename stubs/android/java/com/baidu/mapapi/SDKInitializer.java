/*
 * Stand-in for the Baidu map SDK's initializer (not served): there is no map engine to start.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    private SDKInitializer() {
    }

    public static void initialize(Context context) {
        // no map engine in the stand-in
    }
}
