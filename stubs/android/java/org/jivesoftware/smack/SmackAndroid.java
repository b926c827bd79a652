/*
 * Stand-in for aSmack's SmackAndroid (org.jivesoftware.smack, see XMPPConnection): the real one
 * sets up DNS lookup and a network receiver, which the local stand-in connection doesn't need.
 */
package org.jivesoftware.smack;

import android.content.Context;

public class SmackAndroid {

    private static SmackAndroid instance;

    private SmackAndroid() {
    }

    public static synchronized SmackAndroid init(Context context) {
        if (instance == null) {
            instance = new SmackAndroid();
        }
        return instance;
    }
}
