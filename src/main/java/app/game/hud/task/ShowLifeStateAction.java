/*
 * Switches its screen to the jumper tab (stageMode 2) and sets the screen's state to 1.
 */
package app.game.hud.task;

public final class ShowLifeStateAction implements Runnable {
    public final MainScreen owner;

    public ShowLifeStateAction(MainScreen owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        this.owner.stageMode = 2;
        this.owner.state = 1;
    }
}
