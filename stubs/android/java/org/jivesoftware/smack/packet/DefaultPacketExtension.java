/*
 * Stand-in for Smack's DefaultPacketExtension (org.jivesoftware.smack, see XMPPConnection): an
 * element of named text values.
 */
package org.jivesoftware.smack.packet;

import java.util.LinkedHashMap;
import java.util.Map;

public class DefaultPacketExtension implements PacketExtension {

    private final String elementName;
    private final String namespace;
    private final Map<String, String> values = new LinkedHashMap<String, String>();

    public DefaultPacketExtension(String elementName, String namespace) {
        this.elementName = elementName;
        this.namespace = namespace;
    }

    @Override
    public String getElementName() {
        return elementName;
    }

    @Override
    public String getNamespace() {
        return namespace;
    }

    public synchronized void setValue(String name, String value) {
        values.put(name, value);
    }

    public synchronized String getValue(String name) {
        return values.get(name);
    }

    @Override
    public synchronized String toXML() {
        StringBuilder buf = new StringBuilder();
        buf.append('<').append(elementName).append(" xmlns=\"").append(namespace).append("\">");
        for (Map.Entry<String, String> e : values.entrySet()) {
            buf.append('<').append(e.getKey()).append('>').append(Packet.escape(e.getValue()))
                    .append("</").append(e.getKey()).append('>');
        }
        buf.append("</").append(elementName).append('>');
        return buf.toString();
    }
}
