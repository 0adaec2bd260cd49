package app.game.hud.task;

import app.cache.task.TouchViewBase;

public final class ProgressTask implements Runnable {

    public final StageSelectScreen service;
    public final int index;

    public ProgressTask(StageSelectScreen service, int index) {
        this.service = service;
        this.index = index;
    }

    @Override
    public final void run() {
        TouchViewBase service = this.service;
        int index = this.index;
        // Goes through loading scene 61 to the stage with this task's index.
        service.resources.setSceneByKey(61, index);
    }
}
