// Stand-in for the games SDK's load-achievements call (shrunk name c.c.b.d.k.g.r0).
package c.c.b.d.k.g;

/** The player's achievements; Task<J.b_2> whose a is a J.r.b_2. */
public final class r0 extends Request {
    /**
     * Ignores forceReload; the store is always read.
     */
    public r0(boolean forceReload) {
    }

    @Override
    public Object run(GamesStore store) {
        return new c.c.b.d.j.b_2(new c.c.b.d.j.r.b_2(store.achievements()));
    }
}
