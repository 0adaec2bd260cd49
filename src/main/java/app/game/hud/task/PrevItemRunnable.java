package app.game.hud.task;

public final class PrevItemRunnable implements Runnable {
    public final MainScreen screen;

    public PrevItemRunnable(MainScreen screen) { this.screen = screen; }

    /**
     * Steps back with wraparound to the last entry, or to 0 when empty. State 2 walks bonusStages;
     * any other state walks affordableHeroes.
     */
    @Override public final void run() { if (screen.state == 2) { screen.pendingIndex--; if (screen.pendingIndex < 0) screen.pendingIndex = screen.bonusStages.size() != 0 ? screen.bonusStages.size() - 1 : 0; } else { screen.heroIndex--; if (screen.heroIndex < 0) screen.heroIndex = screen.affordableHeroes.size() != 0 ? screen.affordableHeroes.size() - 1 : 0; } }
}
