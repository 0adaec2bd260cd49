package app.game.hud.task;

import app.ads.GameState;
import app.engine.Feedback;

public final class RefillHeartTask
        implements Runnable {
    public final MainScreen screen;

    public RefillHeartTask(MainScreen mainScreen) {
        screen = mainScreen;
    }

    @Override
    public final void run() {
        // Acts only while owner is above INITIAL_LIVES. Each run refills 3 and uses up one owner.
        if (screen.ticker.owner > GameState.INITIAL_LIVES.get()) {
            screen.ticker.refill(3);
            screen.ticker.owner--;
            Feedback.play(screen.context, 1);
        }
    }
}
