/*
 * Stand-in for aSmack's DeliveryReceipt (XEP-0184 "received", org.jivesoftware.smackx, see
 * org.jivesoftware.smack.XMPPConnection).
 */
package org.jivesoftware.smackx.receipts;

public class DeliveryReceipt {

    public static final String NAMESPACE = "urn:xmpp:receipts";

    /** Registered for "received" in the receipts namespace (the stand-in parses no extensions). */
    public static class Provider {
    }
}
