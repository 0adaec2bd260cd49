package app.ads;

import android.util.Log;

public final class ShowAdTask implements Runnable {
    public final AdManager manager;

    @Override
    public final void run() {
        AdManager adManager = this.manager;
        try {
            adManager.interstitialAd.get().d(adManager.activity);
            adManager.interstitialAd.set(null);
        } catch (Exception e) {
            Log.w("MainActivity", e);
        }
    }

    public ShowAdTask(AdManager adManager) {
        this.manager = adManager;
    }
}
