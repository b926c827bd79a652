/*
 * Stand-in for Umeng social's SocializeEntity (com.umeng.socialize, not served): the entity a
 * service was made for.
 */
package com.umeng.socialize.bean;

public class SocializeEntity {

    private final String descriptor;

    public SocializeEntity(String descriptor) {
        this.descriptor = descriptor;
    }

    public String getDescriptor() {
        return descriptor;
    }
}
