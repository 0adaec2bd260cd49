package app.game.hud.task;

import android.graphics.Color;
import android.graphics.Paint;

import com.belritix.sky.R;

import java.util.Arrays;

import app.graphics.Painter;

/**
 * Draws the room control panel: background, title, then one labelled button per buttonPos entry.
 * It records each button's hit bounds.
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
        canvas.drawSprite(model.background, model.backgroundPos[0], model.backgroundPos[1], 8);
        model.titleBounds = canvas.drawSprite(model.title, model.titlePos[0], model.titlePos[1], 0);
        // LABELS and buttonBounds must have at least as many entries as buttonPos.
        for (int i = 0; i < model.buttonPos.length; i++) {
            int[] bounds = canvas.drawSprite(model.button, model.buttonPos[i][0], model.buttonPos[i][1], 8);
            String label = RoomControlScreen.LABELS[i];
            int textSize = model.textSize;
            int x = model.buttonPos[i][0];
            int y = model.scale(34) + model.buttonPos[i][1];
            Paint paint = new Paint();
            paint.setTypeface(b.f.c.b.j.a(model.context, R.font.titan_one_regular));
            // A textSize of 0 keeps the Paint's default size.
            if (textSize != 0) {
                paint.setTextSize(model.scale(textSize));
            }
            // Buttons 1 and 2/3 are shown bright or dimmed depending on the toggle
            if (i == 0) {
                paint.setColor(Color.argb((int) model.fade.alpha, 255, 255, 255));
            } else if (i == 1) {
                if (!model.toggled) {
                    paint.setColor(Color.argb((int) model.fade.alpha, 255, 255, 255));
                } else {
                    paint.setColor(Color.argb((int) model.fade.alpha, 100, 100, 100));
                }
            } else if (i == 2 || i == 3) {
                if (model.toggled) {
                    paint.setColor(Color.argb((int) model.fade.alpha, 255, 255, 255));
                } else {
                    paint.setColor(Color.argb((int) model.fade.alpha, 100, 100, 100));
                }
            }
            canvas.drawTextWithPaint(paint, label, x, y, 8);
            // Stores a copy, not the array that drawSprite returned.
            model.buttonBounds[i] = Arrays.copyOf(bounds, bounds.length);
        }
    }
}
