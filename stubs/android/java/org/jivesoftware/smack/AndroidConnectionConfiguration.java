/*
 * Stand-in for aSmack's AndroidConnectionConfiguration (org.jivesoftware.smack, see
 * XMPPConnection).
 */
package org.jivesoftware.smack;

public class AndroidConnectionConfiguration extends ConnectionConfiguration {

    public AndroidConnectionConfiguration(String host, int port) {
        super(host, port);
    }
}
