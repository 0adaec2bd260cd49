/*
 * Draws only chosen rectangles of a bitmap copy, each shifted by the draw position; the rectangles
 * are scaled by GameSetup.uiScale once, at construction.
 */
package app.graphics;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import app.ads.GameSetup;

import java.util.ArrayList;
import java.util.List;

public class MultiRectSprite extends BitmapSprite {

	public final List<Rect> rects = new ArrayList<Rect>();

	public static int scale(int val) {
		// The cast truncates, so 5 at a uiScale of 1.5 gives 7.
		return (int) (val * GameSetup.uiScale);
	}

	@Override
	public int[] draw(Canvas c, int leftPos, int topPos, Paint paint) {
		for (Rect r : rects) {
			Rect rDest = new Rect(r.left + leftPos, r.top + topPos, r.right
					+ leftPos, r.bottom + topPos);

			// TODO optimize: reuse rDest
			c.drawBitmap(bitmap, r, rDest, paint);
		}

		bounds[0] = leftPos;
		bounds[1] = topPos;
		// Reports the whole bitmap's size, not the area the rectangles cover.
		bounds[2] = bitmap.getWidth();
		bounds[3] = bitmap.getHeight();

		return bounds;

	}

	public MultiRectSprite(List<Rect> rects, BitmapSprite sprite) {
		super(sprite);
		for (Rect r : rects) {
			this.rects.add(new Rect(scale(r.left), scale(r.top),
					scale(r.right), scale(r.bottom)));
		}
	}
}
