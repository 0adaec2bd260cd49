/*
 * Draws the main control screen's title area in order. The flash image goes through the draw
 * buffer's rotated matrix at topPoint, and the game name image goes at centerPoint. A demo image
 * goes below the name only when GameSetup.isDebugMode is set. The start button goes through
 * touchState's matrix at midPoint, and its rectangle is then stored in playBounds for tap tests.
 */
package app.game.hud.task;

import app.ads.GameSetup;
import app.graphics.BitmapSprite;
import app.graphics.Painter;
import app.graphics.RotationMatrix;
import app.helper.ValueHelpers;

public final class ProgressBarDrawer implements Runnable {
  public final MainControlScreen screen;
  public final Painter painter;

  public ProgressBarDrawer(MainControlScreen owner, Painter canvas) {
    screen = owner;
    painter = canvas;
  }

  @Override
  public final void run() {
    MainControlScreen target = screen;
    BitmapSprite flashImage = target.flashImage;
    RotationMatrix buffer = target.drawBuffer;
    int[] topPoint = target.topPoint;
    int px = topPoint[0];
    int py = topPoint[1];
    int align = 24;
    painter.drawFrame(flashImage, buffer.rotatedMatrix(flashImage, px, py, align));
    BitmapSprite nameImage = target.gameNameImage;
    int[] centerPoint = target.centerPoint;
    px = centerPoint[0];
    py = centerPoint[1];
    align = 24;
    painter.drawFrameWithDefaultPaint(nameImage, px, py, align);
    boolean debugMode = GameSetup.isDebugMode;
    if (debugMode) {
      BitmapSprite demoImage = target.demoImage;
      int[] center2 = target.centerPoint;
      px = center2[0];
      py = center2[1];
      // The demo image's y comes from heightOffset on the name image and the center y, so it
      // follows the name image's height.
      int bottom = ValueHelpers.heightOffset(target.gameNameImage, 2, py);
      int drawMode = 24;
      painter.drawFrameWithDefaultPaint(demoImage, px, bottom, drawMode);
    }
    px = ValueHelpers.subtractWidth(target.startButtonImage, 2, target.midPoint[0]);
    py = target.midPoint[1];
    int buttonHeight = target.startButtonImage.getHeight();
    // px and py are the top-left of a start button centered on midPoint. A midPoint y of 500 with
    // a button height of 80 gives 460. playBounds uses this unscaled size rather than the
    // touchState matrix.
    py -= buttonHeight / 2;
    BitmapSprite startButton = target.startButtonImage;
    painter.drawFrame(startButton, target.touchState.matrixFor(startButton, target.midPoint[0], target.midPoint[1]));
    int[] bounds = new int[4];
    bounds[0] = px;
    bounds[1] = py;
    int width = target.startButtonImage.getWidth();
    int height = target.startButtonImage.getHeight();
    bounds[2] = width;
    bounds[3] = height;
    // playBounds is a new array each run, laid out as x, y, width, height.
    target.playBounds = bounds;
  }
}
