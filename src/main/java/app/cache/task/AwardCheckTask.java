package app.cache.task;

import app.ads.AdManager;

public final class AwardCheckTask implements Runnable {

    public final BaseGameScreen screen;

    public AwardCheckTask(BaseGameScreen screen) {
        this.screen = screen;
    }

    @Override
    public final void run() {
        BaseGameScreen baseGameScreen = this.screen;
        // Offers a rewarded ad only with zero coins and one loaded. The reward adds one
        // coin.
        if (baseGameScreen.collectedCoins < 1 && ((AdManager) baseGameScreen.host).isRewardedAdLoaded()) {
            ((AdManager) baseGameScreen.host).showRewardedAd(null, new IncrementCountTask(baseGameScreen));
        }
    }
}
