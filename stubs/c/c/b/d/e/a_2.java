// Stand-in for statics the shrinker merged into one SDK class (c.c.b.d.e.a_2): the preconditions
// used by the ads and games code, and the games-services client getters.
package c.c.b.d.e;

import android.os.Looper;

import c.c.b.d.k.g.e1;
import c.c.b.d.k.g.m0;
import c.c.b.d.k.g.n;
import c.c.b.d.k.g.w0;
import c.c.b.d.k.g.x0;

/** Preconditions and the games clients (they use the context that G.m0 knows). */
public final class a_2 {

    /** Not-null check: gives the reference back, or throws NullPointerException(message). */
    public static <T> T i(T reference, String message) {
        if (reference == null) {
            throw new NullPointerException(message);
        }
        return reference;
    }

    /** Main-thread check: throws IllegalStateException(message) off the main thread. */
    public static void d(String message) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException(message);
        }
    }

    /** State check: throws IllegalStateException(message) when the condition is false. */
    public static void l(boolean condition, String message) {
        if (!condition) {
            throw new IllegalStateException(message);
        }
    }

    /** Achievements client. */
    public static c.c.b.d.j.a_2 D() {
        return new w0(n.a(m0.a()));
    }

    /** Sign-in client. */
    public static c.c.b.d.j.i E() {
        return new x0(n.a(m0.a()).a);
    }

    /** Leaderboards client. */
    public static c.c.b.d.j.k F() {
        return new e1(n.a(m0.a()));
    }
}
