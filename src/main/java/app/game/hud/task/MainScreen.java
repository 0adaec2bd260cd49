/*
 * Runs a shop-style HUD screen. init loads and sizes the sprites from the screen size and sets
 * state 0. The next update lays out every position once, starts the fade and switches to state 3.
 * While state is 1, 2 or 3, draw renders the counters, the four bottom tabs and the menu button,
 * and records where each was drawn. onSelected tests touches against those recorded rectangles and
 * runs the matching Runnable, built around this screen. stageMode picks the active tab and,
 * together with state, which actions the item boxes and arrows trigger; purchases then rebuild the
 * affordable-hero and bonus-stage index lists from the shared GameState.
 */
package app.game.hud.task;

import android.content.Context;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import com.belritix.sky.R;

import app.ads.AdHost;
import app.ads.Assets;
import app.ads.GameSetup;
import app.ads.GameState;
import app.audio.Sound;
import app.audio.SoundManager;
import app.files.AssetFile;
import app.files.FileLocations;
import app.files.FileType;
import app.game.room.BaseRoom;
import app.cache.task.TouchViewBase;
import app.graphics.AnimatedSprite;
import app.graphics.BitmapSprite;
import app.graphics.Entity;
import app.graphics.FadeEffect;
import app.graphics.Painter;
import app.helper.ValueHelpers;

public class MainScreen extends TouchViewBase {

	/**
	 * Static, so loaded sounds are shared by every MainScreen; the constructor reloads one only
	 * when the sound manager reports it as not loaded.
	 */
	public static Sound clickSound;
	public static Sound coinSound;

	public BitmapSprite selectJumpText;
	public BitmapSprite coinPanel;
	public BitmapSprite backgroundImage;
	public BitmapSprite healthIcon;
	public BitmapSprite menuButton;
	public BitmapSprite boxWinBackground;
	public BitmapSprite leftArrow;
	public BitmapSprite rightArrow;
	public BitmapSprite scoreIcon;
	public BitmapSprite gameNameIcon;
	public BitmapSprite lifeIcon;
	public BitmapSprite coinIcon;
	public BitmapSprite stageIcon;
	public BitmapSprite jumperIcon;
	public BitmapSprite stageSelectSprite;
	public BitmapSprite stage0Icon;

	public BitmapSprite selectIcon;
	public BitmapSprite buyButton;
	public BitmapSprite buyButtonIcon;
	public BitmapSprite buyButtonLocked;
	public BitmapSprite buyLifeIcon;
	public BitmapSprite buyCoinText;
	public BitmapSprite lockIcon;

	/**
	 * Position arrays hold x in [0] and y in [1]; update fills them in state 0, and only those two
	 * slots are read here.
	 */
	public final int[] coinPos = new int[3];
	public final int[] lifePos = new int[3];
	public final int[] jumperPos = new int[3];
	public final int[] stagePos = new int[3];
	/**
	 * Active bottom tab: draw maps 0 to the coin icon, 1 to life, 2 to jumper and 3 to stage when
	 * placing the highlight, and onSelected uses it to choose which actions the content area
	 * offers.
	 */
	public int stageMode = 0;
	public final int[] currentPos = new int[3];
	public final int[] menuPos = new int[3];
	public final int[] gameNamePos = new int[3];
	public final int[] coinPanelPos = new int[3];
	public final int[] healthPos = new int[3];
	public final int[] scorePos = new int[3];

	public AnimatedSprite titleText;
	public AnimatedSprite boxText;
	public AnimatedSprite headerText;

	/**
	 * Each of these is replaced every frame by the rectangle draw returns, so touches are tested
	 * against where the icon was last drawn; before the first draw they are all zeros.
	 */
	public int[] menuHitArea = new int[4];
	public int[] lifeHitArea = new int[4];
	public int[] jumperHitArea = new int[4];
	public int[] stageHitArea = new int[4];
	public int[] coinHitArea = new int[4];
	/**
	 * Zero means not measured yet; draw computes it on the first frame and keeps it afterwards.
	 */
	public int fittedTextSize = 0;
	/**
	 * Set by init when the box had to shrink to keep the buy button on screen; it also selects the
	 * smaller stage icon scale.
	 */
	public boolean compactLayout = false;

