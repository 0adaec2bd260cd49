/*
 * Runnable that draws the settings panel: the background, the close button, and one button per
 * item with its label. For the first three items it also draws an ON/OFF value taken from the
 * sound, music and vibrate flags of the setup. It writes the drawn close rectangle to closeRect
 * and a copy of each button rectangle to toggleRects, which later touch handling on the page can
 * use. Text alpha follows the buttons fade, so labels fade together with their buttons.
 */
package app.game.hud.task;

import android.graphics.Color;
import android.graphics.Paint;

import com.belritix.sky.R;

import java.util.Arrays;

import app.graphics.Painter;
import app.helper.ValueHelpers;

public final class SettingsLabelDrawer implements Runnable {
    public final SettingsPage screen;
    public final Painter canvas;

    public SettingsLabelDrawer(SettingsPage screen, Painter canvas) {
        this.screen = screen;
        this.canvas = canvas;
    }

    @Override
    public final void run() {
        SettingsPage owner = this.screen;
        Painter painter = this.canvas;
        // The panel is drawn first so that the buttons and text appear on top of it.
        painter.drawFrameWithDefaultPaint(owner.panelImage, owner.panelPos[0], owner.panelPos[1], 8);
        owner.closeRect = painter.drawFrameWithDefaultPaint(owner.closeImage, owner.closePos[0], owner.closePos[1], 0);
        int i = 0;

        // itemLabels and toggleRects must have at least as many entries as itemPos.
        while (i < owner.itemPos.length) {
            int[] rect = painter.drawFrameWithDefaultPaint(owner.buttonImage, owner.itemPos[i][0], owner.itemPos[i][1], 8);
            String word = owner.itemLabels[i];
            // 0 keeps the paint's default size.
            int fontSize = owner.textSize;
            int x = owner.itemPos[i][0];
            int y = ValueHelpers.heightOffset(owner.buttonImage, 2, owner.itemPos[i][1]);
            Paint paint = new Paint();
            paint.setTypeface(b.f.c.b.j.a(owner.context, R.font.titan_one_regular));
            if (fontSize != 0) {
                paint.setTextSize(owner.scale(fontSize));
            }

            // Each new Paint takes its alpha from the current buttons fade value, so the text
            // fades in step with the frames.
            paint.setColor(Color.argb((int) owner.buttons.alpha, 255, 255, 255));
            String text = "";
            // 24 is the alignment used for items that have no ON/OFF value; items with a value
            // switch to 16 below.
            int align = 24;
            // Cases 0, 1 and 2 read the sound, music and vibrate flags; any further index keeps an
            // empty text and draws only its label.
            switch (i) {
                case 0:
                    text = ValueHelpers.newBuilder(text)
                            .append(owner.setup.soundOn ? "ON" : "OFF")
                            .toString();
                    break;
                case 1:
                    text = ValueHelpers.newBuilder("")
                            .append(owner.setup.musicOn ? "ON" : "OFF")
                            .toString();
                    break;
                case 2:
                    text = new StringBuilder().append(text)
                            .append(" ")
                            .append(owner.setup.vibrateOn ? "ON" : "OFF")
                            .toString();
            }

            // Items with a state show the label on the left and ON/OFF right-aligned
            if (text.length() != 0) {
                x = ValueHelpers.subtractWidth(owner.buttonImage, 2, x);
                painter.drawTextAligned(paint, word, ValueHelpers.widthOffset(owner.buttonImage, 8, x), y, 16);
                paint.setColor(Color.argb((int) owner.buttons.alpha, 153, 51, 0));
                // The measured width of the ON/OFF text moves its x left so that the text ends
                // near the button's right side.
                align = painter.measureText(text)[0];
                int centerX = ValueHelpers.widthOffset(owner.buttonImage, 2, owner.itemPos[i][0]);
                x = ValueHelpers.subtractWidth(owner.buttonImage, 4, centerX) - align;
                word = text;
                align = 16;
            }

            painter.drawTextAligned(paint, word, x, y, align);
            // The rectangle is copied, so toggleRects holds its own array rather than the one the
            // painter returned.
            owner.toggleRects[i] = Arrays.copyOf(rect, rect.length);
            ++i;
        }

    }
}
