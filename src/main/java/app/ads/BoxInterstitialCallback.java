/*
 * Responds to the end of a shown box ad, whether it closed or failed to show. It counts the
 * outcome in loadStats, runs and clears the manager's pending onFinishAction, empties the box slot
 * and starts the next load through loadBoxAd. A click is counted and sets Feedback.lastAdType to
 * 1.
 */
package app.ads;

import app.game.core.feedback.Feedback;
import app.stats.InterstitialStats;
import c.c.b.d.a.a_2;

public class BoxInterstitialCallback extends c.c.b.d.a.l {
    public final AdManager manager;

    @Override
    public void a() {
        GameSetup.gameStats.loadStats.closes++;
        Runnable onFinishAction = this.manager.onFinishAction;
        if (onFinishAction != null) {
            onFinishAction.run();
            // The action is cleared after it runs, so a later close or error cannot run it a
            // second time.
            this.manager.onFinishAction = null;
        }
        this.manager.boxInterstitialAd.set(null);
        this.manager.loadBoxAd();
    }

    @Override
    public void b(a_2 error) {
        InterstitialStats interstitialStats = GameSetup.gameStats.loadStats;
        interstitialStats.showErrorCount++;
        interstitialStats.showError = error.a;
        Runnable onFinishAction = this.manager.onFinishAction;
        if (onFinishAction != null) {
            onFinishAction.run();
            this.manager.onFinishAction = null;
        }
        this.manager.boxInterstitialAd.set(null);
        this.manager.loadBoxAd();
    }

    public BoxInterstitialCallback(AdManager adManager) {
        this.manager = adManager;
    }

    @Override
    public void d() {
        GameSetup.gameStats.loadStats.clicks++;
        Feedback.lastAdType.set(1);
    }
}
