/*
 * An Enemy that keeps the hero it is given. Each frame it advances its patrol walker, if it has
 * one, and then faces that hero instead of its walk direction. Freezing and dying still come
 * unchanged from Enemy.onEvent.
 */
package app.cache.view;

import android.content.Context;

import app.ads.GameSetup;
import app.audio.SoundManager;
import app.cache.task.BaseGameScreen;

/**
 * Bigger hazard placed by the zones (types 3320-3332). It moves, freezes and dies as an Enemy does,
 * but always faces the hero it is given.
 */
public class Boss extends Enemy {

    public final Hero target;

    public Boss(int type, Hero target, GameSetup setup, Context context, BaseGameScreen screen, SoundManager soundPool, int x, int y, boolean move) {
        super(type, setup, context, screen, soundPool, x, y, move);
        this.target = target;
    }

    @Override
    public void step() {
        if (walker != null) {
            walker.advance();
        }
        // Mirrored while the hero is to its right, as the hero is when facing right
        sprite.dirFlag = target.x > x ? 4 : -1;
    }

}
