package app.game.hud.task;

import app.ads.GameState;
import app.game.core.feedback.Feedback;

public final class RefillHeartTask
        implements Runnable {
    public final MainScreen screen;

    public RefillHeartTask(MainScreen mainScreen) {
        screen = mainScreen;
    }

    @Override
    public final void run() {
        // Acts only while lives are above INITIAL_LIVES. Each run adds 3 coins and uses up one life.
        if (screen.progress.lives > GameState.INITIAL_LIVES.get()) {
            screen.progress.addCoins(3);
            screen.progress.lives--;
            Feedback.play(screen.context, 1);
        }
    }
}
