/*
 * Coin shop overlay where the player spends coins on extra lives. init loads the sprites, sizes
 * the text box and sets state 0. The next update lays out every position, starts the panel fade
 * and moves to state 1. draw renders only in state 1: the title, the coin and life counters, and
 * then the fading panel through UpgradeRowsDrawer. onSelected works only in state 1. It hit-tests
 * the touch against the close region and the three purchase regions held in touchBounds and
 * buttonBounds. clear drops the sprites while the static sounds stay loaded for later instances.
 */
package app.game.hud.task;

import android.content.Context;

import com.belritix.sky.R;

import app.ads.Assets;
import app.ads.GameSetup;
import app.ads.GameState;
import app.cache.task.TouchViewBase;
import app.files.AssetFile;
import app.files.FileLocations;
import app.files.FileType;
import app.game.room.BaseRoom;
import app.graphics.AnimatedSprite;
import app.graphics.BitmapSprite;
import app.graphics.Entity;
import app.graphics.FadeEffect;
import app.graphics.Painter;
import app.helper.ValueHelpers;
import app.audio.Sound;
import app.audio.SoundManager;

public class CoinShopScreen extends TouchViewBase {
    /**
     * Static sounds are shared by every instance and loaded only when the SoundManager reports
     * them missing.
     */
    public static Sound clickSound, coinSound;
    /**
     * priceTable and rewardTable are paired by index: purchase k costs priceTable[k] coins and
     * grants rewardTable[k] lives.
     */
    public static final int priceTable[] = {15, 39, 60};
    public static final int rewardTable[] = {5, 10, 20};
    public FadeEffect panelGroup;
    public BitmapSprite titleImage, closeButton, coinPanel, healthIcon,
            boxBackground, buyLifeIcon;
    public AnimatedSprite priceText;
    public BitmapSprite buyButton;
    /**
     * Each position array stores x in [0] and y in [1]; [2] is not written here.
     */
    public final int[]
            labelPositions = new int[3],
            closeButtonPosition = new int[3],
            titlePosition = new int[3],
            healthPosition = new int[3],
            coinPanelPosition = new int[3],
            healthIconPosition = new int[3],
            boxPosition = new int[3];
    /**
     * Rectangles used by onSelected: touchBounds for the close action and buttonBounds[k] for
     * purchase k. They are not filled in this class.
     */
    public int[] touchBounds = new int[4];
    public final int[][] buttonBounds = new int[3][4];
    /**
     * 0 means the fitted font size has not been computed yet; draw computes it once, on its first
     * state-1 call.
     */
    public int fittedTextSize = 0;
    public final GameState gameState;

    public CoinShopScreen(GameSetup resources, Context context, SoundManager audioService, int screenWidth, int screenHeight) {
        super(context, resources, screenWidth, screenHeight);
        gameState = GameSetup.gameStateStore;
        if (!audioService.isLoaded(clickSound)) {
            clickSound = audioService.load(new AssetFile(FileLocations.shared.assets, "sounds/click_to_button.mp3", FileType.Internal));
        }
        if (!audioService.isLoaded(coinSound)) {
            coinSound = audioService.load(new AssetFile(FileLocations.shared.assets, "sounds/coin_def.mp3", FileType.Internal));
        }
    }

