/*
 * Asks the host to load a rewarded ad. A host that is not an AdManager makes the cast throw
 * ClassCastException.
 */
package app.game.hud.task;

import app.ads.AdHost;
import app.ads.AdManager;

public final class ViewRefreshTask implements Runnable {

    public final AdHost host;

    public ViewRefreshTask(AdHost host) {
        this.host = host;
    }

    @Override
    public final void run() {
        ((AdManager) host).loadRewardedAd();
    }
}
