// Stand-in for the games SDK's achievements-screen call (shrunk name c.c.b.d.k.g.p0).
package c.c.b.d.k.g;

import android.content.Intent;

/** Task<Intent> for the achievements screen. */
public final class p0 extends Request {
    public static final String ACTION = "c.c.b.d.games.SHOW_ACHIEVEMENTS";
    public static final p0 a = new p0();

    @Override
    public Object run(GamesStore store) {
        return new Intent(ACTION);
    }
}
