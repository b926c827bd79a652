/*
 * Stand-in for Smack's XMPPException (org.jivesoftware.smack; the served Smack 3.2.1 lacks the
 * aSmack classes the push service uses, so the whole surface it uses is stood in here).
 */
package org.jivesoftware.smack;

public class XMPPException extends Exception {

    public XMPPException(String message) {
        super(message);
    }

    public XMPPException(String message, Throwable cause) {
        super(message, cause);
    }
}
