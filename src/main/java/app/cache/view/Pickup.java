/*
 * Adds nothing to Enemy: it passes every constructor argument straight up, so patrolling, freezing
 * on event 101 and retiring on event 100 all behave exactly as an Enemy's do.
 */
package app.cache.view;

import android.content.Context;

import app.ads.GameSetup;
import app.audio.SoundManager;
import app.cache.task.BaseGameScreen;

/**
 * Hazard of the types 1210-1223 placed by the zones (BaseGameScreen.spawnBonus can make six more).
 * The spark destroys it with the enemies and bosses (event 100) and the frozen coin freezes it as
 * every Breakable (event 101), so it moves, freezes and dies as an Enemy does.
 */
public class Pickup extends Enemy {

    public Pickup(int type, GameSetup setup, Context context, BaseGameScreen screen, SoundManager soundPool, int x, int y, boolean move) {
        super(type, setup, context, screen, soundPool, x, y, move);
    }

}
