/*
 * Lazily created singleton, built on first access through a nested holder class, that forwards
 * b(), c() and d() to one held object and e() to another.
 */
package com.baidu.platform.comapi.wnplatform.o.b;

public class b {
    private b() {
    }

    public static b a() {
        return a.a;
    }

    private com.baidu.platform.comapi.wnplatform.o.b.a.a a_8 = new com.baidu.platform.comapi.wnplatform.o.b.a.a();
    private com.baidu.platform.comapi.wnplatform.o.b.a.b b_3 = new com.baidu.platform.comapi.wnplatform.o.b.a.b();

    public int b() {
        return a_8.a();
    }

    public int c() {
        return a_8.b();
    }

    public float d() {
        return a_8.c();
    }

    public String e() {
        return b_3.a();
    }

    /**
     * The JVM initializes this holder, and so creates the singleton, only on the first call to
     * a().
     */
    private static class a {
        private static b a = new b();
    }
}
