package app.cache.task;

import android.content.Context;
import android.graphics.Color;

import app.ads.GameSetup;
import app.graphics.Painter;

import com.belritix.sky.R;

import app.achievements.Achievements;

public class MemoryWarningView extends CloudLayer {
    @Override
    public void drawBackground(Painter painter) {
        super.drawBackground(painter);
        HudPanel hudPanel;
        // Reads the shared panel under the Achievements.class lock. It relies on attach in
        // the constructor having set it, or the draw call below throws.
        synchronized (Achievements.class) {
            hudPanel = Achievements.hudPanel;
        }
        hudPanel.draw(painter);
    }

    public MemoryWarningView(GameSetup setup, Context context,
                             int width, int height) {
        super(setup, context, width, height);
        Achievements.attach(context, width, height);
    }

    @Override
    public void draw(Painter painter) {
        // Draws only the out-of-memory message and does not call super.draw.
        if (outOfMemory) {
            applyTextStyle(painter, R.font.wendy_one_egular, scale(10), Color.rgb(94, 91, 215));
            painter.drawText("not enough memory", width / 2, height / 2, 8);
        }
    }
}
