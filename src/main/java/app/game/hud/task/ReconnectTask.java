/*
 * Runnable that treats the StageSelectScreen's sceneHost as an AdManager and requests a box ad
 * only when none is loaded yet.
 */
package app.game.hud.task;

import app.ads.AdManager;

public final class ReconnectTask implements Runnable {
    public final StageSelectScreen owner;

    public ReconnectTask(StageSelectScreen owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        StageSelectScreen owner = this.owner;
        AdManager adManager = (AdManager) owner.sceneHost;
        if (!adManager.isBoxAdLoaded()) {
            adManager.loadBoxAd();
        }

    }
}
