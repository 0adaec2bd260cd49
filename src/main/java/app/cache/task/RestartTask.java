/*
 * Clears stageComplete and frozen before calling leaveScreen(true, 63), so the screen leaves with
 * both flags already false.
 */
package app.cache.task;

public final class RestartTask implements Runnable {

    public final BaseGameScreen screen;

    public RestartTask(BaseGameScreen screen) {
        this.screen = screen;
    }

    @Override
    public final void run() {
        BaseGameScreen baseGameScreen = this.screen;
        baseGameScreen.stageComplete = false;
        baseGameScreen.frozen = false;
        baseGameScreen.leaveScreen(true, 63);
    }
}
