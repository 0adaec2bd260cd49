package app.ads;

import android.util.Log;

public final class ShowBoxAdTask implements Runnable {
    public final AdManager manager;

    @Override
    public final void run() {
        AdManager adManager = this.manager;
        try {
            adManager.boxInterstitialAd.get().d(adManager.activity);
            GameSetup.gameStats.loadStats.showCount++;
            adManager.boxInterstitialAd.set(null);
        } catch (Exception e) {
            Log.w("MainActivity", e);
        }
    }

    public ShowBoxAdTask(AdManager adManager) {
        this.manager = adManager;
    }
}
