/*
 * Stand-in for aSmack's PingManager (org.jivesoftware.smackx, see
 * org.jivesoftware.smack.XMPPConnection): the "server" is the local stand-in connection, so a
 * ping is answered exactly when the connection is logged in. No pings run on their own.
 */
package org.jivesoftware.smackx.ping;

import org.jivesoftware.smack.XMPPConnection;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class PingManager {

    private static final Map<XMPPConnection, PingManager> MANAGERS = new WeakHashMap<XMPPConnection, PingManager>();

    private final XMPPConnection connection;
    private final List<PingFailedListener> failedListeners = new CopyOnWriteArrayList<PingFailedListener>();

    private PingManager(XMPPConnection connection) {
        this.connection = connection;
    }

    public static synchronized PingManager getInstanceFor(XMPPConnection connection) {
        PingManager manager = MANAGERS.get(connection);
        if (manager == null) {
            manager = new PingManager(connection);
            MANAGERS.put(connection, manager);
        }
        return manager;
    }

    /** True when the server answers; a missed answer is reported to the failed listeners. */
    public boolean pingMyServer() {
        boolean answered = connection.isAuthenticated();
        if (!answered) {
            for (PingFailedListener l : failedListeners) {
                l.pingFailed();
            }
        }
        return answered;
    }

    public void registerPingFailedListener(PingFailedListener listener) {
        failedListeners.add(listener);
    }

    public void unregisterPingFailedListener(PingFailedListener listener) {
        failedListeners.remove(listener);
    }
}
