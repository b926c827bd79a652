/*
 * Stand-in for Smack's PacketFilter (org.jivesoftware.smack, see XMPPConnection).
 */
package org.jivesoftware.smack.filter;

import org.jivesoftware.smack.packet.Packet;

public interface PacketFilter {
    boolean accept(Packet packet);
}
