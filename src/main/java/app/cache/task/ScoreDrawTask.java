/*
 * Draws the exit confirmation: exitMsg and sureMsg at their positions, then two frames of the
 * shared portal sprite serving as buttons. Frame 0 at restartHitPos becomes declineButtonBox, and
 * frame 1 at menuHitPos becomes acceptButtonBox.
 */
package app.cache.task;

import java.util.Arrays;

import app.graphics.AnimatedSprite;
import app.graphics.Painter;

public final class ScoreDrawTask implements Runnable {

    public final BaseGameScreen screen;

    public final Painter painter;

    public ScoreDrawTask(BaseGameScreen screen, Painter painter) {
        this.screen = screen;
        this.painter = painter;
    }

    @Override
    public final void run() {
        BaseGameScreen baseGameScreen = this.screen;
        painter.drawFrameWithDefaultPaint(baseGameScreen.exitMsg, baseGameScreen.exitPos[0], baseGameScreen.exitPos[1], 24);
        painter.drawFrameWithDefaultPaint(baseGameScreen.sureMsg, baseGameScreen.surePos[0], baseGameScreen.surePos[1], 24);
        AnimatedSprite animatedSprite = baseGameScreen.portal;
        animatedSprite.frameIndex = 0;
        int[] restartHitPos = baseGameScreen.restartHitPos;
        float posX = restartHitPos[0];
        float posY = restartHitPos[1];
        animatedSprite.posX = posX;
        animatedSprite.posY = posY;
        // Only the first four values of the drawn frame are kept
        baseGameScreen.declineButtonBox = Arrays.copyOf(animatedSprite.drawFrame(painter, 24), 4);
        // The same portal object is reused, so its frame and position must be set again before the
        // second draw, or the first button's settings would be drawn twice.
        AnimatedSprite animatedSprite2 = baseGameScreen.portal;
        animatedSprite2.frameIndex = 1;
        int[] menuHitPos = baseGameScreen.menuHitPos;
        float posX2 = menuHitPos[0];
        float posY2 = menuHitPos[1];
        animatedSprite2.posX = posX2;
        animatedSprite2.posY = posY2;
        baseGameScreen.acceptButtonBox = Arrays.copyOf(animatedSprite2.drawFrame(painter, 24), 4);
    }
}
