/*
 * Draws CoinShopScreen's box: the background, the life icon and the close button, whose bounds
 * become touchBounds. It then draws three price rows from priceText frames 0 to 2. Each row shows
 * a buy button only when gameState.coins covers priceTable[i], and copies the button's bounds into
 * buttonBounds[i]. Otherwise it zeroes that entry, so taps on unaffordable rows find an empty
 * rectangle.
 */
package app.game.hud.task;

import app.graphics.AnimatedSprite;
import app.graphics.BitmapSprite;
import app.graphics.Painter;

import java.util.Arrays;

public final class UpgradeRowsDrawer implements Runnable {
  public final CoinShopScreen screen;
  public final Painter painter;

  public UpgradeRowsDrawer(CoinShopScreen owner, Painter canvas) {
    screen = owner;
    painter = canvas;
  }

  @Override
  public final void run() {
    CoinShopScreen target = screen;
    BitmapSprite backgroundImage = target.boxBackground;
    int[] anchor = target.boxPosition;
    int originX = anchor[0];
    int originY = anchor[1];
    painter.drawFrameWithDefaultPaint(backgroundImage, originX, originY, 0);
    painter.drawFrameWithDefaultPaint(target.buyLifeIcon, target.healthPosition[0], target.healthPosition[1], 8);
    target.touchBounds = painter.drawFrameWithDefaultPaint(target.closeButton, target.closeButtonPosition[0], target.closeButtonPosition[1], 0);
    int[] labelPositions = target.labelPositions;
    int currentY = labelPositions[1];
    int x = labelPositions[0];
    for (int i = 0; i < 3; i++) {
      AnimatedSprite priceText = target.priceText;
      priceText.frameIndex = i;
      priceText.posX = x;
      priceText.posY = currentY;
      priceText.render(painter);
      int coins = target.gameState.coins;
      int price = CoinShopScreen.priceTable[i];
      int afford = coins - price;
      // afford >= 0 includes an exact balance, so 100 coins against a price of 100 still show the
      // button.
      if (afford >= 0) {
        BitmapSprite buyButton = target.buyButton;
        AnimatedSprite priceTextSprite = target.priceText;
        int frameWidth = priceTextSprite.getFrameWidth();
        int buyX = x + frameWidth;
        int buyW = buyButton.getWidth();
        // buyShiftX right-aligns the button with the row frame, less 2 scaled units. x 40, frame
        // width 300, button width 80 and scale(2) of 2 give 258.
        int buyShiftX = buyX - buyW;
        int scaledShiftX = target.scale(2);
        buyShiftX -= scaledShiftX;
        int scaledShiftY = target.scale(2);
        int currentYPlus = currentY + scaledShiftY;
        int[] bounds = painter.drawFrameWithDefaultPaint(buyButton, buyShiftX, currentYPlus, 0);
        // The copy keeps buttonBounds[i] separate from the array the painter returned.
        target.buttonBounds[i] = Arrays.copyOf(bounds, bounds.length);
      } else {
        int[] bounds = target.buttonBounds[i];
        Arrays.fill(bounds, 0);
      }
      // next row (AnimatedSprite keeps the frame height in width)
      currentY += target.priceText.width;
    }
  }
}
