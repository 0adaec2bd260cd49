/*
 * Draws the paused panel: pausedMsg at msgPos, a coin row below it, and the restart and menu
 * buttons. The hit boxes that the painter returns are stored in resumeButtonBox, in menuButtonBox
 * and, while a rewarded ad is loaded, in secondaryButtonBox, so touch handling can test them
 * later. How the coin row looks depends on the ad state and on collectedCoins.
 */
package app.cache.task;

import com.belritix.sky.R;

import app.ads.AdManager;
import app.graphics.Painter;
import app.helper.ValueHelpers;

public final class LabelDrawTask implements Runnable {

    public final BaseGameScreen screen;

    public final Painter painter;

    public LabelDrawTask(BaseGameScreen screen, Painter painter) {
        this.screen = screen;
        this.painter = painter;
    }

    @Override
    public final void run() {
        BaseGameScreen baseGameScreen = this.screen;
        boolean rewardedAdLoaded = ((AdManager) baseGameScreen.host).isRewardedAdLoaded();
        // With a rewarded ad loaded, the message is lifted by scale(10).
        painter.drawFrameWithDefaultPaint(baseGameScreen.pausedMsg, baseGameScreen.msgPos[0], baseGameScreen.msgPos[1] - (rewardedAdLoaded ? baseGameScreen.scale(10) : 0), 24);
        // The coin row is placed from the unshifted msgPos, so lifting the message for a loaded ad
        // does not move the row.
        int[] msgPos = baseGameScreen.msgPos;
        int x = msgPos[0];
        int y = msgPos[1];
        int msgBottom = baseGameScreen.pausedMsg.getHeight() + y;
        // coinsY sits scale(16) below the message bottom; e.g. msgPos y 100, message height 40 and
        // scale(16)=16 give 156.
        int coinsY = baseGameScreen.scale(16) + msgBottom;
        int coins = baseGameScreen.collectedCoins;
        if (rewardedAdLoaded) {
            if (coins >= 1) {
                baseGameScreen.secondaryButtonBox = painter.drawFrameWithDefaultPaint(baseGameScreen.healthIcon, x, coinsY - baseGameScreen.scale(6), 24);
            } else {
                // With no coins the box is built by hand as
                // {ValueHelpers.subtractWidth(healthPlus, 2, x), top, width, height}, centred
                // vertically on coinsY, because healthPlus is drawn through drawFrame with a
                // scaler matrix rather than drawFrameWithDefaultPaint.
                baseGameScreen.secondaryButtonBox = new int[]{ValueHelpers.subtractWidth(baseGameScreen.healthPlus, 2, x), coinsY - (baseGameScreen.healthPlus.getHeight() / 2), baseGameScreen.healthPlus.getWidth(), baseGameScreen.healthPlus.getHeight()};
                painter.drawFrame(baseGameScreen.healthPlus, baseGameScreen.scaler.matrixFor(baseGameScreen.healthPlus, x, coinsY));
            }
            baseGameScreen.drawNumber(painter, coins, 2, R.font.titan_one_regular, baseGameScreen.fontSize, baseGameScreen.scale(20) + x, coinsY - baseGameScreen.scale(4), 24);
        } else if (coins != 0) {
            painter.drawFrameWithDefaultPaint(baseGameScreen.healthIcon, x, coinsY - baseGameScreen.scale(6), 24);
            baseGameScreen.drawNumber(painter, coins, 2, R.font.titan_one_regular, baseGameScreen.fontSize, baseGameScreen.scale(20) + x, coinsY - baseGameScreen.scale(4), 24);
        }
        baseGameScreen.resumeButtonBox = painter.drawFrameWithDefaultPaint(baseGameScreen.restartBtn, baseGameScreen.restartPos[0], baseGameScreen.restartPos[1], 24);
        baseGameScreen.menuButtonBox = painter.drawFrameWithDefaultPaint(baseGameScreen.menuBtn, baseGameScreen.menuPos[0], baseGameScreen.menuPos[1], 24);
    }
}
