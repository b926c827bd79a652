/*
 * Stand-in for aSmack's PingFailedListener (org.jivesoftware.smackx, see
 * org.jivesoftware.smack.XMPPConnection).
 */
package org.jivesoftware.smackx.ping;

public interface PingFailedListener {
    void pingFailed();
}
