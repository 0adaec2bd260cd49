/*
 * Runnable that does nothing, shared through INSTANCE wherever a task is required.
 */
package app.game.hud.task;

public final class NoOpTask implements Runnable {

    public static final NoOpTask INSTANCE = new NoOpTask();

    @Override
    public final void run() {
    }
}
