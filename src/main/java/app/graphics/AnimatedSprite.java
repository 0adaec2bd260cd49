/*
 * Draws an animated entity from either separate frame bitmaps or the cells of one sprite sheet,
 * choosing the cell through frameOrder[frameIndex]. When the sprite belongs to an EntityGroup,
 * drawFrame uses that group's renderer and places the sprite relative to the group's viewport.
 * nextFrame steps through the order in a cycle, while setOffset and the crop methods shape the box
 * that hitTest checks, apart from what is drawn.
 */
package app.graphics;

import android.graphics.Matrix;
import android.graphics.Paint;

import app.ads.GameSetup;

public class AnimatedSprite extends Entity {

	public boolean sheetMode;

	public BitmapSprite[] frames;
	/**
	 * Holds indices into frames in separate-frame mode, or cell numbers in sheet mode; frameIndex
	 * walks this array.
	 */
	public int[] frameOrder;

	public int frameIndex;
	public float columnWidth;
	public int columns;

	public Paint paint;
	public Matrix matrix;

	public int cellCount;

	/**
	 * A value of -1 selects plain drawing; any other value is passed to the mirrored drawing calls
	 * as a direction code.
	 */
	public int dirFlag = -1;

	public int drawHeight;
	public int drawWidth;

	public int shiftX;
	public int shiftY;

