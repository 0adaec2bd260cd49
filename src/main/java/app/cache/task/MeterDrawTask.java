package app.cache.task;

import com.belritix.sky.R;

import app.graphics.Painter;
import app.helper.ValueHelpers;

/**
 * Draws the completion panel: close button, message, cup, time, and score and time values that
 * count toward their targets.
 */
public final class MeterDrawTask implements Runnable {

    public final BaseGameScreen screen;

    public final Painter painter;

    public MeterDrawTask(BaseGameScreen screen, Painter painter) {
        this.screen = screen;
        this.painter = painter;
    }

    @Override
    public final void run() {
        BaseGameScreen baseGameScreen = this.screen;
        Painter painter = this.painter;
        baseGameScreen.primaryButtonBox = painter.drawFrameWithDefaultPaint(baseGameScreen.closeWinBtn, baseGameScreen.winPos[0], baseGameScreen.winPos[1], 0);
        painter.drawFrameWithDefaultPaint(baseGameScreen.doneMsg, baseGameScreen.doneMsgPos[0], baseGameScreen.doneMsgPos[1], 24);
        // stars indexes cups, so it must lie between 0 and cups.length - 1.
        painter.drawFrameWithDefaultPaint(baseGameScreen.cups[baseGameScreen.stars], baseGameScreen.cupPos[0], baseGameScreen.cupPos[1], 24);
        int x = baseGameScreen.cupPos[0];
        int msgY = baseGameScreen.doneMsgPos[1];
        int height = baseGameScreen.timePanel.getHeight() + msgY + baseGameScreen.scale(16);
        painter.drawFrameWithDefaultPaint(baseGameScreen.timePanel, x, height, 24);
        baseGameScreen.drawTime(painter, baseGameScreen.startTime, ValueHelpers.subtractWidth(baseGameScreen.timePanel, 2, x), height + baseGameScreen.scale(4));
        int height2 = baseGameScreen.timePanel.getHeight() + height + baseGameScreen.scale(12);
        // The shown score counts up towards its end value
        if (baseGameScreen.scoreStart > baseGameScreen.scoreEnd) {
            baseGameScreen.scoreStart = baseGameScreen.scoreEnd;
        }
        // Grows 0.5 per draw and never passes scoreEnd, for example 20 draws from 0 to 10. The
        // value shown is truncated to int.
        float score = baseGameScreen.scoreStart;
        float scoreEnd = baseGameScreen.scoreEnd;
        if (score < scoreEnd) {
            baseGameScreen.scoreStart = score + 0.5f;
        }
        painter.drawFrameWithDefaultPaint(baseGameScreen.msScore, x, height2, 24);
        baseGameScreen.drawNumber(painter, (int) baseGameScreen.scoreStart, 6, R.font.titan_one_regular, baseGameScreen.fontSize, x, height2 + baseGameScreen.scale(4), 24);
        int height3 = baseGameScreen.msScore.getHeight() + height2 + baseGameScreen.scale(12);
        // Counts down 0.1 per draw toward timeEnd. A value below it is snapped up on the next
        // draw, for example about 20 draws from 5 to 3.
        float timeEnd = baseGameScreen.livesEnd;
        if (baseGameScreen.livesStart < timeEnd) {
            baseGameScreen.livesStart = timeEnd;
        }
        float time = baseGameScreen.livesStart;
        if (time > timeEnd) {
            baseGameScreen.livesStart = time - 0.1f;
        }
        painter.drawFrameWithDefaultPaint(baseGameScreen.healthBar, x, height3, 24);
        baseGameScreen.drawNumber(painter, (int) baseGameScreen.livesStart, 2, R.font.titan_one_regular, baseGameScreen.fontSize, baseGameScreen.scale(16) + x, height3 + baseGameScreen.scale(4), 24);
    }
}
