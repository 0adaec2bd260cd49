package app.cache.task;

public final class StartTimerTask implements Runnable {

    public final BaseGameScreen screen;

    public StartTimerTask(BaseGameScreen screen) {
        this.screen = screen;
    }

    @Override
    public final void run() {
        BaseGameScreen baseGameScreen = this.screen;
        // Marks the screen dead, records the hit time and drops unbanked coins.
        baseGameScreen.dead = true;
        baseGameScreen.lastHitTime = System.currentTimeMillis();
        baseGameScreen.collectedCoins = 0;
    }
}
