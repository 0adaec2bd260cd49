package app.game.hud.task;

import android.graphics.Color;
import android.graphics.Paint;

import com.belritix.sky.R;

import java.util.Arrays;

import app.graphics.Painter;

/**
 * Draws the room control panel: background, close button, then one labelled button per
 * menuPositions entry. It records each button's hit bounds.
 */
public final class PanelDrawTask implements Runnable {

    public final RoomControlScreen model;
    public final Painter canvas;

    public PanelDrawTask(RoomControlScreen model, Painter canvas) {
        this.model = model;
        this.canvas = canvas;
    }

    @Override
    public final void run() {
        RoomControlScreen model = this.model;
        Painter canvas = this.canvas;
        canvas.drawFrameWithDefaultPaint(model.panelImage, model.panelPosition[0], model.panelPosition[1], 8);
        model.closeButtonBounds = canvas.drawFrameWithDefaultPaint(model.closeButton, model.closeButtonPosition[0], model.closeButtonPosition[1], 0);
        // BUTTON_LABELS and buttonBounds must have at least as many entries as menuPositions.
        for (int i = 0; i < model.menuPositions.length; i++) {
            int[] bounds = canvas.drawFrameWithDefaultPaint(model.buttonBigImage, model.menuPositions[i][0], model.menuPositions[i][1], 8);
            String label = RoomControlScreen.BUTTON_LABELS[i];
            int textSize = model.fittedTextSize;
            int x = model.menuPositions[i][0];
            int y = model.scale(34) + model.menuPositions[i][1];
            Paint paint = new Paint();
            paint.setTypeface(b.f.c.b.j.a(model.context, R.font.titan_one_regular));
            // A textSize of 0 keeps the Paint's default size.
            if (textSize != 0) {
                paint.setTextSize(model.scale(textSize));
            }
            // Buttons 1 and 2/3 are shown bright or dimmed depending on the toggle
            if (i == 0) {
                paint.setColor(Color.argb((int) model.buttonGroup.alpha, 255, 255, 255));
            } else if (i == 1) {
                if (!model.signedIn) {
                    paint.setColor(Color.argb((int) model.buttonGroup.alpha, 255, 255, 255));
                } else {
                    paint.setColor(Color.argb((int) model.buttonGroup.alpha, 100, 100, 100));
                }
            } else if (i == 2 || i == 3) {
                if (model.signedIn) {
                    paint.setColor(Color.argb((int) model.buttonGroup.alpha, 255, 255, 255));
                } else {
                    paint.setColor(Color.argb((int) model.buttonGroup.alpha, 100, 100, 100));
                }
            }
            canvas.drawTextAligned(paint, label, x, y, 8);
            // Stores a copy, not the array that drawFrameWithDefaultPaint returned.
            model.buttonBounds[i] = Arrays.copyOf(bounds, bounds.length);
        }
    }
}