	public final int[] boxPos = new int[3];
	public final int[] boxInnerPos = new int[3];
	public final int[] boxTextPos = new int[3];
	public final int[][] stageHitBoxes = new int[3][4];
	public int heroIndex = 0;
	/**
	 * Copy-on-write, so an iteration already in progress keeps its snapshot while a refresh clears
	 * and refills the list.
	 */
	public final List<Integer> affordableHeroes = new CopyOnWriteArrayList<>();

	public final int[] boxAdsPos = new int[3];
	public final int[] screenCenter = new int[3];
	public final int[] leftPanelPos = new int[3];
	public final int[] rightPanelPos = new int[3];
	public final int[] boxLivesPos = new int[3];

	public int[] prevButtonBox = new int[4];

	public int[] nextButtonBox = new int[4];

	public int[] buyButtonBox = new int[4];

	public final BitmapSprite[] stageIcons = new BitmapSprite[6];
	public int pendingIndex = 0;
	public final List<Integer> bonusStages = new CopyOnWriteArrayList<>();
	public final int[] adsBoxPos = new int[3];
	public final int[] livesBoxPos = new int[3];
	public final BitmapSprite[] boxIcons = new BitmapSprite[3];
	public final int[] pointsBoxPos = new int[3];
	public final int[] pointsTextPos = new int[3];
	public final GameState progress;
	public final AdHost adHost;

	public FadeEffect fade;

	public MainScreen(GameSetup setup, Context context, SoundManager soundManager, int width, int height) {
		super(context, setup, width, height);

		FileType internal = FileType.Internal;
		progress = GameSetup.gameStateStore;
		this.adHost = setup.uiController;
		// The static sound is replaced only when it is not loaded yet, so a later screen reuses
		// sounds already loaded by an earlier one.
		if (!soundManager.isLoaded(clickSound))
			clickSound = soundManager.load(new AssetFile(FileLocations.shared.assets, "sounds/click_to_button.mp3", internal));
		if (!soundManager.isLoaded(coinSound))
			coinSound = soundManager.load(new AssetFile(FileLocations.shared.assets, "sounds/coin_def.mp3", internal));
	}

	//region Override

