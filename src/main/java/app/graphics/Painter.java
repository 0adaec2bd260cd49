/*
 * Wraps a Canvas and a shared Paint to draw sprites and text, with flag bits that shift the anchor
 * point. Offsets come from an explicit size or from the sprite's own size. They are added to the
 * target position before a BitmapSprite drawing method is called. Text calls set Paint alignment
 * from the same bits. Most calls change the shared paint's anti-alias, style, alignment or color,
 * and those settings carry over to later calls.
 */
package app.graphics;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

import app.ads.GameSetup;

public class Painter {
    public final Canvas canvas;
    public Paint paint = new Paint();

    public Painter(Canvas canvas) {
        this.canvas = canvas;
    }

    // Alignment flags: 0x20 right, 8 centred horizontally, 0x40 bottom, 0x10 centred vertically
    public final int widthOffset(int frameW, int flags) {
        int x = 0;
        if ((flags & 0x20) == 32) {
            x = -frameW;
        }
        if ((flags & 8) == 8) {
            x = -frameW / 2;
        }
        return x;
    }

    public final int frameWidthOffset(BitmapSprite sprite, int flags) {
        int x = 0;
        if ((flags & 0x20) == 32) {
            x = -sprite.getWidth();
        }
        if ((flags & 8) == 8) {
            x = -sprite.getWidth() / 2;
        }
        return x;
    }

    /**
     * Vertical counterpart: 0x10 overrides 0x40, e.g. frameH 30 with 0x40 gives -30, and with 0x50
     * gives -15.
     */
    public final int heightOffset(int frameH, int flags) {
        int y = 0;
        if ((flags & 0x40) == 64) {
            y = -frameH;
        }
        if ((flags & 0x10) == 16) {
            y = -frameH / 2;
        }
        return y;
    }

    public final int frameHeightOffset(BitmapSprite sprite, int flags) {
        int y = 0;
        if ((flags & 0x40) == 64) {
            y = -sprite.getHeight();
        }
        if ((flags & 0x10) == 16) {
            y = -sprite.getHeight() / 2;
        }
        return y;
    }

    public void drawFrame(BitmapSprite sprite, Matrix matrix) {
        sprite.drawWithMatrix(this.canvas, this.paint, matrix);
    }

    public int[] drawFrameAligned(BitmapSprite sprite, int sx, int sy, int flags, int dirFlag) {
        int x = frameWidthOffset(sprite, flags);
        int y = frameHeightOffset(sprite, flags);

        // dirFlag is passed to drawMirrored as its only trailing int.
        return sprite.drawMirrored(this.canvas, sx + x, sy + y, this.paint, dirFlag);
    }

    /**
     * With exactly four coords, the third and fourth values serve as the size for alignment, and
     * all four go to drawRegion. Any other count draws the whole sprite aligned by its own size.
     */
    public int[] drawFrameWith(BitmapSprite sprite, int x, int y, int flags, Paint paint, int... coords) {
        int dx, dy;
        if (coords.length == 4) {
            dx = widthOffset(coords[2], flags);
            dy = heightOffset(coords[3], flags);
            return sprite.drawRegion(this.canvas, x + dx, y + dy, paint, coords);
        } else {
            dx = frameWidthOffset(sprite, flags);
            dy = frameHeightOffset(sprite, flags);
            return sprite.draw(this.canvas, x + dx, y + dy, paint);
        }
    }

    public int[] drawFrameWithDefaultPaint(BitmapSprite spriteSheet, int x, int y, int align, int... coords) {
        return drawFrameWith(spriteSheet, x, y, align, this.paint, coords);
    }

    public void drawPositionedText(String text, int xOffset, int yOffset, float[] coords) {
        this.paint.setAntiAlias(true);
        this.paint.setStyle(Paint.Style.FILL);

        float[] posCoords = new float[coords.length];

        // coords holds x/y pairs
        for (int i = 0; i < coords.length; i++) {
            posCoords[i] = xOffset + coords[i++];
            posCoords[i] = yOffset + coords[i];
        }

        this.canvas.drawPosText(text, posCoords, this.paint);
    }

    /**
     * Bounds are measured before alignment is applied. The returned pair is the width and height
     * of the text's tight bounds.
     */
    public int[] drawTextAligned(Paint paint, String text, int x, int y, int flags) {
        Paint textPaint = paint == null ? this.paint : paint;
        textPaint.setAntiAlias(true);
        textPaint.setStyle(Paint.Style.FILL);

        Rect rect = new Rect();
        textPaint.getTextBounds(text, 0, text.length(), rect);
        int textWidth = rect.width(), textHeight = rect.height();

        // LEFT is set first so alignment left on a shared paint by an earlier call does not carry
        // over. The checks below run LEFT, RIGHT, CENTER, so CENTER wins when several bits are
        // set.
        textPaint.setTextAlign(Paint.Align.LEFT);

        // 0x40 raises the baseline by the text height. 0x10 lowers it by half the height. For
        // example, height 20, y 100 and 0x10 give baseline 110, and 0x50 gives 90.
        int offsetY = (flags & 0x40) == 64 ? -textHeight : 0;

        if ((flags & 4) == 4) {
            textPaint.setTextAlign(Paint.Align.LEFT);
        }
        if ((flags & 0x20) == 32) {
            textPaint.setTextAlign(Paint.Align.RIGHT);
        }
        if ((flags & 8) == 8) {
            textPaint.setTextAlign(Paint.Align.CENTER);
        }
        int textY;
        if ((flags & 0x10) == 16) {
            textY = y + textHeight / 2;
        } else {
            textY = y;
        }

        this.canvas.drawText(text, x, textY + offsetY, textPaint);

        return new int[]{ textWidth, textHeight };
    }

    public int[] drawText(String text, int x, int y, int align) {
        return drawTextAligned(null, text, x, y, align);
    }

    /**
     * Uses the shared paint's current size and typeface.
     */
    public int[] measureText(String text) {
        Rect rect = new Rect();
        this.paint.getTextBounds(text, 0, text.length(), rect);
        return new int[]{ rect.width(), rect.height() };
    }

    public void setRgb(int r, int g, int b) {
        this.paint.setColor(Color.argb(255, r, g, b));
    }

    public void setArgb(int a, int r, int g, int b) {
        this.paint.setColor(Color.argb(a, r, g, b));
    }

    /**
     * Scales, then truncates, e.g. 12 at uiScale 1.5 gives 18.
     */
    public void setTextScale(int size) {
        this.paint.setTextSize((int) (size * GameSetup.uiScale));
    }

    public void setTypeface(Typeface typeface) {
        if (typeface != null)
            this.paint.setTypeface(typeface);
    }
}
