/*
 * Draws the stage-complete panel and animates two counters across repeated runs. Drawn in order
 * are the close button (its box saved as primaryButtonBox), doneMsg, the cup for the earned stars,
 * and the elapsed time. After these come a score that rises 0.5 per run up to scoreEnd and a lives
 * value that falls 0.1 per run down to livesEnd. Both counters live on the screen as scoreStart
 * and livesStart, so each call continues from where the previous one stopped.
 */
package app.cache.task;

import com.belritix.sky.R;

import app.graphics.Painter;
import app.helper.ValueHelpers;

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
        baseGameScreen.primaryButtonBox = painter.drawFrameWithDefaultPaint(baseGameScreen.closeWinBtn, baseGameScreen.winPos[0], baseGameScreen.winPos[1], 0);
        painter.drawFrameWithDefaultPaint(baseGameScreen.doneMsg, baseGameScreen.doneMsgPos[0], baseGameScreen.doneMsgPos[1], 24);
        // stars indexes cups directly, so it must stay within the cups array.
        painter.drawFrameWithDefaultPaint(baseGameScreen.cups[baseGameScreen.stars], baseGameScreen.cupPos[0], baseGameScreen.cupPos[1], 24);
        int x = baseGameScreen.cupPos[0];
        int msgY = baseGameScreen.doneMsgPos[1];
        // timeY adds the panel height and scale(16) to the message y; e.g. y 200, height 50 and
        // scale(16)=16 give 266.
        int timeY = baseGameScreen.timePanel.getHeight() + msgY + baseGameScreen.scale(16);
        painter.drawFrameWithDefaultPaint(baseGameScreen.timePanel, x, timeY, 24);
        baseGameScreen.drawTime(painter, baseGameScreen.startTime, ValueHelpers.subtractWidth(baseGameScreen.timePanel, 2, x), timeY + baseGameScreen.scale(4));
        int scoreY = baseGameScreen.timePanel.getHeight() + timeY + baseGameScreen.scale(12);
        // The shown score counts up towards its end value
        if (baseGameScreen.scoreStart > baseGameScreen.scoreEnd) {
            baseGameScreen.scoreStart = baseGameScreen.scoreEnd;
        }
        // Overshoot is clamped first, then one 0.5 step is added. So scoreStart 99.8 with scoreEnd
        // 100 becomes 100.3 and shows as 100, and the next run clamps it to exactly 100.
        float score = baseGameScreen.scoreStart;
        float scoreEnd = baseGameScreen.scoreEnd;
        if (score < scoreEnd) {
            baseGameScreen.scoreStart = score + 0.5f;
        }
        painter.drawFrameWithDefaultPaint(baseGameScreen.msScore, x, scoreY, 24);
        // The cast truncates, so only whole score values are ever shown.
        baseGameScreen.drawNumber(painter, (int) baseGameScreen.scoreStart, 6, R.font.titan_one_regular, baseGameScreen.fontSize, x, scoreY + baseGameScreen.scale(4), 24);
        int livesY = baseGameScreen.msScore.getHeight() + scoreY + baseGameScreen.scale(12);
        // Counts down 0.1 per draw toward livesEnd. A value below it is snapped up on the next
        // draw, for example about 20 draws from 5 to 3.
        float livesEnd = baseGameScreen.livesEnd;
        if (baseGameScreen.livesStart < livesEnd) {
            baseGameScreen.livesStart = livesEnd;
        }
        float lives = baseGameScreen.livesStart;
        if (lives > livesEnd) {
            baseGameScreen.livesStart = lives - 0.1f;
        }
        painter.drawFrameWithDefaultPaint(baseGameScreen.healthBar, x, livesY, 24);
        // livesStart is truncated for display, so 4.9 shows as 4.
        baseGameScreen.drawNumber(painter, (int) baseGameScreen.livesStart, 2, R.font.titan_one_regular, baseGameScreen.fontSize, baseGameScreen.scale(16) + x, livesY + baseGameScreen.scale(4), 24);
    }
}
