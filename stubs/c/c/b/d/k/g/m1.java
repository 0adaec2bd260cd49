// Stand-in for the games SDK's SnapshotsClient implementation (shrunk name c.c.b.d.k.g.m1).
package c.c.b.d.k.g;

/** The snapshots client: its calls are k1, l1 and h1. */
public final class m1 implements c.c.b.d.j.q {
    public final n a;

    public m1(n api) {
        this.a = api;
    }
}
