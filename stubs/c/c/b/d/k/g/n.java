// Stand-in for the games SDK's API handle (shrunk name c.c.b.d.k.g.n).
package c.c.b.d.k.g;

import android.content.Context;

/** The games API for a context. */
public final class n {
    public final GamesApi a;

    public n(GamesApi api) {
        this.a = api;
    }

    /** The handle for a context (what G.m0.a() gives). */
    public static n a(Object context) {
        return new n(new GamesApi((Context) context));
    }
}
