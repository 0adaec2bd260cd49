// Stand-in for the games SDK's snapshot logging statics (shrunk name c.c.b.d.k.g.n1).
package c.c.b.d.k.g;

import c.c.b.d.f.n.h;

/** The games logger and its tags. */
public final class n1 {
    public static final h a = new h("Games");

    /** Tag for a class of the games services. */
    public static String e(String name) {
        return "Games:" + name;
    }
}
