/*
 * Stand-in for Umeng social's exception type (com.umeng.socialize, not served).
 */
package com.umeng.socialize.exception;

public class SocializeException extends RuntimeException {

    public SocializeException(String message) {
        super(message);
    }
}
