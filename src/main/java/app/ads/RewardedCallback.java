/*
 * Handles the end of a shown rewarded ad. On close it runs and clears onRewardedAdClosed; on show
 * error it drops that Runnable without running it. Both paths empty the rewarded slot and load the
 * next ad. A click counts networkStats.showCount and sets Feedback.lastAdType to 2.
 */
package app.ads;

import app.game.core.feedback.Feedback;
import c.c.b.d.a.a_2;

public class RewardedCallback extends c.c.b.d.a.l {
    public final AdManager manager;

    @Override
    public void a() {
        Runnable onRewardedAdClosed = this.manager.onRewardedAdClosed;
        if (onRewardedAdClosed != null) {
            onRewardedAdClosed.run();
            this.manager.onRewardedAdClosed = null;
        }
        this.manager.rewardedAd.set(null);
        this.manager.loadRewardedAd();
    }

    @Override
    public void b(a_2 error) {
        this.manager.onRewardedAdClosed = null;
        this.manager.rewardedAd.set(null);
        this.manager.loadRewardedAd();
    }

    public RewardedCallback(AdManager adManager) {
        this.manager = adManager;
    }

    @Override
    public void d() {
        GameSetup.gameStats.networkStats.showCount++;
        Feedback.lastAdType.set(2);
    }
}
