/*
 * Lays out the out-of-life panel top to bottom from resumePos: a stair sprite frame, outOfLifeMsg,
 * the elapsed-time panel, then the coin row. The close button box is saved as primaryButtonBox;
 * while an ad is loaded, the coin row box is saved as secondaryButtonBox for touch handling. Each
 * element's y is derived from the one above it, so a change to msgY shifts everything below.
 */
package app.cache.task;

import com.belritix.sky.R;

import app.ads.AdManager;
import app.graphics.AnimatedSprite;
import app.graphics.Painter;
import app.helper.ValueHelpers;

/**
 * Draws the out-of-life panel. A loaded rewarded ad lifts the whole block by scale(24).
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
        boolean rewardedAdLoaded = ((AdManager) baseGameScreen.host).isRewardedAdLoaded();
        int msgY = baseGameScreen.resumePos[1] - (rewardedAdLoaded ? baseGameScreen.scale(24) : 0);
        baseGameScreen.primaryButtonBox = painter.drawFrameWithDefaultPaint(baseGameScreen.closeWinBtn, baseGameScreen.winPos[0], baseGameScreen.winPos[1], 0);
        AnimatedSprite animatedSprite = baseGameScreen.stairTwo;
        // Frame 4 of stairTwo is pinned and its position overwritten on each run, so this shared
        // sprite keeps that frame and place afterwards.
        animatedSprite.frameIndex = 4;
        float posX = baseGameScreen.resumePos[0];
        // stairY subtracts the message height and scale(24) from msgY; e.g. msgY 300, message
        // height 60 and scale(24)=24 give 216.
        float stairY = (msgY - baseGameScreen.outOfLifeMsg.getHeight()) - baseGameScreen.scale(24);
        animatedSprite.posX = posX;
        animatedSprite.posY = stairY;
        animatedSprite.drawFrame(painter, 24);
        painter.drawFrameWithDefaultPaint(baseGameScreen.outOfLifeMsg, baseGameScreen.resumePos[0], msgY, 24);
        int timeX = baseGameScreen.resumePos[0];
        int timeY = baseGameScreen.timePanel.getHeight() + msgY + baseGameScreen.scale(8);
        painter.drawFrameWithDefaultPaint(baseGameScreen.timePanel, timeX, timeY, 24);
        baseGameScreen.drawTime(painter, baseGameScreen.startTime, ValueHelpers.subtractWidth(baseGameScreen.timePanel, 2, timeX), timeY + baseGameScreen.scale(4));
        int coinsX = baseGameScreen.resumePos[0];
        // The coin row offset uses pausedMsg's height, not outOfLifeMsg's, plus scale(16) below
        // timeY.
        int coinsY = baseGameScreen.pausedMsg.getHeight() + timeY + baseGameScreen.scale(16);
        int coins = baseGameScreen.collectedCoins;
        if (rewardedAdLoaded) {
            if (coins >= 1) {
                baseGameScreen.secondaryButtonBox = painter.drawFrameWithDefaultPaint(baseGameScreen.healthIcon, coinsX, coinsY - baseGameScreen.scale(6), 24);
            } else {
                // With zero coins the box is assembled from healthPlus's own size and centred
                // vertically on coinsY, since that sprite is drawn via drawFrame with a scaler
                // matrix.
                baseGameScreen.secondaryButtonBox = new int[]{ValueHelpers.subtractWidth(baseGameScreen.healthPlus, 2, coinsX), coinsY - (baseGameScreen.healthPlus.getHeight() / 2), baseGameScreen.healthPlus.getWidth(), baseGameScreen.healthPlus.getHeight()};
                painter.drawFrame(baseGameScreen.healthPlus, baseGameScreen.scaler.matrixFor(baseGameScreen.healthPlus, coinsX, coinsY));
            }
            baseGameScreen.drawNumber(painter, coins, 2, R.font.titan_one_regular, baseGameScreen.fontSize, baseGameScreen.scale(20) + coinsX, coinsY - baseGameScreen.scale(4), 24);
        } else if (coins != 0) {
            painter.drawFrameWithDefaultPaint(baseGameScreen.healthIcon, coinsX, coinsY - baseGameScreen.scale(6), 24);
            baseGameScreen.drawNumber(painter, coins, 2, R.font.titan_one_regular, baseGameScreen.fontSize, baseGameScreen.scale(20) + coinsX, coinsY - baseGameScreen.scale(4), 24);
        }
    }
}
