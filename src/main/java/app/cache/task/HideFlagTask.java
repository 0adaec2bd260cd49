/*
 * Clears exitPromptShown on the screen, undoing the flag that StartTimerTask sets.
 */
package app.cache.task;

public final class HideFlagTask implements Runnable {

    public final BaseGameScreen screen;

    public HideFlagTask(BaseGameScreen screen) {
        this.screen = screen;
    }

    @Override
    public final void run() {
        this.screen.exitPromptShown = false;
    }
}
