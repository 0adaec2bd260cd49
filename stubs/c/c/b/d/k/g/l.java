// Stand-in for the games SDK's call wrapper (shrunk name c.c.b.d.k.g.l).
package c.c.b.d.k.g;

/** Wraps a request for GamesApi.c. */
public final class l {
    public final Request a;

    public l(Request request) {
        this.a = request;
    }
}
