/*
 * A paged stage-select screen. init loads two rows of six stage tile atlases plus icons and fonts,
 * sets state 0 and posts ReconnectTask to the UI thread. update computes the layout once in state
 * 0, fitting as many tiles stacked vertically on a page as the space below the arrows allows, then
 * sets state 1. draw paints the health and score header, the menu and arrow buttons, and hands the
 * current page of tiles to TileDrawTask inside a fade. onSelected routes taps to the menu (scene
 * 5), health (scene 6), the wrapping page arrows, or a tile on the current page. An unlocked tile
 * opens scene key 61; a locked stage 3 to 5 goes through a rewarded ad.
 */
package app.game.hud.task;

import android.app.Activity;
import android.content.Context;

import com.belritix.sky.R;

import app.ads.AdManager;
import app.ads.Assets;
import app.ads.GameSetup;
import app.ads.GameState;
import app.audio.Sound;
import app.audio.SoundManager;
import app.files.AssetFile;
import app.files.FileLocations;
import app.files.FileType;
import app.game.core.feedback.Feedback;
import app.game.room.BaseRoom;
import app.cache.task.TouchViewBase;
import app.graphics.AnimatedSprite;
import app.graphics.BitmapAtlas;
import app.graphics.BitmapSprite;
import app.graphics.Entity;
import app.graphics.FadeEffect;
import app.graphics.MatrixScaler;
import app.graphics.Painter;
import app.helper.ValueHelpers;

public class StageSelectScreen extends TouchViewBase {
    public BitmapSprite stageBackground;
    public BitmapSprite menuButton;

    public final MatrixScaler layoutHelper = new MatrixScaler();
    /**
     * Two rows of six atlases. Layout sizes are read from row 0, and every per-stage array is
     * sized from stageTiles[0].length, which is 6.
     */
    public BitmapAtlas[][] stageTiles;
    public final int[] titlePos;
    public final int[] menuPos;

    public final GameState saveState;
    public int[] menuBounds;

    /**
     * One three-int entry per stage, with x at index 0 and y at index 1. Entries on different
     * pages share the same y range because each page restarts at the top.
     */
    public final int[][] tilePositions;
    public final int[][] tileLabelPositions;
    public final int[][] tileLockPositions;
    public final int[][] tileHintPositions;
    public final int[] leftArrowPos;

    public final int[] rightArrowPos;
    public final int[] healthPos;

    public final int[] scorePos;
    public int[] leftArrowBounds;
    public int[] rightArrowBounds;

    public AnimatedSprite levelLabelFont;
    public BitmapSprite healthIcon;

    /**
     * Per-stage tap rectangles, tested in onSelected only for the tiles on the current page.
     */
    public final int[][] stageBounds;
    public int[] healthBounds;

    public BitmapSprite leftArrow;
    public BitmapSprite rightArrow;
    public BitmapSprite lockIcon;

    public int pageIndex;

    /**
     * Used as the number of tiles per page, which are stacked down the page rather than across it.
     */
    public int columnCount;
    public int pageCount;
    /**
     * The fractional part of the fit ratio, which decides whether the margins grow.
     */
    public float spareRatio;

    /**
     * tileMarginY is the space above the first tile; rowGapY is added below each tile.
     */
    public int tileMarginY;

    public int rowGapY;
    public BitmapSprite buyMessage;

    public BitmapSprite scoreIcon;
    public BitmapAtlas bonusStageIcon;
    public BitmapAtlas secretStageIcon;

    public BitmapAtlas lastStageIcon;
    public AnimatedSprite scoreFont;

    /**
     * Fitted once on the first draw and reused after that.
     */
    public int fittedTextSize;

    public FadeEffect tweenManager;

    public static Sound clickSound;

