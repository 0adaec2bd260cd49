/*
 * Adds nothing to MemoryWarningView: the constructor passes resources, context, width and height
 * straight to it.
 */
package app.game.hud.task;

import android.content.Context;

import app.ads.GameSetup;
import app.cache.task.MemoryWarningView;

public class ShopScreenOne extends MemoryWarningView {

    public ShopScreenOne(GameSetup resources, Context context, int width, int height) {
        super(resources, context, width, height);
    }
}