	@Override
	public void draw(Painter painter) {
		// State 0 also draws nothing, because positions are computed only by the first update in
		// that state.
		if (state == -1 || painter == null)
			return;

		if (state == 1 || state == 2 || state == 3) {

			// Sizes the font so a six-digit sample fits the health icon minus scale(18), and all
			// three counters share that one size.
			if (fittedTextSize == 0)
				fittedTextSize = drawFittedText(painter, R.font.titan_one_regular, 9, "000000", healthIcon.getWidth() - scale(18));

			painter.drawFrameWithDefaultPaint(gameNameIcon, gameNamePos[0], gameNamePos[1], 8);
			painter.drawFrameWithDefaultPaint(healthIcon, healthPos[0], healthPos[1], 0);
			painter.drawFrameWithDefaultPaint(scoreIcon, scorePos[0], scorePos[1], 0);
			painter.drawFrameWithDefaultPaint(coinPanel, coinPanelPos[0], coinPanelPos[1], 0);

			painter.setRgb(153, 51, 0);
			// Health
			drawPaddedNumber(painter, progress.lives, 2, R.font.titan_one_regular, fittedTextSize, ValueHelpers.widthOffset(healthIcon, 2, healthPos[0]) + scale(16), ValueHelpers.heightOffset(healthIcon, 2, healthPos[1]) + scale(4), 24);

			// Coins are padded to four digits and the level to six, against two for lives above.
			drawPaddedNumber(painter, progress.coins, 4, R.font.titan_one_regular, fittedTextSize, ValueHelpers.widthOffset(coinPanel, 2, coinPanelPos[0]), ValueHelpers.heightOffset(coinPanel, 2, coinPanelPos[1]) + scale(4), 24);

			drawPaddedNumber(painter, progress.level, 6, R.font.titan_one_regular, fittedTextSize, ValueHelpers.widthOffset(scoreIcon, 2, scorePos[0]), ValueHelpers.heightOffset(scoreIcon, 2, scorePos[1]) + scale(4), 24);

			// A stageMode outside 0–3 matches none of these, so currentPos keeps last frame's
			// value.
			if (stageMode == 1) {
				currentPos[0] = lifePos[0];
				currentPos[1] = lifePos[1];
			}
			if (stageMode == 2) {
				currentPos[0] = jumperPos[0];
				currentPos[1] = jumperPos[1];
			}
			if (stageMode == 3) {
				currentPos[0] = stagePos[0];
				currentPos[1] = stagePos[1];
			}
			if (stageMode == 0) {
				currentPos[0] = coinPos[0];
				currentPos[1] = coinPos[1];
			}

			// The highlight is drawn first, scale(3) up and left of the active tab, so the tab
			// icon drawn next lies over it.
			painter.drawFrameWithDefaultPaint(selectIcon, currentPos[0] - scale(3), currentPos[1] - scale(3), 0);

			// Hit areas come from the draw calls themselves, keeping the touch rectangles in step
			// with the drawn icons.
			coinHitArea = painter.drawFrameWithDefaultPaint(coinIcon, coinPos[0], coinPos[1], 0);
			lifeHitArea = painter.drawFrameWithDefaultPaint(lifeIcon, lifePos[0], lifePos[1], 0);
			jumperHitArea = painter.drawFrameWithDefaultPaint(jumperIcon, jumperPos[0], jumperPos[1], 0);
			stageHitArea = painter.drawFrameWithDefaultPaint(stageIcon, stagePos[0], stagePos[1], 0);

			menuHitArea = painter.drawFrameWithDefaultPaint(menuButton, menuPos[0], menuPos[1], 0);

			// The shop contents are drawn by ShopItemsDrawer through the fade effect, so they fade
			// in once update has started the fade.
			fade.fadeAndRun(painter, new ShopItemsDrawer(this, painter));
		}

	}

