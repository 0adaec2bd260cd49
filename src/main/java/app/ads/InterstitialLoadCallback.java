/*
 * Receives the result of an interstitial load and fills manager.interstitialAd. On either outcome
 * it turns requestTime from a start timestamp into an elapsed duration and sets tracker.ready. On
 * failure it also clears the slot and drops onLoadedAction, so that action is not run later.
 */
package app.ads;

import android.util.Log;

import app.helper.ValueHelpers;
import app.stats.InterstitialStats;
import app.stats.Stats;

public class InterstitialLoadCallback extends c.c.b.d.a.z.b_2 {
    public final AdManager manager;

    @Override
    public void a(c.c.b.d.a.m error) {
        InterstitialStats interstitialStats = GameSetup.gameStats.frameStats;
        interstitialStats.failedCount++;
        interstitialStats.requestTime = System.currentTimeMillis() - interstitialStats.requestTime;
        interstitialStats.loadError = error.a;
        // tracker must be set before a result arrives, because both outcomes dereference it.
        this.manager.tracker.ready = true;
        this.manager.interstitialAd.set(null);
        this.manager.onLoadedAction = null;
        Log.w("MainActivity", ValueHelpers.newBuilder("onAdFailedToLoad:").append(error.toString()).toString());
    }

    @Override
    public void b(Object obj) {
        c.c.b.d.a.z.a_2 ad = (c.c.b.d.a.z.a_2) obj;
        Stats stats = GameSetup.gameStats;
        InterstitialStats interstitialStats = stats.frameStats;
        interstitialStats.loadCount++;
        interstitialStats.requestTime = System.currentTimeMillis() - stats.frameStats.requestTime;
        this.manager.tracker.ready = true;
        // Only the first ad is stored and given an InterstitialCallback. A result that arrives
        // while the slot is full is only counted in notNullCount and gets no callback.
        if (this.manager.interstitialAd.get() == null) {
            this.manager.interstitialAd.set(ad);
            stats.frameStats.setCallbackCount++;
            ad.b(new InterstitialCallback(this));
            return;
        }
        stats.frameStats.notNullCount++;
    }

    public InterstitialLoadCallback(AdManager adManager) {
        this.manager = adManager;
    }
}
