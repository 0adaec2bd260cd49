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

/**
 * Packs several sprites into one ARGB_8888 bitmap whose size comes from an AtlasSpec.
 */
public class BitmapAtlas extends BitmapSprite {
    public final AtlasSpec spec;

    public BitmapAtlas(AtlasSpec spec, BitmapSprite... sprites) {
        // spec.width and spec.height were already scaled to pixels by AtlasSpec.
        super(new BitmapSprite(Bitmap.createBitmap(spec.width, spec.height, Bitmap.Config.ARGB_8888)));

        this.spec = spec;

        // Draw each source sprite into its tile of the atlas bitmap
        Canvas canvas = new Canvas(this.bitmap);

        int index = 0;

        // Tile i receives sprites[i]. There must be at least as many sprites as tile rects, or an
        // ArrayIndexOutOfBoundsException follows. Extra sprites are ignored.
        for (Rect rect : spec.tileRects) {
            Bitmap source = sprites[index].bitmap;
            int w = source.getWidth(), h = source.getHeight();

            // Each whole source is stretched to fill its tile. Tile rects are in unscaled units
            // and are converted here; e.g. left 10 at uiScale 1.5 becomes 15.
            canvas.drawBitmap(source, new Rect(0, 0, w, h), new Rect(
                    toPixels(rect.left), toPixels(rect.top), toPixels(rect.right), toPixels(rect.bottom)
            ), this.spec.paint);
            index++;
        }

        Objects.requireNonNull(this.spec);
    }

    public static int toPixels(int i) {
        // Truncates toward zero; e.g. 7 at scale 1.5 gives 10.
        return (int) (i * GameSetup.uiScale);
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
    public int[] draw(Canvas canvas, int i, int i2, Paint paint) {
        return super.draw(canvas, i, i2, paint);
    }

    @Override
    public int[] drawMirrored(Canvas canvas, int i, int i2, Paint paint, int i3, int... iArr) {
        return super.drawMirrored(canvas, i, i2, paint, i3, iArr);
    }

    @Override
    public int[] drawRegion(Canvas canvas, int i, int i2, Paint paint, int... iArr) {
        return super.drawRegion(canvas, i, i2, paint, iArr);
    }

    @Override
    public Canvas newCanvas() {
        return new Canvas(this.bitmap);
    }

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
         * i and i2 are the unscaled width and height. Rects are stored unscaled and converted only
         * when drawing.
         */
        public AtlasSpec(int i, int i2, Rect... rectArr) {
            this.width = BitmapAtlas.toPixels(i);
            this.height = BitmapAtlas.toPixels(i2);
            this.tileRects = Arrays.asList(rectArr);
        }
    }
}
