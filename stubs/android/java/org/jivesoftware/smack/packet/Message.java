/*
 * Stand-in for Smack's Message (org.jivesoftware.smack, see XMPPConnection).
 */
package org.jivesoftware.smack.packet;

/**
 * Unlike Smack's Message, this stub keeps no type, subject or thread.
 */
public class Message extends Packet {

    private String body;

    public Message() {
    }

    public Message(String to) {
        setTo(to);
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    @Override
    public String toXML() {
        StringBuilder buf = new StringBuilder("<message");
        buf.append(attributesXML()).append('>');
        if (body != null) {
            buf.append("<body>").append(escape(body)).append("</body>");
        }
        buf.append(extensionsXML()).append("</message>");
        return buf.toString();
    }
}