	@Override
	public void update() {
		super.update();

		int width = this.viewport.viewWidth;
		// Layout height is the bottom offset rather than the view height, so vertical positions
		// stop at that offset.
		int height = getBottomOffset();

		// State 0 runs once, because it ends by switching to state 3; these positions stay fixed
		// until the state returns to 0.
		if (state == 0) {

			coinPanelPos[0] = scale(2);
			coinPanelPos[1] = scale(2);

			healthPos[0] = scale(2);
			healthPos[1] = coinPanelPos[1] + coinPanel.getHeight() + scale(2);
			scorePos[0] = scale(2);
			scorePos[1] = healthPos[1] + healthIcon.getHeight() + scale(2);

			menuPos[0] = width - menuButton.getWidth() - scale(4);
			menuPos[1] = scale(16);

			// The width terms cancel, leaving 40% of (menu width + coin panel width - scale(4))
			// past the coin panel's right edge; with a menu 100 wide, a panel 200 wide and
			// scale(4) = 4, the offset is 296 * 0.4 = 118.4, cast to 118.
			gameNamePos[0] = coinPanelPos[0] + coinPanel.getWidth() + (int) ((width - (width - menuButton.getWidth() - coinPanel.getWidth() + scale(4))) * 0.4);
			gameNamePos[1] = scale(2);

			leftPanelPos[0] = scale(16);
			leftPanelPos[1] = healthPos[1] + healthIcon.getHeight() + scale(16);
			rightPanelPos[0] = this.width - leftArrow.getWidth() - scale(16);
			rightPanelPos[1] = healthPos[1] + healthIcon.getHeight() + scale(16);

			// Places four icons with five equal gaps: a width of 1080 and icons 200 wide give a
			// gap of 56 and x positions 56, 312, 568 and 824, leaving 56 on the right.
			int startX = (width - lifeIcon.getWidth() * 4) / 5;
			coinPos[0] = startX;
			coinPos[1] = this.getBottomOffset() - coinIcon.getHeight() - scale(2);
			lifePos[0] = coinPos[0] + coinIcon.getWidth() + startX;
			lifePos[1] = this.getBottomOffset() - lifeIcon.getHeight() - scale(2);
			jumperPos[0] = lifePos[0] + lifeIcon.getWidth() + startX;
			jumperPos[1] = this.getBottomOffset() - jumperIcon.getHeight() - scale(2);
			stagePos[0] = jumperPos[0] + jumperIcon.getWidth() + startX;
			stagePos[1] = this.getBottomOffset() - stageIcon.getHeight() - scale(2);

			int minY = scorePos[1] + boxWinBackground.getHeight() + scoreIcon.getHeight() + scale(16);
			// The box is centred vertically only when the top panels, the box and two tab heights
			// fit above height; otherwise it sits scale(4) below the score icon.
			boolean switchBox = minY + lifeIcon.getHeight() * 2 < height;

			boxPos[0] = scale(4);
			boxPos[1] = switchBox ? (height / 2 - boxWinBackground.getHeight() / 2) : scorePos[1] + scoreIcon.getHeight() + scale(4);

			boxInnerPos[0] = ValueHelpers.widthOffset(boxWinBackground, 2, boxPos[0]);
			boxInnerPos[1] = boxPos[1] + scale(32);

			// The title is centred when it fits, otherwise it starts at the box's left margin
			// (AnimatedSprite keeps the frame width in height).
			boolean switchText = boxPos[0] + titleText.height + scale(4) < width;
			boxTextPos[0] = switchText ? (width / 2 - titleText.height / 2) : boxPos[0] + scale(4);
			boxTextPos[1] = boxInnerPos[1] + buyLifeIcon.getHeight() + scale(8);

			boxAdsPos[0] = ValueHelpers.widthOffset(boxWinBackground, 2, boxPos[0]);
			boxAdsPos[1] = boxPos[1] + scale(32);

			screenCenter[0] = width / 2;
			screenCenter[1] = height / 2;

			leftPanelPos[0] = scale(16);
			leftPanelPos[1] = this.getBottomOffset() / 2;

			rightPanelPos[0] = this.width - leftArrow.getWidth() - scale(16);
			rightPanelPos[1] = this.getBottomOffset() / 2;

			boxLivesPos[0] = screenCenter[0];
			boxLivesPos[1] = boxPos[1] + boxWinBackground.getHeight() - buyButtonIcon.getHeight() - scale(16);

			adsBoxPos[0] = ValueHelpers.widthOffset(boxWinBackground, 2, boxPos[0]);
			adsBoxPos[1] = boxPos[1] + scale(32);

			livesBoxPos[0] = ValueHelpers.widthOffset(boxWinBackground, 2, boxPos[0]);
			livesBoxPos[1] = ValueHelpers.heightOffset(boxWinBackground, 2, boxPos[1]);

			pointsBoxPos[0] = ValueHelpers.widthOffset(boxWinBackground, 2, boxPos[0]);
			pointsBoxPos[1] = boxPos[1] + scale(32);

			// Uses the same title fit test, so the points text and the title switch between
			// centred and left-aligned together.
			pointsTextPos[0] = switchText ? ValueHelpers.subtractWidth(boxIcons[0], 2, screenCenter[0]) : boxPos[0] + scale(4);
			pointsTextPos[1] = pointsBoxPos[1] + buyCoinText.getHeight() + scale(8);

			// The fade starts together with the layout, and state 3 then lets draw render the
			// screen.
			fade.startFade(1000, true);
			setState(3);
		} else if (state == 2) {
			leftPanelPos[0] = scale(16);
			leftPanelPos[1] = boxPos[1] + boxWinBackground.getHeight() - leftArrow.getHeight() - scale(16);
			rightPanelPos[0] = this.width - leftArrow.getWidth() - scale(16);
			rightPanelPos[1] = boxPos[1] + boxWinBackground.getHeight() - rightArrow.getHeight() - scale(16);
		}

	}

