/*
 * Fades a black overlay in or out by moving alpha a fixed step per update call until it reaches 0
 * or 255. startFade must be called first to set the starting alpha and the signed step. update
 * draws the overlay at the current alpha, then advances it. fadeAndRun advances without drawing,
 * applies the alpha to a Painter's paint around a callback, and then restores opaque black.
 */
package app.graphics;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

public class FadeEffect {
    public final int baseAlpha;
    public int width;
    public int height;
    public float alpha;
    public float alphaStep;
    public boolean fadeDone;

    public FadeEffect(int baseAlpha) {
        this.baseAlpha = baseAlpha;
    }

    public FadeEffect(int baseAlpha, int width, int height) {
        this.baseAlpha = baseAlpha;
        this.width = width;
        this.height = height;
    }

    /**
     * Draws before stepping, so the first call shows the starting alpha. Once alpha is 255, each
     * call also draws the overlay at full opacity, keeping the area covered after the fade ends.
     */
    public boolean update(Canvas canvas) {
        if (!this.fadeDone) {
            drawAlpha(canvas);

            if (this.alphaStep > 0f) {
                if (this.alpha < 255f)
                    this.alpha += this.alphaStep;
                if (this.alpha >= 255f) {
                    this.alpha = 255f;
                    this.fadeDone = true;
                }
            } else {
                if (this.alpha > 0f)
                    this.alpha += this.alphaStep;
                if (this.alpha <= 0f) {
                    this.alpha = 0f;
                    this.fadeDone = true;
                }
            }
        }

        if (this.alpha == 255f) {
            drawAlpha(canvas);
        }

        return this.fadeDone;
    }

    public void startFade(int duration, boolean reverse) {
        // steps = duration / baseAlpha. For example, duration 60 and baseAlpha 20 give 3 steps and
        // a step of 85, so a reverse fade goes 0, 85, 170, 255.
        float steps = duration * 1f / (this.baseAlpha * 1f);

        this.alpha = reverse ? 0f : 255f;
        this.alphaStep = 255f / steps;

        // A forward fade starts opaque and steps down to 0, clearing the overlay.
        if (!reverse) {
            this.alphaStep *= -1f;
        }

        this.fadeDone = false;
    }

    public void fadeAndRun(Painter g, Runnable r) {
        // A null canvas advances alpha without drawing anything.
        this.update(null);

        int black = Color.argb((int) this.alpha, 0, 0, 0);

        g.paint.setColor(black);
        r.run();

        // Restore default
        int colorBlack = Color.argb(255, 0, 0, 0);
        g.paint.setColor(colorBlack);
    }

    public final void drawAlpha(Canvas canvas) {
        if (canvas != null) {
            Paint paint = new Paint();
            paint.setColor(Color.argb((int) this.alpha, 0, 0, 0));

            // With the one-argument constructor, width and height stay 0 and the rectangle is
            // empty.
            Rect rect = new Rect(0, 0, this.width, this.height);
            canvas.drawRect(rect, paint);
        }
    }
}
