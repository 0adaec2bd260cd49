package app.game.hud.task;

public final class ResetScreenTask
        implements Runnable {
    public final MainScreen screen;

    public ResetScreenTask(MainScreen mainScreen) {
        screen = mainScreen;
    }

    /**
     * Zeroes the reset counter and moves the screen into state 3.
     */
    @Override
    public final void run() {
        screen.resetCounter = 0;
        screen.state = 3;
    }
}
