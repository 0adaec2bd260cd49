/*
 * Turns level above 1000 into coins: each run removes 1000, adds 3 coins and triggers feedback 2,
 * so 2500 becomes 1500 after one call.
 */
package app.game.hud.task;

import app.game.core.feedback.Feedback;

public final class ResourceTicker implements Runnable {
    public final MainScreen owner;

    public ResourceTicker(MainScreen owner) {
        this.owner = owner;
    }

    @Override public final void run() {
        MainScreen self = this.owner;
        if(self.progress.level > 1000) {
            self.progress.addCoins(3);
            self.progress.level -= 1000;
            Feedback.trigger(self.context, 2);
        }
    }
}
