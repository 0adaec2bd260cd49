/*
 * Draws a sprite or model either steadily or as a blink, driven by an on flag that toggle flips at
 * most once every 500 ms. In blinking mode the item is always drawn, at alpha 100 while on and 255
 * while off; otherwise it is drawn only while on.
 */
package app.game.room;

import app.graphics.AnimatedSprite;
import app.graphics.BitmapSprite;
import app.graphics.Painter;

public class BlinkTimer {
    public long lastToggle;
    public long startTime;
    public boolean blinking;
    public boolean on;

    /**
     * startTime starts at zero and is set by the first draw call, not from the argument.
     */
    public BlinkTimer(long startTime, boolean blinking) {
        this.blinking = blinking;
        this.on = false;
    }

    public BlinkTimer(long startTime, boolean blinking, boolean on) {
        this.blinking = blinking;
        this.on = on;
    }

    public void toggle() {
        if (System.currentTimeMillis() - this.lastToggle > 500) {
            this.lastToggle = System.currentTimeMillis();
            this.on = !this.on;
        }
    }

    public void drawSprite(Painter painter, BitmapSprite sprite, int dX, int dY, int align) {
        if (this.startTime == 0) {
            this.startTime = System.currentTimeMillis();
        }
        if (this.blinking) {
            painter.setArgb(this.on ? 100 : 255, 0, 0, 0);
            painter.drawFrameWithDefaultPaint(sprite, dX, dY, align);
            // Restores full alpha so later drawing with this painter is not faded.
            painter.setArgb(255, 0, 0, 0);
        } else if (this.on) {
            painter.drawFrameWithDefaultPaint(sprite, dX, dY, align);
        }
    }

    public void drawModel(Painter painter, AnimatedSprite model) {
        if (this.startTime == 0) {
            this.startTime = System.currentTimeMillis();
        }
        if (this.blinking) {
            painter.setArgb(this.on ? 100 : 255, 0, 0, 0);
            model.render(painter);
            painter.setArgb(255, 0, 0, 0);
        } else if (this.on) {
            model.render(painter);
        }
    }

    public long elapsedMillis() {
        if (this.startTime == 0) {
            return 0L;
        }
        return System.currentTimeMillis() - this.startTime;
    }
}
