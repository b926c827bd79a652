/*
 * Stand-in for Smack's Packet (org.jivesoftware.smack, see XMPPConnection): the common part of
 * a stanza (id, to, from, extensions).
 */
package org.jivesoftware.smack.packet;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicLong;

public abstract class Packet {

    private static final String PREFIX = Long.toString(new Random().nextInt(0xfffff), 36) + "-";
    private static final AtomicLong COUNTER = new AtomicLong();

    private String packetID;
    private String to;
    private String from;
    private final List<PacketExtension> extensions = new ArrayList<PacketExtension>();

    /** The stanza id, made up on first use when none was set. */
    public synchronized String getPacketID() {
        if (packetID == null) {
            packetID = PREFIX + COUNTER.getAndIncrement();
        }
        return packetID;
    }

    public synchronized void setPacketID(String packetID) {
        this.packetID = packetID;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public synchronized void addExtension(PacketExtension extension) {
        extensions.add(extension);
    }

    public abstract String toXML();

    /** id, to and from as XML attributes. */
    protected String attributesXML() {
        StringBuilder buf = new StringBuilder();
        buf.append(" id=\"").append(escape(getPacketID())).append('"');
        if (to != null) {
            buf.append(" to=\"").append(escape(to)).append('"');
        }
        if (from != null) {
            buf.append(" from=\"").append(escape(from)).append('"');
        }
        return buf.toString();
    }

    protected synchronized String extensionsXML() {
        StringBuilder buf = new StringBuilder();
        for (PacketExtension e : extensions) {
            buf.append(e.toXML());
        }
        return buf.toString();
    }

    /**
     * In this stub a null text gives an empty string, whereas Smack's StringUtils.escapeForXML
     * gives null.
     */
    static String escape(String text) {
        if (text == null) {
            return "";
        }
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&apos;");
    }
}
