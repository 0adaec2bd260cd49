/*
 * Runnable that, when run, sets the referenced MainScreen's stage mode to 1 and then its state to
 * 1.
 */
package app.game.hud.task;

public final class ActivateScreenTask implements Runnable {
    public final MainScreen owner;

    public ActivateScreenTask(MainScreen owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        MainScreen owner = this.owner;
        owner.stageMode = 1;
        owner.state = 1;
    }
}
