/*
 * Adds one coin to collectedCoins and plays Feedback with arguments 1 and 0. AwardCheckTask passes
 * it as the reward action for a rewarded ad.
 */
package app.cache.task;

import app.game.core.feedback.Feedback;

public final class IncrementCountTask implements Runnable {

    public final BaseGameScreen screen;

    public IncrementCountTask(BaseGameScreen screen) {
        this.screen = screen;
    }

    @Override
    public final void run() {
        BaseGameScreen baseGameScreen = this.screen;
        baseGameScreen.collectedCoins++;
        Feedback.play(baseGameScreen.context, 1, 0);
    }
}
