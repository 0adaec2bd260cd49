package app.cache.view;

import android.content.Context;

import app.ads.GameSetup;
import app.audio.SoundManager;
import app.cache.task.BaseGameScreen;

/**
 * Bigger hazard placed by the zones (types 3320-3332). It freezes and dies as an Enemy does and
 * always faces the hero it is given, but stands where it is put: most bosses stand on the ground
 * beside the hero's start, so the move flag is not passed on.
 */
public class Boss extends Enemy {

    public final Hero target;

    public Boss(int type, Hero target, GameSetup setup, Context context, BaseGameScreen screen, SoundManager soundPool, int x, int y, boolean move) {
        super(type, setup, context, screen, soundPool, x, y, false);
        this.target = target;
    }

    @Override
    public void step() {
        // Mirrored while the hero is to its right, as the hero is when facing right
        sprite.tint = target.x > x ? 4 : -1;
    }

    /**
     * Bosses 3320 and 3321 leave the bonus types 1220 and 1221.
     */
    @Override
    public int bonusType() {
        return type - 2100;
    }

}
