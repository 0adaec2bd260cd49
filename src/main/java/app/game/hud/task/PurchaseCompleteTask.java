/*
 * Credits purchased coins. When the shared counter is positive, it plays the coin sound if sound
 * is on, adds that many coins to progress and pulses feedback. It then calls
 * refreshAffordableHeroes and refreshBonusStages, after the coins are added. A zero or negative
 * count does nothing. The counter is read here but never changed.
 */
package app.game.hud.task;

import app.ads.GameSetup;
import app.game.core.feedback.Feedback;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;

public final class PurchaseCompleteTask implements Runnable {
    public final MainScreen owner;
    public final AtomicInteger count;

    public PurchaseCompleteTask(MainScreen screen, AtomicInteger purchases) {
        this.owner = screen;
        this.count = purchases;
    }

    @Override public final void run() {
        MainScreen ctx = this.owner;
        AtomicInteger purchases = this.count;
        Objects.requireNonNull(ctx);
        if (purchases.get() > 0) {
            Objects.requireNonNull(ctx.resources);
            // The coin sound plays only when the soundOn setting is true.
            if (GameSetup.settingsStore.soundOn) {
                MainScreen.coinSound.play();
            }
            ctx.progress.addCoins(purchases.get());
            Feedback.pulse(ctx.context, 0);

            ctx.refreshAffordableHeroes();
            ctx.refreshBonusStages();
        }
    }
}
