/*
 * Stand-in for Smack's AndFilter (org.jivesoftware.smack, see XMPPConnection): accepts what all
 * of its filters accept.
 */
package org.jivesoftware.smack.filter;

import org.jivesoftware.smack.packet.Packet;

public class AndFilter implements PacketFilter {

    private final PacketFilter[] filters;

    public AndFilter(PacketFilter... filters) {
        this.filters = filters;
    }

    @Override
    public boolean accept(Packet packet) {
        for (PacketFilter f : filters) {
            if (!f.accept(packet)) {
                return false;
            }
        }
        return true;
    }
}
