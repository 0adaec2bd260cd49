/*
 * Shows the box ad on the activity, counts the show and empties the slot. If the slot is empty,
 * the resulting exception is only logged and nothing is counted.
 */
package app.ads;

import android.util.Log;

public final class ShowBoxAdTask implements Runnable {
    public final AdManager manager;

    @Override
    public final void run() {
        try {
            manager.boxInterstitialAd.get().d(manager.activity);
            GameSetup.gameStats.loadStats.showCount++;
            manager.boxInterstitialAd.set(null);
        } catch (Exception e) {
            Log.w("MainActivity", e);
        }
    }

    public ShowBoxAdTask(AdManager adManager) {
        this.manager = adManager;
    }
}