	@Override
	public void clear() {
		// Drops all sprite references; init must run again before draw or update reads them.
		super.clear();

		healthIcon = null;
		menuButton = null;
		coinPanel = null;
		scoreIcon = null;
		gameNameIcon = null;
		lifeIcon = null;
		jumperIcon = null;
		stageIcon = null;
		coinIcon = null;
		selectIcon = null;
		buyLifeIcon = null;
		titleText = null;
		boxWinBackground = null;
		buyButton = null;
		selectJumpText = null;
		boxText = null;
		lockIcon = null;
		leftArrow = null;
		rightArrow = null;
		buyButtonIcon = null;

		stageSelectSprite = null;
		backgroundImage = null;
		stage0Icon = null;
		buyButtonLocked = null;
		Arrays.fill(stageIcons, null);

		buyCoinText = null;
		Arrays.fill(boxIcons, null);
	}

	@Override
	public BaseRoom init() {
		super.init();

		healthIcon = Assets.loadSprite(this.context, 1.0f, R.raw.healt_s);
		menuButton = Assets.loadSprite(this.context, 1.0f, R.raw.menu_btn);
		coinPanel = Assets.loadSprite(this.context, 1.0f, R.raw.coin_panel);
		scoreIcon = Assets.loadSprite(this.context, 1.0f, R.raw.ms_score);
		gameNameIcon = Assets.loadSprite(this.context, 1.0f, R.raw.game_name_s);
		lifeIcon = Assets.loadSprite(this.context, 1.0f, R.raw.life_icon);

		float lifeScale = 1.0f;

		// If four icons plus four scale(2) gaps are wider than the screen, the icon is reloaded at
		// 0.8. The other tab icons and the highlight use the same scale so the row stays uniform.
		boolean needCompact = (lifeIcon.getWidth() * 4 + scale(2) * 4) > this.width;

		if (needCompact) {
			lifeIcon = Assets.loadSprite(this.context, 0.8f, R.raw.life_icon);
			lifeScale = 0.8f;
		}

		jumperIcon = Assets.loadSprite(this.context, lifeScale, R.raw.jumper_icon);
		stageIcon = Assets.loadSprite(this.context, lifeScale, R.raw.stage_icon);
		coinIcon = Assets.loadSprite(this.context, lifeScale, R.raw.coin_icon);
		selectIcon = Assets.loadSprite(this.context, lifeScale, R.raw.select_icon);

		this.stageMode = 0;
		this.buyLifeIcon = Assets.loadSprite(this.context, 1.0f, R.raw.buy_life);
		this.titleText = Assets.loadAnimatedWidth(this.context, 1006, width - scale(12) * 2);
		this.buyButton = Assets.loadSprite(this.context, 0.64f, R.raw.buy_btn);

		// The box height starts at four title frames plus scale(4). If that plus the game name
		// icon passes the bottom offset, it falls back to four frames minus scale(12).
		int mergeAreaY = scale(4) + this.titleText.getFrameHeight() * 4;

		if (mergeAreaY + gameNameIcon.getHeight() > this.getBottomOffset())
			mergeAreaY = this.titleText.getFrameHeight() * 4 - scale(12);

		int topAreaY = scale(6) + coinPanel.getHeight() + healthIcon.getHeight() + scoreIcon.getHeight();

		// Shrink the box when it would push the buy button off screen
		if (topAreaY + mergeAreaY + buyButton.getHeight() > this.getBottomOffset()) {
			// Gives the box only the height left below the three top panels after the buy button
			// and a scale(48) margin.
			mergeAreaY = this.getBottomOffset() - buyButton.getHeight() - topAreaY - scale(48);
			compactLayout = true;
		}

		this.boxWinBackground = Assets.loadDrawableSprite(this.context, width - scale(4) * 2, mergeAreaY, R.drawable.box_win_bgr);
		this.selectJumpText = Assets.loadSprite(this.context, 1.0f, R.raw.select_jum_txt);
		this.boxText = Assets.loadAnimated(this.context, 1007);
		this.lockIcon = Assets.loadSprite(this.context, 1.0f, R.raw.lock);
		this.leftArrow = Assets.loadSprite(this.context, 1.0f, R.raw.left_arrow);
		this.rightArrow = Assets.loadSprite(this.context, 1.0f, R.raw.right_arrow);
		this.buyButtonIcon = Assets.loadSprite(this.context, 1.0f, R.raw.buy_btn);
		this.buyButtonLocked = Assets.loadSprite(this.context, 1.0f, R.raw.buy_btn_lock);

		refreshAffordableHeroes();

		this.stageSelectSprite = Assets.loadSprite(this.context, 1.0f, R.raw.sp_select_stage);
		this.headerText = Assets.loadAnimated(this.context, 1005);

		// Stage icons are enlarged to 1.3 normally and reduced to 0.8 in the compact layout.
		float stageScale = compactLayout ? 0.8f : 1.3f;
		stageIcons[0] = Assets.loadSprite(this.context, stageScale, R.raw.stage_1n);
		stageIcons[1] = Assets.loadSprite(this.context, stageScale, R.raw.stage_2n);
		stageIcons[2] = Assets.loadSprite(this.context, stageScale, R.raw.stage_3n);
		stageIcons[3] = Assets.loadSprite(this.context, stageScale, R.raw.stage_4n);
		stageIcons[4] = Assets.loadSprite(this.context, stageScale, R.raw.stage_5n);
		stageIcons[5] = Assets.loadSprite(this.context, stageScale, R.raw.stage_6n);

		stage0Icon = Assets.loadSprite(this.context, stageScale, R.raw.stage_0);

		// The background is sized to the box width minus scale(24) and scale(8) shorter than a
		// stage icon.
		backgroundImage = Assets.loadDrawableSprite(context, boxWinBackground.getWidth() - scale(24), stageIcons[0].getHeight() - scale(8), R.drawable.background_00);
		refreshBonusStages();

		this.buyCoinText = Assets.loadSprite(this.context, 1.0f, R.raw.buy_coin_txt);

		// The three boxes shrink only when the width left after two scale(16) margins is positive
		// but under scale(368). With scale(x) = x and a width of 300, that is 268 / 368 ≈ 0.73; a
		// wider screen keeps 1.0.
		float adsWidth = (float) width - scale(16) * 2;
		float boxesScale = 1.0f;
		if (adsWidth > 0 && adsWidth < scale(368)) {
			boxesScale = adsWidth / scale(368);
		}

		boxIcons[0] = Assets.loadSprite(this.context, boxesScale, R.raw.box_ads);
		boxIcons[1] = Assets.loadSprite(this.context, boxesScale, R.raw.box_lives);
		boxIcons[2] = Assets.loadSprite(this.context, boxesScale, R.raw.box_points);

		// draw() and update() both use fade, so init() must run before either.
		fade = new FadeEffect(this.frameRate());

		// State 0 makes the next update compute the layout.
		this.setState(0);

		return this;
	}

