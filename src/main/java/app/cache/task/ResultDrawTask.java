package app.cache.task;

import com.belritix.sky.R;

import app.ads.AdManager;
import app.graphics.AnimatedSprite;
import app.graphics.Painter;
import app.helper.ValueHelpers;

/**
 * Draws the out-of-life panel. A loaded interstitial lifts the whole block by scale(24).
 */
public final class ResultDrawTask implements Runnable {

    public final BaseGameScreen screen;

    public final Painter painter;

    public ResultDrawTask(BaseGameScreen screen, Painter painter) {
        this.screen = screen;
        this.painter = painter;
    }

    @Override
    public final void run() {
        BaseGameScreen baseGameScreen = this.screen;
        Painter painter = this.painter;
        boolean isInterstitialLoaded = ((AdManager) baseGameScreen.host).isRewardedAdLoaded();
        int scale = baseGameScreen.resumePos[1] - (isInterstitialLoaded ? baseGameScreen.scale(24) : 0);
        // Stores the close-button hit box on every draw.
        baseGameScreen.primaryButtonBox = painter.drawFrameWithDefaultPaint(baseGameScreen.closeWinBtn, baseGameScreen.winPos[0], baseGameScreen.winPos[1], 0);
        AnimatedSprite animatedSprite = baseGameScreen.stairTwo;
        animatedSprite.frameIndex = 4;
        float posX = baseGameScreen.resumePos[0];
        // stairTwo frame 4 sits above the message. Example: row 500, message height 60 and
        // scale(24) of 24 give y 416.
        float height = (scale - baseGameScreen.outOfLifeMsg.getHeight()) - baseGameScreen.scale(24);
        animatedSprite.posX = posX;
        animatedSprite.posY = height;
        animatedSprite.drawFrame(painter, 24);
        painter.drawFrameWithDefaultPaint(baseGameScreen.outOfLifeMsg, baseGameScreen.resumePos[0], scale, 24);
        int timeX = baseGameScreen.resumePos[0];
        // The time panel goes one panel height plus scale(8) below the message row.
        int height2 = baseGameScreen.timePanel.getHeight() + scale + baseGameScreen.scale(8);
        painter.drawFrameWithDefaultPaint(baseGameScreen.timePanel, timeX, height2, 24);
        baseGameScreen.drawTime(painter, baseGameScreen.startTime, ValueHelpers.subtractWidth(baseGameScreen.timePanel, 2, timeX), height2 + baseGameScreen.scale(4));
        int coinsX = baseGameScreen.resumePos[0];
        // Coin row spacing uses pausedMsg's height plus scale(16).
        int height3 = baseGameScreen.pausedMsg.getHeight() + height2 + baseGameScreen.scale(16);
        int coins = baseGameScreen.collectedCoins;
        // Same coin logic as the pause overlay: with an ad, zero shows healthPlus with a computed
        // box; without an ad, nothing is drawn at zero.
        if (isInterstitialLoaded) {
            if (coins >= 1) {
                baseGameScreen.secondaryButtonBox = painter.drawFrameWithDefaultPaint(baseGameScreen.healthIcon, coinsX, height3 - baseGameScreen.scale(6), 24);
            } else {
                baseGameScreen.secondaryButtonBox = new int[]{ValueHelpers.subtractWidth(baseGameScreen.healthPlus, 2, coinsX), height3 - (baseGameScreen.healthPlus.getHeight() / 2), baseGameScreen.healthPlus.getWidth(), baseGameScreen.healthPlus.getHeight()};
                painter.drawFrame(baseGameScreen.healthPlus, baseGameScreen.drawList.matrixFor(baseGameScreen.healthPlus, coinsX, height3));
            }
            baseGameScreen.drawNumber(painter, coins, 2, R.font.titan_one_regular, baseGameScreen.fontSize, baseGameScreen.scale(20) + coinsX, height3 - baseGameScreen.scale(4), 24);
        } else if (coins != 0) {
            painter.drawFrameWithDefaultPaint(baseGameScreen.healthIcon, coinsX, height3 - baseGameScreen.scale(6), 24);
            baseGameScreen.drawNumber(painter, coins, 2, R.font.titan_one_regular, baseGameScreen.fontSize, baseGameScreen.scale(20) + coinsX, height3 - baseGameScreen.scale(4), 24);
        }
    }
}
