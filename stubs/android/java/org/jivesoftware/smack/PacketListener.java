/*
 * Stand-in for Smack's PacketListener (org.jivesoftware.smack, see XMPPConnection).
 */
package org.jivesoftware.smack;

import org.jivesoftware.smack.packet.Packet;

public interface PacketListener {
    void processPacket(Packet packet);
}