	@Override
	public void onLeave(Painter painter) {
	}

	@Override
	public void onSelected(int[] touchPos) {
		// Only touches whose fourth value is -1 are handled.
		if (touchPos[3] != -1)
			return;

		if (state != 1 && state != 2 && state != 3)
			return;

		// The menu and the four tabs are tested in this order, and the first hit ends the call.
		if (tryTapAndRun(touchPos, menuHitArea, new DeferredAction(this)))
			return;

		if (tryTapAndRun(touchPos, coinHitArea, new ResetScreenTask(this)))
			return;

		if (tryTapAndRun(touchPos, lifeHitArea, new ActivateScreenTask(this)))
			return;

		if (tryTapAndRun(touchPos, jumperHitArea, new ShowLifeStateAction(this)))
			return;

		if (tryTapAndRun(touchPos, stageHitArea, new StateSwitchRunnable(this)))
			return;

		// For tabs 0 and 1, the three boxes run different actions in state 3 than in states 1 and
		// 2. These calls do not return early, so every box is tested against the same touch.
		if (stageMode == 1 || stageMode == 0) {
			if (this.state == 3) {
				tryTapAndBuy(touchPos, stageHitBoxes[0], new RewardLoader(this));
				tryTapAndBuy(touchPos, stageHitBoxes[1], new RefillHeartTask(this));
				tryTapAndBuy(touchPos, stageHitBoxes[2], new ResourceTicker(this));
			} else {
				tryTapAndBuy(touchPos, stageHitBoxes[0], new ScoreIncrementTask(this));
				tryTapAndBuy(touchPos, stageHitBoxes[1], new AddCoinsRunnable(this));
				tryTapAndBuy(touchPos, stageHitBoxes[2], new CoinBonusTask(this));
			}
		}

		// Tabs 2 and 3 offer the previous and next arrows and the buy button instead of the three
		// boxes.
		if (stageMode == 2 || stageMode == 3) {
			tryTapAndRun(touchPos, prevButtonBox, new PrevItemRunnable(this));
			tryTapAndRun(touchPos, nextButtonBox, new IndexAdvancer(this));
			tryTapAndBuy(touchPos, buyButtonBox, new BuyItemRunnable(this));
		}
	}

