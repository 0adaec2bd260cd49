/*
 * Builds one ARGB bitmap atlas by stretching each source sprite into its tile rectangle. After
 * that it acts as the BitmapSprite it wraps, and most overrides simply delegate. AtlasSpec holds
 * the atlas size, already scaled by GameSetup.uiScale. It also holds the paint used for copying
 * and tile rectangles that are scaled only when drawn.
 */
package app.graphics;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;

import app.ads.GameSetup;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public class BitmapAtlas extends BitmapSprite {
    public final AtlasSpec spec;

    /**
     * Sprites pair with tileRects by position, so at least as many sprites as tiles are needed.
     * Extra sprites are ignored.
     */
    public BitmapAtlas(AtlasSpec spec, BitmapSprite... sprites) {
        super(new BitmapSprite(Bitmap.createBitmap(spec.width, spec.height, Bitmap.Config.ARGB_8888)));

        this.spec = spec;

        // Draw each source sprite into its tile of the atlas bitmap
        Canvas canvas = new Canvas(this.bitmap);

        int index = 0;

        for (Rect rect : spec.tileRects) {
            Bitmap source = sprites[index].bitmap;
            int w = source.getWidth(), h = source.getHeight();

            // The whole source bitmap is stretched to its tile. For example, a 32x32 sprite in
            // tile 0,0,16,16 at uiScale 2 fills a 32x32 pixel area.
            canvas.drawBitmap(source, new Rect(0, 0, w, h), new Rect(
                    toPixels(rect.left), toPixels(rect.top), toPixels(rect.right), toPixels(rect.bottom)
            ), this.spec.paint);
            index++;
        }

        Objects.requireNonNull(this.spec);
    }

    /**
     * Scales, then truncates toward zero, e.g. 15 at uiScale 1.5 gives 22.
     */
    public static int toPixels(int value) {
        return (int) (value * GameSetup.uiScale);
    }

    @Override
    public Painter newRenderer() {
        return super.newRenderer();
    }

    @Override
    public int getHeight() {
        return super.getHeight();
    }

    @Override
    public int getWidth() {
        return super.getWidth();
    }

    @Override
    public int[] draw(Canvas canvas, int x, int y, Paint paint) {
        return super.draw(canvas, x, y, paint);
    }

    @Override
    public int[] drawMirrored(Canvas canvas, int x, int y, Paint paint, int srcDir, int... bounds) {
        return super.drawMirrored(canvas, x, y, paint, srcDir, bounds);
    }

    @Override
    public int[] drawRegion(Canvas canvas, int x, int y, Paint paint, int... bounds) {
        return super.drawRegion(canvas, x, y, paint, bounds);
    }

    /**
     * The canvas draws into the atlas bitmap itself, so anything drawn through it changes the
     * tiles.
     */
    @Override
    public Canvas newCanvas() {
        return new Canvas(this.bitmap);
    }

    /**
     * No position is passed, so the matrix must carry all translation.
     */
    @Override
    public void drawWithMatrix(Canvas canvas, Paint paint, Matrix matrix) {
        canvas.drawBitmap(this.bitmap, matrix, paint);
    }

    public static class AtlasSpec {
        public int height;
        public Paint paint = new Paint();
        public List<Rect> tileRects;
        public int width;

        /**
         * width and height are unscaled. Rects are stored unscaled and converted only
         * when drawing.
         */
        public AtlasSpec(int width, int height, Rect... tileRects) {
            this.width = BitmapAtlas.toPixels(width);
            this.height = BitmapAtlas.toPixels(height);
            this.tileRects = Arrays.asList(tileRects);
        }
    }
}
