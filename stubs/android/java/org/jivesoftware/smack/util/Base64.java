/*
 * Stand-in for Smack's Base64 utility (org.jivesoftware.smack, see XMPPConnection): standard
 * Base64 without line breaks.
 */
package org.jivesoftware.smack.util;

public class Base64 {

    private Base64() {
    }

    public static String encodeBytes(byte[] source) {
        return java.util.Base64.getEncoder().encodeToString(source);
    }
}
