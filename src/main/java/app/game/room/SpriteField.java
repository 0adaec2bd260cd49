/*
 * Scrolling decoration field in which each row of sprites holds x, y and a kind index into the
 * sprite map passed to move and draw. setup must run first, since move draws random x values from
 * width.
 */
package app.game.room;

import android.graphics.Paint;

import app.ads.GameSetup;
import app.graphics.BitmapSprite;
import app.graphics.Entity;
import app.graphics.Painter;

import java.lang.reflect.Array;
import java.util.Random;

public class SpriteField {
    public int width;
    public int height;
    public int[][] sprites = (int[][]) Array.newInstance(int.class, 5, 3);
    public int kindCount = 1;

    /**
     * Moves each sprite left by uiScale times 2, truncated, so uiScale 1.5 gives a step of 3. Once
     * a sprite is fully past the left edge it respawns between width and twice width with a new
     * random kind.
     */
    public void move(BitmapSprite[] spriteMap) {
        Random rnd = new Random();
        int step = (int) (GameSetup.uiScale * 2);
        for (int[] s : this.sprites) {
            s[0] = s[0] - step;
            int kind = s[2];
            if (s[0] < (-spriteMap[kind].getWidth())) {
                s[0] = this.width + rnd.nextInt(this.width);
                s[2] = rnd.nextInt(this.kindCount);
            }
        }
    }

    public void draw(Painter painter, Paint paint, BitmapSprite... spriteMap) {
        for (int[] s : this.sprites) {
            int kind = s[2];
            int x = s[0];
            int y = s[1];
            if (Entity.overlaps(0.0f, 0.0f, this.width, this.height, x, y, spriteMap[kind].getWidth(), spriteMap[kind].getHeight())) {
                BitmapSprite sprite = spriteMap[kind];
                sprite.draw(painter.canvas, x + painter.frameWidthOffset(sprite, 0), y + painter.frameHeightOffset(sprite, 0), paint);
            }
        }
    }

    /**
     * Gives each sprite its own horizontal band of height divided by count, plus up to uiScale
     * times 32 of jitter; kinds must be at least 1.
     */
    public void setup(int kinds, int width, int height) {
        this.width = width;
        this.height = height;
        this.kindCount = kinds;
        Random rnd = new Random();
        int rowY = 0;
        int dY = height / this.sprites.length;
        for (int[] s : this.sprites) {
            s[0] = width / 2 + rnd.nextInt(width);
            s[1] = rnd.nextInt((int) (GameSetup.uiScale * 32.0f)) + rowY;
            rowY += dY;
            s[2] = rnd.nextInt(kinds);
        }
    }
}
