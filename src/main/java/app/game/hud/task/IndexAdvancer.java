/*
 * Runnable that steps one of the screen's two cycling indices by one and wraps it to zero at the
 * end of its list: pendingIndex over bonusStages while state is 2, otherwise heroIndex over
 * affordableHeroes.
 */
package app.game.hud.task;

public final class IndexAdvancer implements Runnable {
    public final MainScreen screen;

    public IndexAdvancer(MainScreen screen) {
        this.screen = screen;
    }

    @Override
    public final void run() {
        MainScreen screen = this.screen;
        if (screen.state == 2) {
            screen.pendingIndex++;
            // A list of size 3 goes 0, 1, 2, 0; an empty list leaves the index at 0.
            if (screen.pendingIndex >= screen.bonusStages.size()) {
                screen.pendingIndex = 0;
                return;
            }
            return;
        }
        screen.heroIndex++;
        if (screen.heroIndex >= screen.affordableHeroes.size()) {
            screen.heroIndex = 0;
        }
    }
}
