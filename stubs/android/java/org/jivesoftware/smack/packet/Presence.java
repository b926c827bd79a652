/*
 * Stand-in for Smack's Presence (org.jivesoftware.smack, see XMPPConnection).
 */
package org.jivesoftware.smack.packet;

/**
 * Unlike Smack's Presence, this stub keeps no mode or priority, so toXML never writes them.
 */
public class Presence extends Packet {

    private final Type type;
    private String status;

    public Presence(Type type) {
        this.type = type;
    }

    public Type getType() {
        return type;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    @Override
    public String toXML() {
        StringBuilder buf = new StringBuilder("<presence");
        buf.append(attributesXML());
        if (type != Type.available) {
            buf.append(" type=\"").append(type).append('"');
        }
        buf.append('>');
        if (status != null) {
            buf.append("<status>").append(escape(status)).append("</status>");
        }
        buf.append(extensionsXML()).append("</presence>");
        return buf.toString();
    }

    public enum Type {
        available, unavailable, subscribe, subscribed, unsubscribe, unsubscribed, error
    }
}