    public StageSelectScreen(GameSetup setupAccess, Context context, SoundManager audioController, int gWidth, int gHeight) {
        super(context, setupAccess, gWidth, gHeight);
        stageTiles = new BitmapAtlas[2][6];
        titlePos = new int[3];
        menuPos = new int[3];
        pageIndex = 0;
        columnCount = 3;
        pageCount = 2;
        // Starting spacing; update may raise both values to scale(48).
        tileMarginY = scale(16);
        rowGapY = scale(16);
        tilePositions = new int[stageTiles[0].length][3];
        tileLabelPositions = new int[stageTiles[0].length][3];
        tileLockPositions = new int[stageTiles[0].length][3];
        tileHintPositions = new int[stageTiles[0].length][3];
        leftArrowPos = new int[3];
        rightArrowPos = new int[3];
        healthPos = new int[3];
        scorePos = new int[3];
        menuBounds = new int[4];
        leftArrowBounds = new int[4];
        rightArrowBounds = new int[4];
        healthBounds = new int[4];
        stageBounds = new int[stageTiles[0].length][4];
        fittedTextSize = 0;

        saveState = GameSetup.gameStateStore;

        if (!audioController.isLoaded(clickSound)) {
            FileLocations fs = FileLocations.shared;
            AssetFile button = new AssetFile(fs.assets, "sounds/click_to_button.mp3", FileType.Internal);
            clickSound = audioController.load(button);
        }
    }

    @Override
    public BaseRoom init() {
        super.init();

        stageBackground = Assets.loadSprite(context, 1.0f, R.raw.sp_select_stage2);
        menuButton = Assets.loadSprite(context, 1.0f, R.raw.menu_btn);

        stageTiles[0][0] = Assets.loadAtlas(context, 2004);
        stageTiles[0][1] = Assets.loadAtlas(context, 2006);
        stageTiles[0][2] = Assets.loadAtlas(context, 2008);
        stageTiles[0][3] = Assets.loadAtlas(context, 2010);
        stageTiles[0][4] = Assets.loadAtlas(context, 2013);
        stageTiles[0][5] = Assets.loadAtlas(context, 2016);

        stageTiles[1][0] = Assets.loadAtlas(context, 2003);
        stageTiles[1][1] = Assets.loadAtlas(context, 2005);
        stageTiles[1][2] = Assets.loadAtlas(context, 2007);
        stageTiles[1][3] = Assets.loadAtlas(context, 2009);
        stageTiles[1][4] = Assets.loadAtlas(context, 2012);
        stageTiles[1][5] = Assets.loadAtlas(context, 2015);

        bonusStageIcon = Assets.loadAtlas(context, 2011);
        secretStageIcon = Assets.loadAtlas(context, 2014);
        lastStageIcon = Assets.loadAtlas(context, 2017);

        levelLabelFont = Assets.loadAnimated(context, 1003);
        lockIcon = Assets.loadSprite(context, 1.0f, R.raw.lock);
        scoreFont = Assets.loadAnimated(context, 1005);

        leftArrow = Assets.loadSprite(context, 1.0f, R.raw.left_arrow);
        rightArrow = Assets.loadSprite(context, 1.0f, R.raw.right_arrow);

        buyMessage = Assets.loadSprite(context, 1.0f, R.raw.buy_in_shop_msg);
        healthIcon = Assets.loadSprite(context, 1.0f, R.raw.health_plus);
        scoreIcon = Assets.loadSprite(context, 1.0f, R.raw.ms_score);

        tweenManager = new FadeEffect(frameRate());
        setState(0);

        Activity act = (Activity) context;

        // Requires context to be an Activity, since the cast fails otherwise; ReconnectTask runs
        // on the UI thread.
        act.runOnUiThread(new ReconnectTask(this));
        return this;
    }

    @Override
    public void clear() {
        super.clear();

        stageBackground = null;
        menuButton = null;
        // A fresh empty array, rather than null, leaves the two-by-six shape ready for the next
        // init to fill.
        stageTiles = new BitmapAtlas[2][6];
        bonusStageIcon = null;
        secretStageIcon = null;
        lastStageIcon = null;
        levelLabelFont = null;
        leftArrow = null;
        rightArrow = null;
        lockIcon = null;
        scoreFont = null;
        buyMessage = null;
        healthIcon = null;
        scoreIcon = null;
    }

