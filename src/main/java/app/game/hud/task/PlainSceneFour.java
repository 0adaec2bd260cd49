package app.game.hud.task;

import android.content.Context;

import app.ads.GameSetup;
import app.cache.task.MemoryWarningView;

/**
 * Scene with no behaviour beyond MemoryWarningView; the constructor passes arguments through.
 */
public class PlainSceneFour extends MemoryWarningView {
    public PlainSceneFour(GameSetup n, Context context, int width, int height) {
        super(n, context, width, height);
    }
}
