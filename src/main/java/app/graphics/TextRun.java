/*
 * Holds one string's drawing settings and mutable state: per-character positions, bounce offsets
 * with an index and step, and measured size and bounds.
 */
package app.graphics;

import android.graphics.Rect;

public class TextRun {
    public final String text;
    public final int[] bounceOffsets;
    public final float[] positions;
    public final Rect bounds = new Rect();
    public final int fontId, textSize;
    public int bounceIndex, bounceStep;
    public int textWidth = 0, textHeight = 0;
    public final int color;
    public final int shadowColor;

    public TextRun(int fontId, int textSize, int shadowColor, int color, String text, int[] bounceOffsets) {
        this.text = text;
        this.bounceOffsets = bounceOffsets;
        // One x/y pair per character, the layout Canvas.drawPosText expects.
        this.positions = new float[text.length() * 2];
        this.fontId = fontId;
        this.textSize = textSize;
        this.shadowColor = shadowColor;
        this.color = color;
    }
}
