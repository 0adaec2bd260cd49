/*
 * Sets the screen's frozen flag to true; ClearStateTask sets it back to false.
 */
package app.cache.task;

public final class EnableInputTask implements Runnable {

    public final BaseGameScreen screen;

    public EnableInputTask(BaseGameScreen screen) {
        this.screen = screen;
    }

    @Override
    public final void run() {
        this.screen.frozen = true;
    }
}
