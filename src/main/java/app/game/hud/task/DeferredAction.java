/*
 * Runnable that switches the held screen's resources to scene 51 when it runs.
 */
package app.game.hud.task;

public final class DeferredAction implements Runnable {
    public final MainScreen screen;

    public DeferredAction(MainScreen screen) {
        this.screen = screen;
    }

    @Override
    public final void run() {
        this.screen.resources.setScene(51);
    }
}
