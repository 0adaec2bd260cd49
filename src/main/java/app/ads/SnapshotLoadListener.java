/*
 * Merges a saved game snapshot into local state, keeping the larger value of each field. The
 * snapshot's bytes are passed to target.readStateFrom together with a fresh GameState. That
 * GameState is then compared with fallback when one is given, otherwise with target. Any exception
 * while reading is logged and leaves the local state unchanged.
 */
package app.ads;

import android.util.Log;

import c.c.b.d.j.v.a_2;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;

public final class SnapshotLoadListener implements c.c.b.d.o.f {
    public final GameState target;
    public final GameState fallback;

    @Override
    public final void c(Object obj) {
        GameState target = this.target;
        GameState fallback = this.fallback;
        c.c.b.d.j.q.a_2 result = (c.c.b.d.j.q.a_2) obj;
        a_2 snapshot = null;
        // If result.a() throws IllegalStateException, snapshot stays null and nothing is merged.
        try {
            snapshot = (a_2) result.a();
        } catch (IllegalStateException ignored) {
        }
        if (snapshot != null) {
            try (ObjectInputStream objectInputStream = new ObjectInputStream(
                    new ByteArrayInputStream(((c.c.b.d.j.v.c_2) snapshot.D0()).J0()))) {
                GameState gameState = new GameState();
                target.readStateFrom(objectInputStream, gameState);
                // When a fallback is present it receives the merge, and target only supplies
                // readStateFrom.
                if (fallback != null) {
                    target = fallback;
                }
                // Keep the highest value of each field
                if (gameState.lives > target.lives) {
                    // For example, saved lives of 5 against local 3 gives 5, while saved 2 against
                    // local 3 keeps 3.
                    target.lives = gameState.lives;
                }
                if (gameState.level > target.level) {
                    target.level = gameState.level;
                }
                if (gameState.coins > target.coins) {
                    target.coins = gameState.coins;
                }
                if (gameState.score > target.score) {
                    target.score = gameState.score;
                }
            } catch (Exception e) {
                Log.w("SnapshotsClient", e);
            }
        }
    }

    public SnapshotLoadListener(GameState target, GameState fallback) {
        this.target = target;
        this.fallback = fallback;
    }
}
