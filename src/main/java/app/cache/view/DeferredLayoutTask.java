/*
 * Unpauses the given screen when run; `ActorSprite` pauses the screen before handing this task to
 * `showAd`.
 */
package app.cache.view;

import app.cache.task.BaseGameScreen;

public final class DeferredLayoutTask implements Runnable {
    public final BaseGameScreen screen;

    public DeferredLayoutTask(BaseGameScreen screen) {
        this.screen = screen;
    }

    @Override
    public final void run() {
        screen.setPaused(false);
    }
}
