/*
 * Stand-in for Smack's PacketExtension (org.jivesoftware.smack, see XMPPConnection).
 */
package org.jivesoftware.smack.packet;

public interface PacketExtension {
    String getElementName();

    String getNamespace();

    String toXML();
}
