/*
 * Wraps an Android Bitmap and draws it whole, by a source rectangle, or through a Matrix. Each
 * draw method writes x, y and the drawn width and height into the one bounds array and returns
 * that same array, so the next draw on this sprite overwrites values a caller still holds.
 */
package app.graphics;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;

public class BitmapSprite {

	public final Bitmap bitmap;
	public final int[] bounds = new int[4];

	public BitmapSprite(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public BitmapSprite(BitmapSprite sprite) {
		this.bitmap = Bitmap.createBitmap(sprite.bitmap.copy(
				Bitmap.Config.ARGB_8888, true));
	}

	public BitmapSprite(BitmapSprite sprite, int dirFlag) {
		// Starts from a blank bitmap the size of the source and draws the source into it with
		// align 0 and the given direction code.
		this.bitmap = Bitmap.createBitmap(sprite.getWidth(),
				sprite.getHeight(), Bitmap.Config.ARGB_8888);
		this.newRenderer().drawFrameAligned(sprite, 0, 0, 0, dirFlag);
	}

	public Canvas newCanvas() {
		return new Canvas(bitmap);
	}

	public Painter newRenderer() {
		return new Painter(newCanvas());
	}

	public int getHeight() {
		return bitmap.getHeight();
	}

	public int getWidth() {
		return bitmap.getWidth();
	}

	public void drawWithMatrix(Canvas canvas, Paint paint, Matrix matrix) {
		canvas.drawBitmap(bitmap, matrix, paint);
	}

	public int[] draw(Canvas c, int x, int y, Paint p) {
		c.drawBitmap(bitmap, x, y, p);

		bounds[0] = x;
		bounds[1] = y;
		bounds[2] = bitmap.getWidth();
		bounds[3] = bitmap.getHeight();

		return bounds;
	}

	public int[] drawMirrored(Canvas c, int x, int y, Paint p, int srcDir,
			int... bounds) {
		Matrix m = new Matrix();
		// 5: flip vertically, 4: flip horizontally, 6: half size
		if (srcDir == 5) {
			m.preScale(1, -1);
		} else if (srcDir == 4) {
			m.preScale(-1, 1);
		} else if (srcDir == 6) {
			m.setScale(0.5f, 0.5f);
		} else
			m.preScale(1, 1);
		return drawTransformed(c, x, y, p, m, bounds);
	}

	public int[] drawRegion(Canvas c, int x, int y, Paint p, int... bounds) {
		// bounds holds {srcLeft, srcTop, width, height}, and the region is drawn unscaled at x, y;
		// {50, 0, 25, 30} at (10, 10) fills 10..35 by 10..40.
		Rect rectDest = new Rect(x, y, bounds[2] + x, bounds[3] + y);
		Rect rectSrc = new Rect(bounds[0], bounds[1], bounds[0] + bounds[2],
				bounds[1] + bounds[3]);
		c.drawBitmap(bitmap, rectSrc, rectDest, p);

		this.bounds[0] = x;
		this.bounds[1] = y;
		this.bounds[2] = bounds[2];
		this.bounds[3] = bounds[3];

		return this.bounds;
	}

	public int[] drawTransformed(Canvas c, int x, int y, Paint p, Matrix m,
			int... bounds) {

		Bitmap transformed;
		// Four values crop the region before the matrix is applied; any other length transforms
		// the whole bitmap. The recorded size is the size after transforming, so half-size scaling
		// of a 100x80 region records 50x40.
		if (bounds.length == 4) {
			transformed = Bitmap.createBitmap(bitmap, bounds[0], bounds[1],
					bounds[2], bounds[3], m, true);
		} else {
			transformed = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
					bitmap.getHeight(), m, true);
		}
		c.drawBitmap(transformed, x, y, p);

		this.bounds[0] = x;
		this.bounds[1] = y;
		this.bounds[2] = transformed.getWidth();
		this.bounds[3] = transformed.getHeight();

		return this.bounds;
	}
}
