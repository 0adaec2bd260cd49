package app.cache.task;

public final class StartTimerTask implements Runnable {

    public final BaseGameScreen screen;

    public StartTimerTask(BaseGameScreen screen) {
        this.screen = screen;
    }

    @Override
    public final void run() {
        BaseGameScreen baseGameScreen = this.screen;
        // Shows the exit prompt, records the hit time and drops unbanked coins.
        baseGameScreen.exitPromptShown = true;
        baseGameScreen.lastHitTime = System.currentTimeMillis();
        baseGameScreen.collectedCoins = 0;
    }
}