    @Override
    public void onLeave(Painter painter) {

    }

    @Override
    public void update() {
        super.update();

        int w = viewport.viewWidth;
        getBottomOffset();

        // Runs once per init. Every header and arrow position is derived from the health icon's
        // position and size.
        if (state == 0) {
            healthPos[0] = scale(2);

            healthPos[1] = scale(8);

            scorePos[0] = healthPos[0] + healthIcon.getWidth() + scale(10);
            scorePos[1] = scale(8);

            menuPos[0] = w - menuButton.getWidth() - scale(4);
            menuPos[1] = scale(4);

            titlePos[0] = w / 2;
            titlePos[1] = ValueHelpers.heightOffset(stageBackground, 2, healthPos[1] + healthIcon.getHeight()) + scale(16);

            leftArrowPos[0] = scale(16);
            leftArrowPos[1] = healthPos[1] + healthIcon.getHeight() + scale(16);

            rightArrowPos[0] = width - leftArrow.getWidth() - scale(16);
            rightArrowPos[1] = healthPos[1] + healthIcon.getHeight() + scale(16);

            // Each new layout starts on the first page.
            pageIndex = 0;

            // Tiles that fit into the free height. For example, free height 1000 - 100 - 50 - 32 =
            // 818 over tile height 200 plus gap 16 gives 3.79, so columnCount is 3 with a spare of
            // 0.79.
            float ratio = (float) (getBottomOffset() - leftArrowPos[1] - leftArrow.getHeight() - tileMarginY * 2) * 1.0F / (stageTiles[0][0].getHeight() + rowGapY);

            columnCount = (int) ratio;

            spareRatio = ratio - columnCount;
            // A spare between 0.6 and 0.8 widens both spacings and refits: 1000 - 100 - 50 - 96 =
            // 754 over 248 gives 3. A spare of 0.8 or more widens only the margin and keeps the
            // count.
            if (spareRatio > 0.6 && spareRatio < 0.8) {
                tileMarginY = scale(48);
                rowGapY = scale(48);
                columnCount = (int) ((float) (getBottomOffset() - leftArrowPos[1] - leftArrow.getHeight() - tileMarginY * 2) * 1.0F / (stageTiles[0][0].getHeight() + rowGapY));
            } else if (spareRatio >= 0.8) {
                tileMarginY = scale(48);
            }

            // Six tiles at 3 per page give 2 pages, and 4 per page also give ceil(1.5) = 2.
            pageCount = (int) Math.ceil(1.0f * stageTiles[0].length / columnCount);

            // True when a tile plus a small margin fits the view width; tiles are then centered,
            // otherwise they are pinned near the left edge.
            boolean singlePage = stageTiles[0][0].getWidth() + scale(4) < w;

            // i counts stages across all pages, and the break stops the loop at six when the last
            // page is short.
            int i = 0;
            for (int index = 0; index < pageCount; index++) {
                int curY = leftArrowPos[1] + leftArrow.getHeight() + tileMarginY;

                for (int col = 0; col < columnCount; col++) {
                    if (i == tilePositions.length) break;

                    tilePositions[i][0] = singlePage ? w / 2 - stageTiles[0][0].getWidth() / 2 : scale(2);
                    tilePositions[i][1] = curY;

                    // The label sits scale(277) right of the tile and a quarter of the tile height
                    // down. The lock and hint spots share one point that is levelLabelFont.width
                    // lower.
                    tileLabelPositions[i][0] = tilePositions[i][0] + scale(277);
                    tileLabelPositions[i][1] = tilePositions[i][1] + stageTiles[0][col].getHeight() / 4;

                    tileLockPositions[i][0] = tileLabelPositions[i][0];
                    tileLockPositions[i][1] = tileLabelPositions[i][1] + levelLabelFont.width;

                    tileHintPositions[i][0] = tileLabelPositions[i][0];
                    tileHintPositions[i][1] = tileLabelPositions[i][1] + levelLabelFont.width;

                    curY += stageTiles[0][col].getHeight() + rowGapY;
                    i++;
                }
            }

            tweenManager.startFade(1000, true);

            setState(1);
            // The label is marked only on the layout pass, once per init.
            GameSetup.stats.label = ValueHelpers.appendAndGet2(new StringBuilder(), GameSetup.stats.label, "6");
        }
    }

