/*
 * Stand-in for Smack's ConnectionListener (org.jivesoftware.smack, see XMPPConnection).
 */
package org.jivesoftware.smack;

public interface ConnectionListener {
    void connectionClosed();

    void connectionClosedOnError(Exception e);

    void reconnectingIn(int seconds);

    void reconnectionSuccessful();

    void reconnectionFailed(Exception e);
}
