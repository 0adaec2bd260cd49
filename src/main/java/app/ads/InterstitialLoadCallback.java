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
        interstitialStats.failed++;
        interstitialStats = GameSetup.gameStats.frameStats;
        interstitialStats.loadTime = System.currentTimeMillis() - interstitialStats.loadTime;
        interstitialStats = GameSetup.gameStats.frameStats;
        interstitialStats.errorCode = error.a;
        this.manager.tracker.isReady = true;
        this.manager.interstitialAd.set(null);
        this.manager.onLoadedAction = null;
        Log.w("MainActivity", ValueHelpers.newBuilder("onAdFailedToLoad:").append(error.toString()).toString());
    }

    @Override
    public void b(Object obj) {
        c.c.b.d.a.z.a_2 ad = (c.c.b.d.a.z.a_2) obj;
        Stats stats = GameSetup.gameStats;
        InterstitialStats interstitialStats = stats.frameStats;
        interstitialStats.loaded++;
        interstitialStats.loadTime = System.currentTimeMillis() - stats.frameStats.loadTime;
        this.manager.tracker.isReady = true;
        if (this.manager.interstitialAd.get() == null) {
            this.manager.interstitialAd.set(ad);
            stats.frameStats.shows++;
            ad.b(new InterstitialCallback(this));
            return;
        }
        stats.frameStats.skipped++;
    }

    public InterstitialLoadCallback(AdManager adManager) {
        this.manager = adManager;
    }
}
