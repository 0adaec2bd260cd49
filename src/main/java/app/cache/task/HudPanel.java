/*
 * Holds a panel size and the positions of two atlases for an overlay. computeLayout loads both
 * atlases and fills every position from width and height. draw reads those fields, so
 * computeLayout must run first or iconLeft and iconRight are still null. draw paints iconLeft
 * twice and iconRight once at each of the five grid points.
 */
package app.cache.task;

import android.content.Context;

import app.ads.Assets;
import app.ads.GameSetup;
import app.graphics.BitmapAtlas;
import app.graphics.Painter;

import app.achievements.Achievements;

public class HudPanel {
    public final Context context;
    public final int height;
    public final int width;
    public final int[] leftPos = new int[3];
    public final int[] rightPos = new int[3];
    public final int[][] grid = new int[5][3];
    public BitmapAtlas iconLeft;
    public BitmapAtlas iconRight;

    /**
     * The last parameter is never read.
     */
    public HudPanel(Context ctx, int width, int height,
                    Placeholder unused) {
        this.context = ctx;
        this.width = width;
        this.height = height;
    }

    public static void computeLayout(HudPanel panel) {
        // Scale is the height relative to 800, divided by uiScale. A height of 1600 with uiScale 2
        // gives 1.0. Only iconLeft is loaded with this scale; iconRight is loaded unscaled.
        float scale = (panel.height * 1F / 800) / GameSetup.uiScale;
        panel.iconLeft = Assets.loadScaledAtlas(panel.context, 2001, scale);
        panel.iconRight = Assets.loadAtlas(panel.context, 2002);

        panel.leftPos[0] = 0;
        panel.leftPos[1] = 0;
        // Puts the second iconLeft copy flush with the right edge. For example, width 1080 and an
        // atlas width of 200 give 880.
        panel.rightPos[0] = panel.width - panel.iconLeft.getWidth();
        panel.rightPos[1] = 0;
        panel.rightPos[2] = 4;

        // First column
        panel.grid[0][0] = Achievements.dpToPx(8);
        panel.grid[0][1] = (int) (panel.height * 0.0);
        panel.grid[1][0] = Achievements.dpToPx(8);
        panel.grid[1][1] = (int) (panel.height * 0.4);
        panel.grid[2][0] = Achievements.dpToPx(8);
        panel.grid[2][1] = (int) (panel.height * 0.7);

        // Second column
        panel.grid[3][0] = panel.width - panel.iconRight.getWidth() - Achievements.dpToPx(8);
        panel.grid[3][1] = (int) (panel.height * 0.4);
        panel.grid[4][0] = panel.width - panel.iconRight.getWidth() - Achievements.dpToPx(8);
        panel.grid[4][1] = (int) (panel.height * 0.8);
    }

    /** Draw the entire panel */
    public void draw(Painter painter) {
        painter.setArgb(150, 0, 0, 0);
        painter.drawFrameAligned(iconLeft, leftPos[0], leftPos[1], 0, leftPos[2]);
        painter.drawFrameAligned(iconLeft, rightPos[0], rightPos[1], 0, rightPos[2]);

        // Resetting alpha to 255 keeps the grid draws, and any later draws with this painter, from
        // staying at 150.
        painter.setArgb(255, 0, 0, 0);
        for (int[] p : grid) {
            painter.drawFrameWithDefaultPaint(iconRight, p[0], p[1], 0);
        }
    }
}
