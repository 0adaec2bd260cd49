package app.game.hud.task;

public final class ProgressTask implements Runnable {

    public final StageSelectScreen screen;
    public final int index;

    public ProgressTask(StageSelectScreen screen, int index) {
        this.screen = screen;
        this.index = index;
    }

    @Override
    public final void run() {
        // Goes through loading scene 61 to the stage with this task's index.
        screen.resources.setSceneByKey(61, index);
    }
}
