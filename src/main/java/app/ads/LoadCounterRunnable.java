/*
 * When run, resets the given GameState's lives to the current value of GameState.INITIAL_LIVES.
 */
package app.ads;

public final class LoadCounterRunnable implements Runnable {
    public final GameState counters;

    @Override
    public final void run() {
        this.counters.lives = GameState.INITIAL_LIVES.get().intValue();
    }

    public LoadCounterRunnable(GameState gameState) {
        this.counters = gameState;
    }
}
