/*
 * MemoryWarningView subclass that adds no behaviour; the constructor passes setup, context and
 * size to the parent.
 */
package app.game.hud.task;

import android.content.Context;

import app.ads.GameSetup;
import app.cache.task.MemoryWarningView;

public class PlainSceneFive extends MemoryWarningView {
    public PlainSceneFive(GameSetup setup, Context context, int width, int height) {
        super(setup, context, width, height);
    }
}
