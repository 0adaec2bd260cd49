/*
 * Produces a reused Matrix whose scale pulses between minScale and maxScale, moving by step each
 * call and reversing at each limit. updateScale sets the scale about the frame centre.
 * centeredMatrix then shifts the result so the frame centre sits at the given point. The same
 * Matrix object is returned every time, so callers must use it before the next call.
 */
package app.graphics;

import android.graphics.Matrix;

public class MatrixScaler {
    public float maxScale = 1f;
    public float scale = 1f;
    public float minScale = 0.95f;
    public final Matrix matrix = new Matrix();

    public float step = 0.002f;
    /**
     * -1 means the first calls shrink toward minScale.
     */
    public int direction = -1;
    /**
     * True only for the call in which a limit was reached.
     */
    public boolean bounced = false;
    public boolean[] axes = { true, true };

    public Matrix centeredMatrix(float x, float y, int frameW, int frameH) {
        updateScale(frameW, frameH);

        this.matrix.postTranslate(
                x - (frameW / 2f),
                y - (frameH / 2f)
        );

        return this.matrix;
    }

    public Matrix updateScale(int frameW, int frameH) {
        this.bounced = false;

        // Example: scale 0.952 with step 0.002 drops to about 0.95, clamps and flips direction.
        // The upward block below then runs in the same call and adds one step back.
        if (this.scale > this.minScale && this.direction < 0) {
            this.scale -= this.step;

            if (this.scale <= this.minScale) {
                this.direction = -this.direction;
                this.scale = this.minScale;
                this.bounced = true;
            }
        }

        if (this.scale <= this.maxScale && this.direction > 0) {
            this.scale += this.step;

            if (this.scale >= this.maxScale) {
                this.direction = -this.direction;
                this.scale = this.maxScale;
                this.bounced = true;
            }
        }

        int cx = frameW / 2, cy = frameH / 2;

        // setScale replaces the whole matrix, so translation from the previous call does not build
        // up.
        this.matrix.setScale(
                this.axes[0] ? this.scale : 1f,
                this.axes[1] ? this.scale : 1f,
                cx, cy
        );

        return this.matrix;
    }

    public Matrix matrixFor(BitmapSprite sprite, float posX, float posY) {
        return centeredMatrix(posX, posY, sprite.getWidth(), sprite.getHeight());
    }

    /**
     * Restarts the pulse at maxScale. One axis flag scales x only; with two or more flags, only
     * the first two are read.
     */
    public void configure(float maxScale, float minScale, float step, boolean... axes) {
        this.maxScale = maxScale;
        this.scale = maxScale;

        this.minScale = minScale;
        this.step = step;

        if (axes.length == 0)
            this.axes = new boolean[]{ true, true };
        else if (axes.length == 1)
            this.axes = new boolean[]{ axes[0], false };
        else
            this.axes = axes;
    }
}