    @Override
    public void draw(Painter painter) {
        if (state == -1 || painter == null) return;
        if (state != 1) return;

        // The size is fitted so that "000000" fits the score icon width less scale(18).
        if (fittedTextSize == 0) {
            fittedTextSize = drawFittedText(painter, R.font.titan_one_regular, 9,
                    "000000", scoreIcon.getWidth() - scale(18));
        }

        // Rebuilt each draw from the position and icon size, unlike the menu and arrow bounds,
        // which come from the painter.
        this.healthBounds = new int[]{healthPos[0], healthPos[1],
                healthIcon.getWidth(), healthIcon.getHeight()};

        painter.drawFrame(healthIcon,
                layoutHelper.matrixFor(healthIcon,
                        ValueHelpers.widthOffset(healthIcon, 2, healthPos[0]),
                        ValueHelpers.heightOffset(healthIcon, 2, healthPos[1])));

        painter.drawFrameWithDefaultPaint(scoreIcon, scorePos[0], scorePos[1], 0);

        // The colour is set before the health and score numbers are drawn.
        painter.setRgb(153, 51, 0);

        // Health count
        drawPaddedNumber(painter, saveState.lives, 2, R.font.titan_one_regular, fittedTextSize,
                ValueHelpers.widthOffset(healthIcon, 2, healthPos[0]) + scale(16),
                ValueHelpers.heightOffset(healthIcon, 2, healthPos[1]) - scale(4), 24);

        // Score value
        drawPaddedNumber(painter, saveState.level, 6, R.font.titan_one_regular, fittedTextSize,
                ValueHelpers.widthOffset(scoreIcon, 2, scorePos[0]),
                ValueHelpers.heightOffset(scoreIcon, 2, scorePos[1]) + scale(4), 24);

        // Stage background
        painter.drawFrameWithDefaultPaint(stageBackground, titlePos[0], titlePos[1], 24);

        // Menu button
        this.menuBounds = painter.drawFrameWithDefaultPaint(menuButton, menuPos[0], menuPos[1], 0);

        // The returned rectangles become the arrow hit areas.
        this.leftArrowBounds = painter.drawFrameWithDefaultPaint(leftArrow, leftArrowPos[0], leftArrowPos[1], 0);
        this.rightArrowBounds = painter.drawFrameWithDefaultPaint(rightArrow, rightArrowPos[0], rightArrowPos[1], 0);

        // Levels
        tweenManager.fadeAndRun(painter, new TileDrawTask(this, painter));
    }

