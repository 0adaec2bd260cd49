// Stand-in for the games SDK's unlock-achievement call (shrunk name c.c.b.d.k.g.t0).
package c.c.b.d.k.g;

/** Unlocks an achievement. */
public final class t0 extends Request {
    public final String id;

    public t0(String id) {
        this.id = id;
    }

    @Override
    public Object run(GamesStore store) {
        store.unlock(id);
        return null;
    }
}
