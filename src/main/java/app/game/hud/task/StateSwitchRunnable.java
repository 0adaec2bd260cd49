/*
 * Sets stage mode 3 and state 2, where buy and previous act on bonus stages.
 */
package app.game.hud.task;

public final class StateSwitchRunnable implements Runnable {
    public final MainScreen screen;

    public StateSwitchRunnable(MainScreen screen) { this.screen = screen; }

    @Override public final void run() { screen.stageMode = 3; screen.state = 2; }
}
