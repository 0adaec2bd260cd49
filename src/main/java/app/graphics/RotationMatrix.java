/*
 * Builds a reused Matrix that rotates a sprite about its centre and can centre it on the target
 * point. It advances the angle by 0.1 degree per call, so repeated calls spin the sprite.
 */
package app.graphics;

import android.graphics.Matrix;

public class RotationMatrix {
    public final Matrix matrix = new Matrix();
    public float angle = 0f;

    public Matrix rotatedMatrix(BitmapSprite sprite, int x, int y, int flags) {
        int pivotX = sprite.getWidth() / 2;
        int pivotY = sprite.getHeight() / 2;

        // setRotate replaces the whole matrix, so translation does not build up between calls.
        this.matrix.setRotate(this.angle, pivotX, pivotY);

        // flag 8: centre horizontally
        if ((flags & 8) == 8) {
            x -= pivotX;
        }

        // flag 0x10: centre vertically
        if ((flags & 0x10) == 16) {
            y -= pivotY;
        }

        this.matrix.postTranslate(x, y);
        this.angle += .1f;

        return this.matrix;
    }
}
