/*
 * Calls leaveScreen(false, 62) on the screen and, unlike RestartTask, changes no flags first.
 */
package app.cache.task;

public final class ResetTask implements Runnable {

    public final BaseGameScreen screen;

    public ResetTask(BaseGameScreen screen) {
        this.screen = screen;
    }

    @Override
    public final void run() {
        this.screen.leaveScreen(false, 62);
    }
}