    @Override
    public void draw(Painter surface) {
        // Nothing is drawn for state -1, for a null surface, or in state 0 before update has laid
        // out the positions.
        if (state != -1 && surface != null) {
            switch (state) {
                case 0:
                    return;
                case 1:
                    if (fittedTextSize == 0) {
                        // The size is chosen so that the six-character sample fits the coin panel
                        // width minus scale(18), which leaves room for the largest counter.
                        fittedTextSize = this.drawFittedText(surface, R.font.titan_one_regular, 9, "000000", coinPanel.getWidth() - scale(18));
                    }
                    surface.drawFrameWithDefaultPaint(titleImage, titlePosition[0], titlePosition[1], 0);
                    surface.drawFrameWithDefaultPaint(coinPanel, coinPanelPosition[0], coinPanelPosition[1], 16);
                    surface.drawFrameWithDefaultPaint(healthIcon, healthIconPosition[0], healthIconPosition[1], 0);
                    surface.setRgb(153, 51, 0);
                    // Both counters are drawn in the brown colour set just above; the coins get a
                    // width argument of 4 and the lives get 2.
                    this.drawPaddedNumber(surface, gameState.coins, 4, R.font.titan_one_regular, fittedTextSize, ValueHelpers.widthOffset(coinPanel, 2, coinPanelPosition[0]), this.scale(4) + coinPanelPosition[1], 24);
                    this.drawPaddedNumber(surface, gameState.lives, 2, R.font.titan_one_regular, fittedTextSize, ValueHelpers.widthOffset(healthIcon, 2, healthIconPosition[0]) + this.scale(16), this.scale(4) + ValueHelpers.heightOffset(healthIcon, 2, healthIconPosition[1]), 24);
                    panelGroup.fadeAndRun(surface, new UpgradeRowsDrawer(this, surface));
            }
        }
    }

    @Override
    public void update() {
        super.update();
        int width = viewport.viewWidth;
        // Layout runs only once, so later changes to the view size are not applied until the state
        // returns to 0.
        int bottomOffset = getBottomOffset();
        // Layout runs only in state 0 and ends with setState(1).
        if (state == 0) {
            titlePosition[0] = width - titleImage.getWidth() - scale(4);
            titlePosition[1] = scale(16);
            coinPanelPosition[0] = scale(2);
            coinPanelPosition[1] = ValueHelpers.heightOffset(titleImage, 6, titlePosition[1]);
            healthIconPosition[0] = scale(2);
            healthIconPosition[1] = coinPanel.getHeight() + coinPanelPosition[1] - scale(8);
            // fits checks whether the area below the life icon can hold the box plus four icon
            // heights and scale(16) above bottomOffset. When it can, the box and close button are
            // centred vertically; otherwise they stack under the title.
            boolean fits = this.scale(16) + (healthIconPosition[1] + boxBackground.getHeight() + healthIcon.getHeight() * 4) < bottomOffset;
            this.closeButtonPosition[0] = width - closeButton.getWidth() - scale(4);
            // Example: with bottomOffset 1000 and a box 400 high, the centred y is 1000/2 - 400/2
            // = 300.
            this.closeButtonPosition[1] = fits ? bottomOffset / 2 - boxBackground.getHeight() / 2 : titlePosition[1] + titleImage.getHeight() + scale(4);
            this.boxPosition[0] = this.scale(8);
            this.boxPosition[1] = fits ? bottomOffset / 2 - boxBackground.getHeight() / 2 : this.closeButtonPosition[1] + scale(4);
            // If the box would still run past the bottom, it moves up to scale(12) above the close
            // button's y, and the close button then takes the same y.
            if (boxPosition[1] + boxBackground.getHeight() > this.getBottomOffset()) {
                boxPosition[1] = closeButtonPosition[1] - this.scale(12);
                closeButtonPosition[1] = boxPosition[1];
            }
            this.healthPosition[0] = ValueHelpers.widthOffset(boxBackground, 2, boxPosition[0]);
            this.healthPosition[1] = boxPosition[1] + this.scale(32);
            // Centres the label on priceText.height when that still fits inside the width;
            // otherwise it is inset scale(4) from the box's left edge.
            this.labelPositions[0] = boxPosition[0] + priceText.height + this.scale(4) < width ? width / 2 - priceText.height / 2 : boxPosition[0] + this.scale(4);
            this.labelPositions[1] = healthPosition[1] + buyLifeIcon.getHeight() + this.scale(8);
            // The fade starts before the switch to state 1, so the first drawn frame already has
            // an active fade.
            panelGroup.startFade(1000, true);
            this.setState(1);
        }

    }

