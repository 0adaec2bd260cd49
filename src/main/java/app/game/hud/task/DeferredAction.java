package app.game.hud.task;

/**
 * When run, switches the screen's scene to 51.
 */
public final class DeferredAction implements Runnable {
    public final StageSelectScreen2 screen;

    public DeferredAction(StageSelectScreen2 screen) {
        this.screen = screen;
    }

    @Override
    public final void run() {
        this.screen.resources.setScene(51);
    }
}
