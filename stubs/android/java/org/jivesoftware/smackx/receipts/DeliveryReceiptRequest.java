/*
 * Stand-in for aSmack's DeliveryReceiptRequest (XEP-0184 "request", org.jivesoftware.smackx, see
 * org.jivesoftware.smack.XMPPConnection).
 */
package org.jivesoftware.smackx.receipts;

public class DeliveryReceiptRequest {

    /** Registered for "request" in the receipts namespace (the stand-in parses no extensions). */
    public static class Provider {
    }
}