    @Override
    public void onSelected(int[] coords) {
        final int rx = coords[0];
        final int ry = coords[1];
        float targetX = rx;
        float targetY = ry;

        int type = coords[3];
        // Only events whose coords[3] is -1 are acted on.
        if (type == -1) {
            boolean handled = false;
            if (state == 1) {
                // Each check is independent and uses a scale(10) square around the tap.
                if (Entity.overlaps(targetX, targetY, scale(10), scale(10),
                        menuBounds[0], menuBounds[1], menuBounds[2], menuBounds[3])) {
                    if (GameSetup.settings.soundOn) {
                        clickSound.play();
                    }
                    resources.setScene(5);
                    this.lastTouch = null;
                    handled = true;
                }

                if (Entity.overlaps(targetX, targetY, scale(10), scale(10),
                        healthBounds[0], healthBounds[1], healthBounds[2], healthBounds[3])) {
                    if (GameSetup.settings.soundOn) {
                        clickSound.play();
                    }
                    resources.setScene(6);
                    this.lastTouch = null;
                    handled = true;
                }

                if (Entity.overlaps(targetX, targetY, scale(10), scale(10),
                        leftArrowBounds[0], leftArrowBounds[1], leftArrowBounds[2], leftArrowBounds[3])) {
                    if (GameSetup.settings.soundOn) {
                        clickSound.play();
                    }
                    // Restarting the fade makes the newly chosen page fade in.
                    tweenManager.startFade(1000, true);
                    // With 2 pages, 0 becomes -1 and wraps to 1.
                    if (--pageIndex < 0) {
                        pageIndex = pageCount - 1;
                    }
                    this.lastTouch = null;
                    handled = true;
                }
                if (Entity.overlaps(targetX, targetY, scale(10), scale(10),
                        rightArrowBounds[0], rightArrowBounds[1], rightArrowBounds[2], rightArrowBounds[3])) {
                    if (GameSetup.settings.soundOn) {
                        clickSound.play();
                    }
                    tweenManager.startFade(1000, true);
                    // With 2 pages, 1 becomes 2, which equals pageCount, so it resets to 0.
                    if (++pageIndex == pageCount) {
                        pageIndex = 0;
                    }
                    this.lastTouch = null;
                    handled = true;
                }

                // The last page may hold fewer tiles than a full column
                for (int i = pageIndex * columnCount; i < (pageIndex + 1) * columnCount && i < stageBounds.length; i++) {
                    // Scans only the current page. With 3 per page, page 1 checks stages 3 to 5,
                    // and the length bound stops a short last page.
                    if (Entity.overlaps(targetX, targetY, scale(10), scale(10),
                            stageBounds[i][0], stageBounds[i][1], stageBounds[i][2], stageBounds[i][3])) {
                        // A stage entry whose first value is 1 counts as locked. A null entry does
                        // nothing, but the tap is still marked as handled.
                        Integer[] stageData = saveState.stages.get(i);

                        if (stageData != null) {
                            boolean locked = stageData[0] == 1;

                            // An unlocked stage goes to scene key 61, with the stage index passed
                            // along.
                            if (!locked) {
                                // Events are flushed before leaving for the stage scene.
                                Feedback.flushEvents();
                                resources.setSceneByKey(61, i);
                            }

                            // A locked stage opens only for index 3, 4 or 5, and only through
                            // an ad once a rewarded ad is loaded. Stages 0–2 take the tap
                            // without acting on it here.
                            if (canEnterStageThree(i, locked)
                                    || canEnterStageFour(i, locked)
                                    || canEnterStageFive(i, locked)) {
                                Feedback.flushEvents();
                                ((AdManager) sceneHost).showRewardedAd(NoOpTask.INSTANCE, new ProgressTask(this, i));
                            }
                        }
                        // Any tile hit consumes the tap, even a locked stage below 3.
                        handled = true;
                    }
                }
            }

            if (handled) {
                this.lastTouch = null;
            }
        }
    }

    /**
     * The three checks differ only in the index. Each is true just for that locked stage while a
     * rewarded ad is loaded, and each needs sceneHost to be an AdManager.
     */
    public final boolean canEnterStageThree(int i, boolean locked) {
        return i == 3
                && locked
                && ((AdManager) sceneHost).isRewardedAdLoaded();
    }

    public final boolean canEnterStageFour(int i, boolean locked) {
        return i == 4
                && locked
                && ((AdManager) sceneHost).isRewardedAdLoaded();
    }

    public final boolean canEnterStageFive(int i, boolean locked) {
        return i == 5
                && locked
                && ((AdManager) sceneHost).isRewardedAdLoaded();
    }

}