	@Override
	public void render(Painter renderer) {
		try {
			// Align code 6 is passed to the renderer, and any exception is printed and swallowed,
			// so a group's render loop carries on.
			drawFrame(renderer, 6);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final int[] drawFrame(Painter painter, int align) {
		int x;
		int y;
		int bounds[];

		Painter renderer = painter;

		x = (int) posX;
		y = (int) posY;

		if (parent != null) {
			renderer = parent.renderer;
			Viewport vp = parent.viewport;

			// The screen position is the offset from the viewport's left/top plus its
			// frameWidth/frameHeight.
			x = (int) ((posX - vp.left) + vp.frameWidth);
			y = (int) ((posY - vp.top) + vp.frameHeight);
		}

		if (sheetMode) {
			BitmapSprite sheet = frames[0];
			int countFrame = frameOrder[frameIndex];

			// Row and column come from the cell number: with 4 columns, cell 6 is in row 1 and
			// column 2, so vPos = 1 * width and crop = 2 * columnWidth.
			int linePos = countFrame / columns;
			int vPos = linePos * width;

			int crop = (int) (countFrame % columns * columnWidth);
			// target is {left, top, width, height} of the cell; the height field carries the cell
			// width and the width field the cell height, as set in the constructors.
			int[] target = new int[4];
			target[0] = crop;
			target[1] = vPos;
			target[2] = height;
			target[3] = width;

			// Matrix wins over paint, and paint over dirFlag.
			if (matrix != null) {
				bounds = sheet.drawTransformed(renderer.canvas, x
						+ renderer.widthOffset(target[2], align), y
						+ renderer.heightOffset(target[3], align), renderer.paint,
						matrix, target);

			} else if (paint != null) {
				bounds = renderer.drawFrameWith(sheet, x, y, align, paint, crop,
						vPos, height, width);

			} else {
				if (dirFlag == -1) {
					bounds = renderer.drawFrameWithDefaultPaint(sheet, x, y,
							align, crop, vPos, height, width);
				} else {
					bounds = sheet.drawMirrored(renderer.canvas, x
							+ renderer.widthOffset(target[2], align), y
							+ renderer.heightOffset(target[3], align), renderer.paint,
							dirFlag, target);
				}
			}

		} else {

			BitmapSprite frame = frames[frameOrder[frameIndex]];
			if (matrix != null) {
				matrix.postTranslate(x, y);
				renderer.drawFrame(frame, matrix);
				bounds = new int[] { x, y, height, width };
			} else if (paint != null) {
				bounds = frame.draw(renderer.canvas, x
						+ renderer.frameWidthOffset(frame, align), y
						+ renderer.frameHeightOffset(frame, align), paint);

			} else {
				if (dirFlag == -1) {
					bounds = renderer.drawFrameWithDefaultPaint(frame, x, y, align);
				} else {
					bounds = renderer.drawFrameAligned(frame, x, y, align, dirFlag);

				}
			}
		}
		return bounds;

	}

	public boolean hitTest(float x, float y, int w, int h) {
		return overlaps(posX + shiftX, posY + shiftY, drawWidth, drawHeight,
				x, y, w, h);
	}

	public float getLeft() {
		return posX + shiftX;
	}

	public float getTop() {
		return posY + shiftY;
	}

	public int getFrameHeight() {
		if (sheetMode) {
			return width;
		}
		int countFrame = frameOrder[frameIndex];
		return frames[countFrame].getHeight();
	}

	public int getFrameHeight(int i) {
		if (sheetMode) {
			return width;
		}
		return frames[i].getHeight();
	}

	public int getFrameWidth() {
		if (sheetMode) {
			return height;
		}
		int countFrame = frameOrder[frameIndex];
		return frames[countFrame].getWidth();
	}

	public int getFrameWidth(int i) {
		if (sheetMode) {
			return height;
		}
		return frames[i].getWidth();
	}

	public boolean nextFrame() {
		// Returns true on the step that lands on the last entry: with 4 entries, frameIndex 2
		// returns true and becomes 3, and 3 then wraps to 0. A one-entry order never returns true.
		boolean last = (frameIndex + 2) == frameOrder.length;
		frameIndex = (frameIndex + 1) % frameOrder.length;
		return last;
	}

	public void setOffset(int x, int y, int w, int h) {
		this.shiftX = x;
		this.shiftY = y;
		this.drawWidth = w;
		this.drawHeight = h;
	}

	public void cropLeftTop(float x1, float y1, float x2, float y2) {
		this.shiftX = (int) x1;
		this.shiftY = (int) y1;
		// Adjusts the current box rather than the frame size, so repeated calls add up: drawWidth
		// 100 with x1 10 and x2 5 gives 95.
		this.drawWidth -= shiftX - (int) x2;
		this.drawHeight -= shiftY - (int) y2;

	}

	public void cropRightBottom(float x1, float y1, float x2, float y2) {
		this.shiftX = (int) x1;
		this.shiftY = (int) y1;
		// Rebuilds the box from the frame size on each call: frame width 100 with x1 10 and x2 5
		// gives 85.
		this.drawWidth = getFrameWidth() - shiftX - (int) x2;
		this.drawHeight = getFrameHeight() - shiftY - (int) y2;

	}

	public AnimatedSprite(int frameCount, BitmapSprite... frames) {
		this.cellCount = frameCount;
		this.height = frames[0].getWidth();
		this.drawWidth = height;
		this.width = frames[0].getHeight();
		this.drawHeight = width;
		this.frames = frames;
		this.frameOrder = new int[frames.length];
		for (int i = 0; i < frames.length; i++) {
			frameOrder[i] = i;
		}

	}

	public AnimatedSprite(int frameCount, BitmapSprite sheet, int srcWidth,
			int srcHeight) {
		this.cellCount = frameCount;
		this.height = (int) (srcWidth * GameSetup.uiScale);
		this.drawWidth = height;
		this.width = (int) (srcHeight * GameSetup.uiScale);
		this.drawHeight = width;
		sheetMode = true;
		if (sheet == null) {
			frames = new BitmapSprite[] {};
			columns = 1;
		} else {
			frames = new BitmapSprite[] { sheet };
			// Counts the whole cells that fit across: a sheet 400 wide with cells 100 wide gives 4
			// columns. A sheet narrower than one cell gives 0, which falls back to one column as
			// wide as the sheet.
			columns = sheet.getWidth() / height;
			if (columns != 0) {
				columnWidth = (sheet.getWidth() * 1f) / columns;
			} else {
				columnWidth = sheet.getWidth() * 1f;
				columns = 1;
			}
		}
		// The default order holds one cell per column, so it covers only the first row.
		frameOrder = new int[columns];
		for (int i = 0; i < columns; i++) {
			frameOrder[i] = i;
		}
	}

	public void setFrameOrder(int[] order) {
		// Passing the same array keeps the current position; a different array restarts at entry
		// 0.
		if (order != this.frameOrder) {
			this.frameIndex = 0;
		}
		this.frameOrder = order;
	}

	public void setDirFlag(int dirFlag) {
		this.dirFlag = dirFlag;
	}

}
