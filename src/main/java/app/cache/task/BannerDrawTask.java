/*
 * Draws letsGoMsg at lostPos with anchor flag 24. When the screen has a reviveTimer, drawing goes
 * through that timer's drawSprite; with no timer it falls back to the painter's default paint.
 */
package app.cache.task;

import app.game.room.BlinkTimer;
import app.graphics.BitmapSprite;
import app.graphics.Painter;

public final class BannerDrawTask implements Runnable {

    public final BaseGameScreen screen;

    public final Painter painter;

    public BannerDrawTask(BaseGameScreen screen, Painter painter) {
        this.screen = screen;
        this.painter = painter;
    }

    @Override
    public final void run() {
        BaseGameScreen baseGameScreen = this.screen;
        BlinkTimer blinkTimer = baseGameScreen.reviveTimer;
        BitmapSprite letsGoMsg = baseGameScreen.letsGoMsg;
        int[] lostPos = baseGameScreen.lostPos;
        // A null reviveTimer means the message is drawn directly, with nothing timed.
        if (blinkTimer != null) {
            blinkTimer.drawSprite(painter, letsGoMsg, lostPos[0], lostPos[1], 24);
        } else {
            painter.drawFrameWithDefaultPaint(letsGoMsg, lostPos[0], lostPos[1], 24);
        }
    }
}