	//endregion

	//region Helpers

	public final boolean tryTapAndRun(int[] touchPos, int[] area, Runnable action) {
		// The touch counts as a scale(10) square at the touch point and must overlap the area's
		// four values. On a hit the click sound plays first, then the action runs, then lastTouch
		// is cleared.
		if (Entity.overlaps(touchPos[0], touchPos[1], scale(10), scale(10), area[0], area[1], area[2], area[3])) {
			// Throws NullPointerException when resources is null, before any sound or action.
			Objects.requireNonNull(resources);
			if (GameSetup.settings.soundOn) {
				clickSound.play();
			}
			action.run();
			lastTouch = null;
			return true;
		}
		return false;
	}

	public final boolean tryTapAndBuy(int[] touchPos, int[] area, Runnable action) {
		if (Entity.overlaps(touchPos[0], touchPos[1], scale(10), scale(10), area[0], area[1], area[2], area[3])) {
			Objects.requireNonNull(resources);
			if (GameSetup.settings.soundOn) {
				coinSound.play();
			}
			action.run();
			// Both lists are rebuilt after the action, so coin or stage changes it made show on
			// the next draw.
			refreshAffordableHeroes();
			refreshBonusStages();
			lastTouch = null;
			return true;
		}
		return false;
	}

	/**
	 * Keeps indexes of jumpers whose slot 0 is 0 and whose positive price in slot 1 is covered by
	 * coins. With 150 coins and entries {0,100}, {1,0} and {0,200}, only index 0 is kept; a null
	 * slot throws when unboxed.
	 */
	public final void refreshAffordableHeroes() {
		this.affordableHeroes.clear();
		for (int i = 0; i < progress.jumpers.size(); i++) {
			Integer type = progress.jumpers.get(i)[0];
			Integer price = progress.jumpers.get(i)[1];
			if (type == 0 && price > 0) {
				if (progress.coins >= price) {
					this.affordableHeroes.add(i);
				}
			}
		}
		System.out.println();
	}

	/**
	 * Keeps indexes of stages whose slot 0 is 1 and slot 3 is positive; an entry {1,_,_,2} is
	 * kept, while {1,_,_,0} and {0,_,_,5} are skipped.
	 */
	public final void refreshBonusStages() {
		this.bonusStages.clear();
		for (int i = 0; i < progress.stages.size(); i++) {
			Integer type = progress.stages.get(i)[0];
			Integer remaining = progress.stages.get(i)[3];
			if (type == 1 && remaining > 0) {
				this.bonusStages.add(i);
			}
		}
	}

	//endregion
}
