/*
 * Stand-in for Smack's IQ (org.jivesoftware.smack, see XMPPConnection), with the custom type
 * "command" of the aSmack build the push service was written for.
 */
package org.jivesoftware.smack.packet;

public abstract class IQ extends Packet {

    private Type type = Type.GET;

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type == null ? Type.GET : type;
    }

    /** The child element as XML, or null. */
    public abstract String getChildElementXML();

    @Override
    public String toXML() {
        StringBuilder buf = new StringBuilder("<iq");
        buf.append(attributesXML()).append(" type=\"").append(type).append("\">");
        String child = getChildElementXML();
        if (child != null) {
            buf.append(child);
        }
        buf.append(extensionsXML()).append("</iq>");
        return buf.toString();
    }

    public enum Type {
        GET, SET, RESULT, ERROR, COMMAND;

        /** The type of an "type" attribute value, or null when there is none of that name. */
        public static Type fromString(String type) {
            for (Type t : values()) {
                if (t.toString().equals(type)) {
                    return t;
                }
            }
            return null;
        }

        @Override
        public String toString() {
            return name().toLowerCase(java.util.Locale.ROOT);
        }
    }
}
