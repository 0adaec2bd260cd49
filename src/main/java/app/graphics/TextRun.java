package app.graphics;

import android.graphics.Rect;

public class TextRun {
    public final String text;
    public final int[] codes;
    public final float[] positions;
    public final Rect bounds = new Rect();
    public final int originX, originY;
    public int cursorX, cursorY;
    public int offsetX = 0, offsetY = 0;
    public final int lineGap;
    public final int spacing;

    public TextRun(int originX, int originY, int spacing, int lineGap, String text, int[] codes) {
        this.text = text;
        this.codes = codes;
        // Two floats per character, an x/y pair each, the layout that drawPositionedText reads.
        this.positions = new float[text.length() * 2];
        this.originX = originX;
        this.originY = originY;
        this.spacing = spacing;
        this.lineGap = lineGap;
    }
}
