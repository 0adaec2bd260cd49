/*
 * A success listener that raises the stored GameState score to the fetched value when that value
 * is higher, so the score never goes down.
 */
package app.ads;

import c.c.b.d.j.t.a_2;

public final class MaxValueListener implements c.c.b.d.o.f {
    public final GameSetup app;

    @Override
    public final void c(Object obj) {
        a_2 score = (a_2) ((c.c.b.d.j.b_2) obj).a;
        // A null payload leaves the score untouched.
        if (score != null) {
            long value = score.j0();
            GameState store = GameSetup.gameStateStore;
            if (value > store.score) {
                store.score = (int) score.j0();
            }
        }
    }

    public MaxValueListener(GameSetup gameSetup) {
        this.app = gameSetup;
    }
}
