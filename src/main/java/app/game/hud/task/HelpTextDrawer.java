package app.game.hud.task;

import android.graphics.Color;

import app.ads.GameSetup;
import app.graphics.BitmapSprite;
import app.graphics.Painter;
import app.helper.ValueHelpers;

import com.belritix.sky.R;

/**
 * Draws the help box, the close button, the "How to play" title and the current page's text.
 */
public final class HelpTextDrawer implements Runnable {
  public final HelpScreen screen;
  public final Painter painter;

  public HelpTextDrawer(HelpScreen owner, Painter canvas) {
    screen = owner;
    painter = canvas;
  }

  @Override
  public final void run() {
    HelpScreen target = screen;
    BitmapSprite helpBox = target.helpBox;
    Painter painter1 = painter;
    int[] boxAnchor = target.boxPosition;
    int boxX = boxAnchor[0];
    int boxY = boxAnchor[1];
    painter1.drawFrameWithDefaultPaint(helpBox, boxX, boxY, 8);
    int[] closeAnchor = target.closeButtonPosition;
    int closeX = closeAnchor[0];
    int closeY = closeAnchor[1];
    int[] bounds = painter1.drawFrameWithDefaultPaint(target.closeButton, closeX, closeY, 0);
    // The close button's bounds are stored in textBounds for tap hit tests.
    target.textBounds = bounds;
    painter1 = painter;
    int rgbColor = Color.rgb(177, 114, 103);
    // The title font size is 12 on tablets and 10 otherwise.
    target.drawLabel(painter1, R.font.wendy_one_egular, GameSetup.isTablet ? 12 : 10, rgbColor);
    painter.drawText("How to play", target.width / 2,
         ValueHelpers.heightOffset(target.closeButton, 2, target.closeButtonPosition[1]) + target.scale(12), 8);
    painter1 = painter;
    // The body size is pageTextId divided by uiScale, truncated. For example, 24 / 1.5 gives 16.
    int textSize = (int) (target.pageTextId / GameSetup.uiScale);
    rgbColor = Color.rgb(177, 114, 103);
    target.drawLabel(painter1, R.font.permanent_daylight_regular, textSize, rgbColor);
    String activePageText = HelpScreen.helpTexts[target.pageIndex];
    // Each newline-separated line of the page is drawn on its own.
    String[] lines = activePageText.split("\n");
    int textOffset = target.scale(110);
    painter1 = painter;
    int textY = target.boxPosition[1] + textOffset;
    int marginX = ValueHelpers.subtractWidth(target.helpBox, 2, target.boxPosition[0]) + target.scale(16);
    for (String line : lines) {
      String string = line;
      int drawX = marginX;
      int drawY = textY;
      int textFlags = 0;
      int[] metrics = painter1.drawText(string, drawX, drawY, textFlags);
      // Advances by twice metrics[1] per line. For example, 20 gives a 40-pixel step.
      int lineWidth = metrics[1];
      int doubleLineWidth = lineWidth * 2;
      textY += doubleLineWidth;
    }
  }
}
