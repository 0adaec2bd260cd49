/*
 * Calls exitStage(false) on the screen, while FinishTask calls exitStage(true) when no coins
 * remain.
 */
package app.cache.task;

public final class HideResultTask implements Runnable {

    public final BaseGameScreen screen;

    public HideResultTask(BaseGameScreen screen) {
        this.screen = screen;
    }

    @Override
    public final void run() {
        this.screen.exitStage(false);
    }
}
