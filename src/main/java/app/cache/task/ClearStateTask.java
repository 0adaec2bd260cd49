/*
 * Clears frozen and stageComplete and banks collectedCoins into progress.lives, then zeroes the
 * coins so a repeated run adds nothing more.
 */
package app.cache.task;

public final class ClearStateTask implements Runnable {

    public final BaseGameScreen screen;

    public ClearStateTask(BaseGameScreen screen) {
        this.screen = screen;
    }

    @Override
    public final void run() {
        BaseGameScreen baseGameScreen = this.screen;
        baseGameScreen.frozen = false;
        baseGameScreen.stageComplete = false;
        baseGameScreen.progress.lives += baseGameScreen.collectedCoins;
        baseGameScreen.collectedCoins = 0;
    }
}
