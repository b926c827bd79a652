/*
 * Stand-in for Smack's ConnectionConfiguration (org.jivesoftware.smack, see XMPPConnection):
 * the settings of a connection.
 */
package org.jivesoftware.smack;

public class ConnectionConfiguration {

    private final String host;
    private final int port;
    /**
     * These flags are only stored in this stub, and nothing reads them back, whereas Smack's
     * connection acts on each of them.
     */
    private boolean reconnectionAllowed = true;
    private boolean sendPresence = true;
    private boolean debuggerEnabled;
    private boolean saslAuthenticationEnabled = true;

    public ConnectionConfiguration(String host, int port) {
        this.host = host;
        this.port = port;
    }

    public String getHost() {
        return host;
    }

    /** The XMPP domain: the host here. */
    public String getServiceName() {
        return host;
    }

    public void setReconnectionAllowed(boolean allowed) {
        this.reconnectionAllowed = allowed;
    }

    public void setSendPresence(boolean sendPresence) {
        this.sendPresence = sendPresence;
    }

    public void setDebuggerEnabled(boolean enabled) {
        this.debuggerEnabled = enabled;
    }

    public void setSASLAuthenticationEnabled(boolean enabled) {
        this.saslAuthenticationEnabled = enabled;
    }
}
