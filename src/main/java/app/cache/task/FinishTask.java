package app.cache.task;

public final class FinishTask implements Runnable {

    public final BaseGameScreen screen;

    public FinishTask(BaseGameScreen screen) {
        this.screen = screen;
    }

    @Override
    public final void run() {
        BaseGameScreen baseGameScreen = this.screen;
        // With coins, they are banked and startTime becomes elapsed time, for example 61000 - 1000
        // = 60000 ms, before playStageMusic. Otherwise the stage exits.
        if (baseGameScreen.collectedCoins > 0) {
            baseGameScreen.progress.lives += baseGameScreen.collectedCoins;
            baseGameScreen.collectedCoins = 0;
            baseGameScreen.startTime = System.currentTimeMillis() - baseGameScreen.startTime;
            baseGameScreen.playStageMusic();
        } else {
            baseGameScreen.frozen = false;
            baseGameScreen.exitStage(true);
        }
        // These flags are cleared on both paths.
        baseGameScreen.frozen = false;
        baseGameScreen.outOfLives = false;
        baseGameScreen.stageComplete = false;
    }
}
