/*
 * Behaves exactly as MemoryWarningView, attaching the shared panel when constructed and drawing it
 * behind.
 */
package app.game.hud.task;

import android.content.Context;

import app.ads.GameSetup;
import app.cache.task.MemoryWarningView;

public class ErrorMessageView extends MemoryWarningView {
    public ErrorMessageView(GameSetup setup, Context context, int width, int height) {
        super(setup, context, width, height);
    }
}
