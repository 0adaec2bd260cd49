// Stand-in for the games SDK's GamesSignInClient implementation (shrunk name c.c.b.d.k.g.x0).
package c.c.b.d.k.g;

/** The sign-in client: a() signs in, b() tells whether the player is signed in. */
public final class x0 implements c.c.b.d.j.i {
    public final GamesApi a;

    public x0(GamesApi api) {
        this.a = api;
    }
}
