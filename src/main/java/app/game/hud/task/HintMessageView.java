/*
 * Inherits all behaviour from MemoryWarningView, including attaching the shared panel when it is
 * constructed.
 */
package app.game.hud.task;

import android.content.Context;

import app.ads.GameSetup;
import app.cache.task.MemoryWarningView;

public class HintMessageView extends MemoryWarningView {
    public HintMessageView(GameSetup setup, Context context, int width, int height) {
        super(setup, context, width, height);
    }
}
