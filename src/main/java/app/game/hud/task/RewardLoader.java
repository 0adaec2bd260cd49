/*
 * Runnable that shows a rewarded ad for the MainScreen's ad host, but only if one is already
 * loaded. It hands over a reset task and a completion task for that showing.
 */
package app.game.hud.task;

import java.util.concurrent.atomic.AtomicInteger;

import app.ads.AdHost;
import app.ads.AdManager;

public final class RewardLoader implements Runnable {
    public final MainScreen owner;

    public RewardLoader(MainScreen owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        MainScreen owner = this.owner;
        // A new counter is created on each run and passed to both tasks, so they share a count
        // that belongs to this one showing.
        AtomicInteger counter = new AtomicInteger(0);
        // The rewarded ad is shown only when isRewardedAdLoaded reports true; otherwise nothing
        // happens.
        if (((AdManager) owner.adHost).isRewardedAdLoaded()) {
            AdHost adHost = owner.adHost;
            ResetCounterTask resetTask = new ResetCounterTask(counter);
            PurchaseCompleteTask completeTask = new PurchaseCompleteTask(owner, counter);
            ((AdManager) adHost).showRewardedAd(resetTask, completeTask);
        }
    }
}
