/*
 * Stand-in for aSmack's DeliveryReceiptManager (org.jivesoftware.smackx, see
 * org.jivesoftware.smack.XMPPConnection): keeps whether receipts are sent on their own; the
 * stand-in connection sends nowhere, so none leave.
 */
package org.jivesoftware.smackx.receipts;

import org.jivesoftware.smack.XMPPConnection;

import java.util.Map;
import java.util.WeakHashMap;

public class DeliveryReceiptManager {

    private static final Map<XMPPConnection, DeliveryReceiptManager> MANAGERS = new WeakHashMap<XMPPConnection, DeliveryReceiptManager>();

    private boolean autoReceipts;

    public static synchronized DeliveryReceiptManager getInstanceFor(XMPPConnection connection) {
        DeliveryReceiptManager manager = MANAGERS.get(connection);
        if (manager == null) {
            manager = new DeliveryReceiptManager();
            MANAGERS.put(connection, manager);
        }
        return manager;
    }

    public void enableAutoReceipts() {
        autoReceipts = true;
    }

    public boolean getAutoReceiptsEnabled() {
        return autoReceipts;
    }
}
