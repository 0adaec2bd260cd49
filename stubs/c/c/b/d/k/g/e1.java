// Stand-in for the games SDK's LeaderboardsClient implementation (shrunk name c.c.b.d.k.g.e1).
package c.c.b.d.k.g;

/** The leaderboards client: its calls are z0, d1 and a1. */
public final class e1 implements c.c.b.d.j.k {
    public final n a;

    public e1(n api) {
        this.a = api;
    }
}
