/*
 * Stand-in for Smack's SmackConfiguration (org.jivesoftware.smack, see XMPPConnection).
 */
package org.jivesoftware.smack;

public class SmackConfiguration {

    private static int defaultPingInterval = 30 * 60;

    private SmackConfiguration() {
    }

    /** Seconds between keep-alive pings (the stand-in connection never drops, so none are sent). */
    public static void setDefaultPingInterval(int seconds) {
        defaultPingInterval = seconds;
    }

    public static int getDefaultPingInterval() {
        return defaultPingInterval;
    }
}
