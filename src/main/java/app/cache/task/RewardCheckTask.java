/*
 * When collectedCoins is below 1 and a rewarded ad is loaded, shows the ad with IncrementLifeTask
 * as its reward action, which adds one coin once it runs.
 */
package app.cache.task;

import app.ads.AdManager;

public final class RewardCheckTask implements Runnable {

    public final BaseGameScreen screen;

    public RewardCheckTask(BaseGameScreen screen) {
        this.screen = screen;
    }

    @Override
    public final void run() {
        BaseGameScreen baseGameScreen = this.screen;
        if (baseGameScreen.collectedCoins < 1 && ((AdManager) baseGameScreen.host).isRewardedAdLoaded()) {
            ((AdManager) baseGameScreen.host).showRewardedAd(null, new IncrementLifeTask(baseGameScreen));
        }
    }
}
