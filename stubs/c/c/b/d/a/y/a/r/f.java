// Stand-in for the ads SDK's holder of the remote client provider (obfuscated name).
package c.c.b.d.a.y.a.r;

import c.c.b.d.a.y.a.p;

/** Holds the one client provider. */
public class f {
    public static final p b = new p();
}
