package app.game.hud.task;

import android.content.Context;

import app.ads.GameSetup;
import app.cache.task.MemoryWarningView;

/**
 * Behaves like MemoryWarningView and only forwards the constructor arguments.
 */
public class HintMessageView extends MemoryWarningView {
    public HintMessageView(GameSetup context, Context activity, int width, int height) {
        super(context, activity, width, height);
    }
}
