/*
 * Stand-in for Smack's ReconnectionManager (org.jivesoftware.smack, see XMPPConnection). The
 * push service loads it by name so that it hooks itself into new connections; the stand-in
 * connection is local and never drops, so there is nothing to reconnect.
 */
package org.jivesoftware.smack;

public final class ReconnectionManager {

    private ReconnectionManager() {
    }
}
