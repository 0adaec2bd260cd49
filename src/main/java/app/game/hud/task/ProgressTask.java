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
        // Posts message 61 with this task's index to the screen's transition.
        service.transition.post(61, index);
    }
}
