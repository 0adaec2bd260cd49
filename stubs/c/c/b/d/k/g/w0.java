// Stand-in for the games SDK's AchievementsClient implementation (shrunk name c.c.b.d.k.g.w0).
package c.c.b.d.k.g;

/** The achievements client: its calls are r0, t0, s0 and p0. */
public final class w0 implements c.c.b.d.j.a_2 {
    public final n a;

    public w0(n api) {
        this.a = api;
    }
}
