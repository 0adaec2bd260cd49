/*
 * Handles events from a shown interstitial in the interstitialAd slot and counts them in
 * gameStats.frameStats. On close or show error it runs and clears manager.onLoadedAction and
 * empties the slot; unlike the box and rewarded callbacks, it starts no new load. A click sets
 * Feedback.lastAdType to 0 and appends "3" to stats.label.
 */
package app.ads;

import app.game.core.feedback.Feedback;
import app.helper.ValueHelpers;
import app.stats.InterstitialStats;
import app.stats.Stats;
import c.c.b.d.a.a_2;

public class InterstitialCallback extends c.c.b.d.a.l {
    /**
     * The manager is reached through the load callback that attached this instance, so both work
     * on the same AdManager.
     */
    public final InterstitialLoadCallback adHolder;

    @Override
    public void a() {
        GameSetup.gameStats.frameStats.closes++;
        Runnable onLoadedAction = adHolder.manager.onLoadedAction;
        if (onLoadedAction != null) {
            onLoadedAction.run();
            adHolder.manager.onLoadedAction = null;
        }
        adHolder.manager.interstitialAd.set(null);
    }

    @Override
    public void b(a_2 error) {
        InterstitialStats interstitialStats = GameSetup.gameStats.frameStats;
        interstitialStats.showErrorCount++;
        interstitialStats.showError = error.a;
        Runnable onLoadedAction = adHolder.manager.onLoadedAction;
        if (onLoadedAction != null) {
            onLoadedAction.run();
            adHolder.manager.onLoadedAction = null;
        }
        adHolder.manager.interstitialAd.set(null);
    }

    public InterstitialCallback(InterstitialLoadCallback interstitialLoadCallback) {
        this.adHolder = interstitialLoadCallback;
    }

    @Override
    public void c() {
        GameSetup.gameStats.frameStats.showCount++;
    }

    @Override
    public void d() {
        Stats stats = GameSetup.gameStats;
        InterstitialStats interstitialStats = stats.frameStats;
        interstitialStats.clicks++;
        Feedback.lastAdType.set(0);
        stats.label = ValueHelpers.appendAndGet2(new StringBuilder(), stats.label, "3");
    }
}