    @Override
    public void onSelected(int[] touchPoints) {
        int screenX = touchPoints[0];
        int screenY = touchPoints[1];
        // Only touches whose index [3] is -1 are handled; [0] and [1] are the screen coordinates.
        int touchTarget = touchPoints[3];
        boolean touchHandled = false;
        if (touchTarget == -1) {
            if (state == 1) {
                // Each region is tested independently against a scale(10) square at the touch, so
                // one touch that overlaps several regions triggers all of them.
                if (Entity.overlaps(screenX, screenY, this.scale(10), this.scale(10), touchBounds[0], touchBounds[1], touchBounds[2], touchBounds[3])) {
                    if (GameSetup.settingsStore.soundOn) {
                        clickSound.play();
                    }
                    // Scene 7 is requested for the close region; the click sound plays only when
                    // sound is enabled.
                    resources.setScene(7);
                    touchHandled = true;
                }

                if (Entity.overlaps(screenX, screenY, this.scale(10), this.scale(10), buttonBounds[0][0], buttonBounds[0][1], buttonBounds[0][2], buttonBounds[0][3])) {
                    if (GameSetup.settingsStore.soundOn) {
                        coinSound.play();
                    }
                    // Example: the second button spends priceTable[1] = 39 coins and adds
                    // rewardTable[1] = 10 lives. The coin check, if any, is up to spendCoins.
                    gameState.spendCoins(priceTable[0]);
                    gameState.lives = gameState.lives + rewardTable[0];
                    touchHandled = true;
                }

                if (Entity.overlaps(screenX, screenY, this.scale(10), this.scale(10), buttonBounds[1][0], buttonBounds[1][1], buttonBounds[1][2], buttonBounds[1][3])) {
                    if (GameSetup.settingsStore.soundOn) {
                        coinSound.play();
                    }
                    gameState.spendCoins(priceTable[1]);
                    gameState.lives = gameState.lives + rewardTable[1];
                    touchHandled = true;
                }

                if (Entity.overlaps(screenX, screenY, this.scale(10), this.scale(10), buttonBounds[2][0], buttonBounds[2][1], buttonBounds[2][2], buttonBounds[2][3])) {
                    if (GameSetup.settingsStore.soundOn) {
                        coinSound.play();
                    }
                    gameState.spendCoins(priceTable[2]);
                    gameState.lives = gameState.lives + rewardTable[2];
                    touchHandled = true;
                }
            }

            if (touchHandled) {
                // Clearing lastTouch keeps a handled touch from being processed again.
                this.lastTouch = null;
            }
        }

    }

    @Override
    public BaseRoom init() {
        super.init();
        buyLifeIcon = Assets.loadRawSprite(context, 1.0F, R.raw.buy_life);
        priceText = Assets.loadAnimated(context, 1006, width - this.scale(12) * 2);
        buyButton = Assets.loadRawSprite(context, 0.64F, R.raw.buy_btn);
        coinPanel = Assets.loadRawSprite(context, 1.0F, R.raw.coin_panel);
        healthIcon = Assets.loadRawSprite(context, 1.0F, R.raw.healt_s);
        closeButton = Assets.loadRawSprite(context, 1.0F, R.raw.close_win_btn);
        titleImage = Assets.loadRawSprite(context, 1.0F, R.raw.game_name_s);
        // The box is four priceText frames tall plus scale(4). If that height plus the title width
        // passes bottomOffset, it drops to four frames minus scale(12), a reduction of scale(16).
        int boxHeight = priceText.getFrameHeight() * 4 + this.scale(4);
        if (titleImage.getWidth() + boxHeight > this.getBottomOffset()) {
            boxHeight = priceText.getFrameHeight() * 4 - this.scale(12);
        }

        // The box spans the full width minus a scale(8) margin on each side, which matches
        // boxPosition[0].
        boxBackground = Assets.loadDrawableSprite(context, width - this.scale(8) * 2, boxHeight, R.drawable.box_win_bgr);
        panelGroup = new FadeEffect(frameRate());
        // State 0 makes the next update run the layout before anything is drawn.
        this.setState(0);
        return this;
    }

    @Override
    public void clear() {
        super.clear();
        // Only sprites are released; panelGroup and the static sounds stay, so init must run again
        // before drawing.
        closeButton = null;
        titleImage = null;
        buyLifeIcon = null;
        priceText = null;
        boxBackground = null;
        buyButton = null;
        coinPanel = null;
        healthIcon = null;
    }

    @Override
    public void onLeave(Painter surface) {
    }
}
