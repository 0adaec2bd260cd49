/*
 * Shows the ad held in interstitialAd on the activity and then empties the slot. Any exception,
 * including one from an empty slot, is only logged, and the slot is left as it was.
 */
package app.ads;

import android.util.Log;

public final class ShowAdTask implements Runnable {
    public final AdManager manager;

    @Override
    public final void run() {
        try {
            manager.interstitialAd.get().d(manager.activity);
            manager.interstitialAd.set(null);
        } catch (Exception e) {
            Log.w("MainActivity", e);
        }
    }

    public ShowAdTask(AdManager adManager) {
        this.manager = adManager;
    }
}
