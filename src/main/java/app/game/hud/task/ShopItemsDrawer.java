/*
 * Draws MainScreen's shop box for one of four stageMode values and records tap rectangles for what
 * it drew. Mode 0 lists ad, lives and level rows, and mode 1 lists the coin-priced tiers. Mode 2
 * shows one entry of affordableHeroes with its level and price, and mode 3 shows one bonus stage
 * with its cost. Drawn buy buttons copy their bounds into stageHitBoxes or buyButtonBox. Rows with
 * nothing on offer get zeroed rectangles. Tap handling must read these after this runs.
 */
package app.game.hud.task;

import app.ads.AdManager;
import app.ads.GameState;
import app.graphics.AnimatedSprite;
import app.graphics.BitmapSprite;
import app.graphics.Painter;
import app.helper.ValueHelpers;

import com.belritix.sky.R;

import java.util.Arrays;

public final class ShopItemsDrawer implements Runnable {
  public final MainScreen owner;
  public final Painter painter;

  public ShopItemsDrawer(MainScreen owner, Painter painter) {
    this.owner = owner;
    this.painter = painter;
  }

  @Override
  public final void run() {
    MainScreen target = owner;
    BitmapSprite backgroundSprite = target.boxWinBackground;
    int[] pos = target.boxPos;
    int x = pos[0];
    int y = pos[1];
    // The background is drawn before the switch, so every stageMode, including unhandled ones,
    // shows it.
    painter.drawFrameWithDefaultPaint(backgroundSprite, x, y, 0);
    int stageMode = target.stageMode;
    switch (stageMode) {
      // Mode 0 has up to three rows, each with an icon and a conditional buy button. A row with no
      // offer has its stageHitBoxes entry zeroed, so a rectangle from an earlier frame can no
      // longer be tapped.
      case 0: {
        BitmapSprite coinButton = target.buyCoinText;
        int[] coinPos = target.pointsBoxPos;
        painter.drawFrameWithDefaultPaint(coinButton, coinPos[0], coinPos[1], 8);
        // layout rows: icon + buy button per row (AnimatedSprite keeps the frame height in width)
        int lineHeight = target.titleText.width;
        int startY = target.pointsTextPos[1];
        int iconX = target.pointsTextPos[0];
        int offsetX = target.boxIcons[0].getWidth();
        int buttonWidth = target.buyButton.getWidth();
        // buyX right-aligns the button inside the icon width with a 6 scaled gap. Icon x 100, icon
        // width 200, button width 60 and scale(6) of 6 give 100 + 200 - 60 - 6 = 234.
        int buyX = iconX + offsetX - buttonWidth - target.scale(6);
        painter.drawFrameWithDefaultPaint(target.boxIcons[0], target.pointsTextPos[0], startY, 0);
        // The cast requires adHost to be an AdManager, or it throws ClassCastException.
        boolean availableAds = ((AdManager) target.adHost).isRewardedAdLoaded();
        // Row 0 offers its button only while a rewarded ad is loaded.
        if (availableAds) {
          int[] buyRect = painter.drawFrameWithDefaultPaint(target.buyButton, buyX, startY + target.scale(4), 0);
          // copyOf with length 4 keeps the first four values and pads with zeros if the returned
          // array is shorter.
          target.stageHitBoxes[0] = Arrays.copyOf(buyRect, 4);
        } else {
          Arrays.fill(target.stageHitBoxes[0], 0);
        }
        startY += lineHeight;
        painter.drawFrameWithDefaultPaint(target.boxIcons[1], target.pointsTextPos[0], startY, 0);
        int gameLives = target.progress.lives;
        long baseline = GameState.INITIAL_LIVES.get().longValue();
        // Row 1 needs lives strictly above INITIAL_LIVES, widened to long for the comparison. At
        // exactly the starting count the button is hidden.
        if (gameLives > baseline) {
          int[] rect = painter.drawFrameWithDefaultPaint(target.buyButton, buyX, startY + target.scale(4), 0);
          target.stageHitBoxes[1] = Arrays.copyOf(rect, 4);
        } else {
          Arrays.fill(target.stageHitBoxes[1], 0);
        }
        startY += lineHeight;
        boolean compactLayout = target.compactLayout;
        // third row optional
        if (!compactLayout) {
          painter.drawFrameWithDefaultPaint(target.boxIcons[2], target.pointsTextPos[0], startY, 0);
          int level = target.progress.level;
          // Row 2 offers its button only when level is above 1000.
          if (level > 1000) {
            int[] rect = painter.drawFrameWithDefaultPaint(target.buyButton, buyX, startY + target.scale(4), 0);
            target.stageHitBoxes[2] = Arrays.copyOf(rect, 4);
          } else {
            Arrays.fill(target.stageHitBoxes[2], 0);
          }
        }
        break;
      }
      // Mode 1 lists coin tiers. Row i uses titleText frame i and priceTable[i]. There are three
      // rows normally and two in compact layout.
      case 1: {
        BitmapSprite buyButton = target.buyLifeIcon;
        int[] iconPos = target.boxInnerPos;
        painter.drawFrameWithDefaultPaint(buyButton, iconPos[0], iconPos[1], 8);
        int rowY = target.boxTextPos[1];
        int rows = 3;
        if (target.compactLayout) {
          rows = 2;
        }
        for (int i = 0; i < rows; i++) {
          AnimatedSprite row = target.titleText;
          row.frameIndex = i;
          row.posX = target.boxTextPos[0];
          row.posY = rowY;
          row.render(painter);
          int coins = target.progress.coins;
          int cost = CoinShopScreen.priceTable[i];
          int diff = coins - cost;
          // diff >= 0 counts an exact balance as affordable. For example, 50 coins against a price
          // of 50 gives 0 and shows the button.
          if (diff >= 0) {
            BitmapSprite buyBtn = target.buyButton;
            int textW = target.titleText.getFrameWidth();
            int textX = target.boxTextPos[0];
            int offsetX = textX + textW;
            int btnW = buyBtn.getWidth();
            // btnX right-aligns the button with the row frame, then moves it 2 scaled units left.
            // Text x 40, frame width 300, button width 80 and scale(2) of 2 give 258.
            int btnX = offsetX - btnW;
            int shiftX = target.scale(2);
            btnX -= shiftX;
            int shiftY = target.scale(2);
            int btnY = rowY + shiftY;
            int[] rect = painter.drawFrameWithDefaultPaint(buyBtn, btnX, btnY, 0);
            // The whole returned rectangle is copied, so stageHitBoxes[i] takes its length.
            target.stageHitBoxes[i] = Arrays.copyOf(rect, rect.length);
          } else {
            int[] rect = target.stageHitBoxes[i];
            Arrays.fill(rect, 0);
          }
          rowY += target.titleText.width;
        }
        break;
      }
      // Mode 2 is character selection from affordableHeroes.
      case 2:
        BitmapSprite selectText = target.selectJumpText;
        int[] selectPos = target.boxAdsPos;
        painter.drawFrameWithDefaultPaint(selectText, selectPos[0], selectPos[1], 8);
        // With no unlocked entries, only the last boxText frame is shown as a prompt, there is
        // nothing to buy, and the case ends.
        if (target.affordableHeroes.size() == 0) {
          target.buyButtonBox = new int[4];
          AnimatedSprite prompt = target.boxText;
          int frameCount = prompt.frameOrder.length;
          int last = frameCount - 1;
          // The frame index becomes frameOrder.length - 1, so a 5-frame boxText shows frame 4.
          // frameOrder must be non-empty.
          prompt.frameIndex = last;
          int[] center = target.screenCenter;
          float cx = center[0];
          float cy = center[1];
          int offset = 0;
          boolean compact = target.compactLayout;
          // In compact layout the prompt moves down 12 scaled units, matching the selected-entry
          // branch below.
          if (compact) {
            offset = target.scale(12);
          }
          cy = cy + offset;
          prompt.posX = cx;
          prompt.posY = cy;
          target.boxText.drawFrame(painter, 24);
          break;
        }
        int selected = target.heroIndex;
        int listSize = target.affordableHeroes.size();
        // An index at or past the list end resets to 0. heroIndex 3 with three entries selects the
        // first entry.
        if (selected >= listSize) {
          target.heroIndex = 0;
        }
        // code is the boxText frame to show and the key into characterNames and progress.jumpers.
        int code = target.affordableHeroes.get(target.heroIndex).intValue();
        AnimatedSprite boxText = target.boxText;
        boxText.frameIndex = code;
        int[] centerPos = target.screenCenter;
        float stageX = centerPos[0];
        float stageY = centerPos[1];
        if (target.compactLayout) {
          int scaledOffset = target.scale(12);
          stageY += scaledOffset;
        }
        boxText.posX = stageX;
        boxText.posY = stageY;
        target.boxText.drawFrame(painter, 24);
        // Arrows for multiple unlocked options
        if (target.affordableHeroes.size() > 1) {
          BitmapSprite leftArrow = target.leftArrow;
          int[] leftPos = target.leftPanelPos;
          int[] rect = painter.drawFrameWithDefaultPaint(leftArrow, leftPos[0], leftPos[1], 0);
          target.prevButtonBox = rect;
          BitmapSprite rightArrow = target.rightArrow;
          int[] rightPos = target.rightPanelPos;
          rect = painter.drawFrameWithDefaultPaint(rightArrow, rightPos[0], rightPos[1], 0);
          target.nextButtonBox = rect;
        }
        // characterNames needs an entry for each code that affordableHeroes can hold.
        String name = CharacterSelectScreen.characterNames[code];
        int nameX = target.width / 2;
        int nameY = target.boxLivesPos[1];
        int textOffset = target.scale(8);
        nameY -= textOffset;
        int flags = 8;
        // nameDims is what drawText returns. Its first value, halved, places the lock icon beside
        // the centered name further down.
        int[] nameDims = target.drawText(painter, name, R.font.titan_one_regular, 14, nameX, nameY, flags);
        // Character stats (level + price)
        Integer[] jumper = target.progress.jumpers.get(code);
        StringBuilder levelLabel = ValueHelpers.newBuilder("Level: ");
        // The jumper record is read by index. Index 2 is a zero-based level shown plus one, so 0
        // reads "Level: 1". Index 1 is the price. Index 0 equal to 1 draws the lock icon.
        levelLabel.append(jumper[2].intValue() + 1);
        String levelText = levelLabel.toString();
        int levelX = target.width / 2;
        int levelY = target.boxLivesPos[1];
        levelY -= target.scale(48);
        target.drawText(painter, levelText, R.font.titan_one_regular, 14, levelX, levelY, 8);
        StringBuilder priceLabel = ValueHelpers.newBuilder("Cost: C");
        priceLabel.append(jumper[1]);
        String priceText = priceLabel.toString();
        int priceX = target.width / 2;
        int priceBaseY = target.boxAdsPos[1];
        int priceHeight = target.selectJumpText.getHeight();
        int priceY = priceBaseY + priceHeight;
        // The price line's offset below selectJumpText is 22 scaled units in compact layout and 40
        // otherwise.
        int priceShift = target.compactLayout ? 22 : 40;
        int priceOffset = target.scale(priceShift);
        priceY = priceY + priceOffset;
        target.drawText(painter, priceText, R.font.titan_one_regular, 14, priceX, priceY, 8);
        if (jumper[0].intValue() == 1) {
          // Lock x is half of nameDims[0] right of screen center, plus 4 scaled units. nameDims[0]
          // 120, width 800 and scale(4) of 4 give 60 + 400 + 4 = 464.
          painter.drawFrameWithDefaultPaint(target.lockIcon, nameDims[0] / 2 + target.width / 2 + target.scale(4), target.boxLivesPos[1] - target.scale(32), 0);
        }
        BitmapSprite coinIcon = target.buyButtonIcon;
        int[] coinIconPos = target.boxLivesPos;
        int[] iconRect = painter.drawFrameWithDefaultPaint(coinIcon, coinIconPos[0], coinIconPos[1], 8);
        // The coin icon's bounds become the buy tap area, buyButtonBox.
        target.buyButtonBox = iconRect;
        break;
      // Mode 3 shows the bonus stage at pendingIndex, with the background and its icon both drawn
      // at livesBoxPos.
      case 3:
        BitmapSprite stageSelect = target.stageSelectSprite;
        int[] stagePos = target.adsBoxPos;
        painter.drawFrameWithDefaultPaint(stageSelect, stagePos[0], stagePos[1], 8);
        // With no bonus stages, only the background and stage0Icon are drawn, and there is nothing
        // to buy.
        if (target.bonusStages.size() == 0) {
          target.buyButtonBox = new int[4];
          BitmapSprite bg = target.backgroundImage;
          int[] bgPos = target.livesBoxPos;
          painter.drawFrameWithDefaultPaint(bg, bgPos[0], bgPos[1], 24);
          BitmapSprite stageIcon = target.stage0Icon;
          int[] iconPos = target.livesBoxPos;
          painter.drawFrameWithDefaultPaint(stageIcon, iconPos[0], iconPos[1], 24);
        } else {
          int selectedIndex = target.pendingIndex;
          int stageCount = target.bonusStages.size();
          // pendingIndex wraps to 0 once it reaches the stage count, as heroIndex does in mode 2.
          if (selectedIndex >= stageCount) {
            target.pendingIndex = 0;
          }
          // stageId indexes both stageIcons and progress.stages, so both need an entry for it.
          int stageId = target.bonusStages.get(target.pendingIndex).intValue();
          BitmapSprite bg = target.backgroundImage;
          int[] bgPos = target.livesBoxPos;
          painter.drawFrameWithDefaultPaint(bg, bgPos[0], bgPos[1], 24);
          BitmapSprite stageIcon = target.stageIcons[stageId];
          int[] iconPos = target.livesBoxPos;
          painter.drawFrameWithDefaultPaint(stageIcon, iconPos[0], iconPos[1], 24);
          Integer[] stageRecord = target.progress.stages.get(stageId);
          // stageRecord[3] is the price, and stageRecord[2], used below, picks the headerText
          // frame.
          int cost = stageRecord[3];
          int coins = target.progress.coins;
          // When unaffordable, the locked icon is drawn and buyButtonBox is set to an all-zero
          // rectangle.
          if (coins >= cost) {
            BitmapSprite buyIcon = target.buyButtonIcon;
            int[] buyPos = target.boxLivesPos;
            int[] rect = painter.drawFrameWithDefaultPaint(buyIcon, buyPos[0], buyPos[1], 8);
            target.buyButtonBox = rect;
          } else {
            BitmapSprite lockedIcon = target.buyButtonLocked;
            int[] lockedPos = target.boxLivesPos;
            painter.drawFrameWithDefaultPaint(lockedIcon, lockedPos[0], lockedPos[1], 8);
            target.buyButtonBox = new int[4];
          }
          AnimatedSprite header = target.headerText;
          int variant = stageRecord[2];
          header.frameIndex = variant;
          int[] livesPos = target.livesBoxPos;
          float hx = livesPos[0];
          int iconY = livesPos[1];
          BitmapSprite baseIcon = target.stageIcons[0];
          // The header sits 16 scaled units below a bottom taken from stageIcons[0], not the
          // current stage icon. Its position is therefore the same for every stage.
          int iconBottom = ValueHelpers.heightOffset(baseIcon, 2, iconY);
          int gap = target.scale(16);
          float hy = iconBottom + gap;
          header.posX = hx;
          header.posY = hy;
          int drawMode = 8;
          target.headerText.drawFrame(painter, drawMode);
          StringBuilder costLabel = new StringBuilder();
          costLabel.append("Cost: C");
          costLabel.append(cost);
          String costText = costLabel.toString();
          int costX = target.width / 2;
          int costBase = target.boxAdsPos[1];
          int costHeight = target.selectJumpText.getHeight();
          int costY = costBase + costHeight;
          // Unlike mode 2, the cost line uses a 40 scaled offset in compact layout too.
          int scaledOffset = 40;
          scaledOffset = target.scale(scaledOffset);
          costY = costY + scaledOffset;
          target.drawText(painter, costText, R.font.titan_one_regular, 14, costX, costY, 8);
        }
        // arrows for bonus selection when multiple
        if (target.bonusStages.size() > 1) {
          BitmapSprite leftArrow = target.leftArrow;
          int[] leftPos = target.leftPanelPos;
          int[] rect = painter.drawFrameWithDefaultPaint(leftArrow, leftPos[0], leftPos[1], 0);
          // prevButtonBox and nextButtonBox are written only when the arrows are drawn.
          target.prevButtonBox = rect;
          BitmapSprite rightArrow = target.rightArrow;
          int[] rightPos = target.rightPanelPos;
          rect = painter.drawFrameWithDefaultPaint(rightArrow, rightPos[0], rightPos[1], 0);
          target.nextButtonBox = rect;
        }
        break;
      // Any other stageMode draws just the background and writes no hit boxes.
      default:
        break;
    }
  }
}
