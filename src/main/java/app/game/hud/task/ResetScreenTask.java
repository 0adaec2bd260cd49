package app.game.hud.task;

public final class ResetScreenTask
        implements Runnable {
    public final MainScreen screen;

    public ResetScreenTask(MainScreen mainScreen) {
        screen = mainScreen;
    }

    /**
     * Sets stageMode to 0 (the coin tab) and moves the screen into state 3.
     */
    @Override
    public final void run() {
        screen.stageMode = 0;
        screen.state = 3;
    }
}
