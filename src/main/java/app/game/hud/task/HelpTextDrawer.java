/*
 * Draws one HelpScreen page: the help box, the close button, a "How to play" title and the current
 * page's text. The close button's returned bounds are kept on the screen for taps. The title's y
 * is derived from the close button's position. Body lines come from helpTexts[pageIndex] split on
 * newlines and are stacked downward from a fixed offset inside the box.
 */
package app.game.hud.task;

import android.graphics.Color;

import app.ads.GameSetup;
import app.graphics.BitmapSprite;
import app.graphics.Painter;
import app.helper.ValueHelpers;

import com.belritix.sky.R;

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
    int[] boxAnchor = target.boxPosition;
    int boxX = boxAnchor[0];
    int boxY = boxAnchor[1];
    painter.drawFrameWithDefaultPaint(helpBox, boxX, boxY, 8);
    int[] closeAnchor = target.closeButtonPosition;
    int closeX = closeAnchor[0];
    int closeY = closeAnchor[1];
    int[] bounds = painter.drawFrameWithDefaultPaint(target.closeButton, closeX, closeY, 0);
    // The close button's bounds are stored for tap hit tests.
    target.closeButtonBounds = bounds;
    int rgbColor = Color.rgb(177, 114, 103);
    // drawLabel runs before each drawText group. The title size is 12 on tablets and 10 otherwise.
    target.drawLabel(painter, R.font.wendy_one_egular, GameSetup.isTablet ? 12 : 10, rgbColor);
    painter.drawText("How to play", target.width / 2,
         ValueHelpers.heightOffset(target.closeButton, 2, target.closeButtonPosition[1]) + target.scale(12), 8);
    // The body size is fittedTextSize divided by uiScale, truncated. For example, 24 / 1.5 gives 16.
    int textSize = (int) (target.fittedTextSize / GameSetup.uiScale);
    rgbColor = Color.rgb(177, 114, 103);
    target.drawLabel(painter, R.font.permanent_daylight_regular, textSize, rgbColor);
    // pageIndex must be a valid index into helpTexts, or this lookup throws.
    String activePageText = HelpScreen.helpTexts[target.pageIndex];
    String[] lines = activePageText.split("\n");
    int textOffset = target.scale(110);
    int textY = target.boxPosition[1] + textOffset;
    int marginX = ValueHelpers.subtractWidth(target.helpBox, 2, target.boxPosition[0]) + target.scale(16);
    for (String line : lines) {
      int[] metrics = painter.drawText(line, marginX, textY, 0);
      textY += metrics[1] * 2;
    }
  }
}
