package app.game.hud.task;

import android.content.Context;

import app.ads.GameSetup;
import app.cache.task.MemoryWarningView;

public class ErrorMessageView extends MemoryWarningView {
    public ErrorMessageView(GameSetup context, Context activity, int width, int height) {
        super(context, activity, width, height);
    }
}
