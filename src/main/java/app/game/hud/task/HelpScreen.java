/*
 * Paged help overlay that shows one of four text pages inside a fading box, with arrows to step
 * between the pages. init loads the sprites and sizes the box, then sets state 0. The next update
 * lays out the positions, resets the page to 0 and moves to state 1. draw renders in state 1 and
 * stores the arrows' drawn rectangles. onSelected uses those rectangles, plus closeButtonBounds,
 * to change the page or leave. clear releases the sprites but keeps the static click sound.
 */
package app.game.hud.task;

import android.content.Context;

import com.belritix.sky.R;

import app.ads.Assets;
import app.ads.GameSetup;
import app.cache.task.TouchViewBase;
import app.files.AssetFile;
import app.files.FileLocations;
import app.files.FileType;
import app.game.room.BaseRoom;
import app.graphics.BitmapSprite;
import app.graphics.Entity;
import app.graphics.FadeEffect;
import app.graphics.Painter;
import app.helper.ValueHelpers;
import app.audio.Sound;
import app.audio.SoundManager;

public class HelpScreen extends TouchViewBase {
    public static Sound clickSound;
    /**
     * Each page is a fixed text block padded with spaces and line breaks; pageIndex selects one
     * and stays within 0..helpTexts.length-1.
     */
    public static final String[] helpTexts = {
            "Help the turtles get out of the enchanted forest,\njump from platform to platform higher and higher \nuntil you reach the magical stairs, dodge enemies\nthat prevent you from moving, collect bonuses and\ncoins!",
            "Control:                                        \n \n- for move your hero left or right, move your   \n  finger without removing the screen in the     \n  needed direction.                             \n- for jump swipe to up, up-left or up-right.",
            "Main items:                                    \n \n- trampoline and boosters will allow you to    \n  jump higher.                                 \n- f bonus is freezes enemies.                  \n- spark bonus is destroy enemies.              \n- coins allows you to buy new levels or heroes.",
            "Be careful!                                    \n \nsome enemies reborn and each platform has unique\nproperties."};
    public FadeEffect panelGroup;
    public BitmapSprite leftArrow, rightArrow, titleImage, helpBox,
            closeButton;
    public final int[] leftArrowPosition = new int[3], rightArrowPosition = new int[3], titlePosition = new int[3], boxPosition = new int[3], closeButtonPosition = new int[3];
    /**
     * The bounds start as zero-size rectangles; the arrow bounds are replaced by what draw returns
     * for each frame.
     */
    public int[] closeButtonBounds = new int[4],
            leftArrowBounds = new int[4],
            rightArrowBounds = new int[4];
    /**
     * fittedTextSize 0 means the fitted text has not been built yet.
     */
    public int fittedTextSize = 0, pageIndex = 0;

    public HelpScreen(GameSetup resources, Context context, SoundManager audioService, int screenWidth, int screenHeight) {
        super(context, resources, screenWidth, screenHeight);
        if (!audioService.isLoaded(clickSound))
            clickSound = audioService.load(
                    new AssetFile(FileLocations.shared.assets, "sounds/click_to_button.mp3", FileType.Internal));
    }

    @Override
    public void draw(Painter surface) {
        if (state != -1 && surface != null)
            switch (state) {
                case 0:
                    return;
                case 1:
                    if (fittedTextSize == 0) {
                        // The font size is fitted once, so that page 0's first line fits 80% of
                        // the width, and then reused for every page.
                        fittedTextSize = drawFittedText(surface, R.font.permanent_daylight_regular, 10, "Help the turtles get out of the enchanted forest,", (int) (width * 0.8));
                    }
                    surface.drawFrameWithDefaultPaint(titleImage, titlePosition[0], titlePosition[1], 8);
                    panelGroup.fadeAndRun(surface, new HelpTextDrawer(this, surface));
                    // The returned rectangles become the hit areas, so the arrows react only after
                    // they have been drawn at least once.
                    leftArrowBounds = surface.drawFrameWithDefaultPaint(leftArrow, leftArrowPosition[0], leftArrowPosition[1], 0);
                    rightArrowBounds = surface.drawFrameWithDefaultPaint(rightArrow, rightArrowPosition[0], rightArrowPosition[1], 0);
            }
    }

    @Override
    public void update() {
        super.update();
        int screenWidth = viewport.viewWidth;
        int bottomBarHeight = getBottomOffset();
        if (state == 0) {
            // The title and the box share the screen's horizontal centre as their x value.
            titlePosition[0] = screenWidth / 2;
            titlePosition[1] = scale(8);
            boxPosition[0] = screenWidth / 2;
            // The box is centred vertically within bottomOffset and then moved down by scale(28).
            boxPosition[1] = bottomBarHeight / 2 - helpBox.getHeight() / 2 + scale(28);
            closeButtonPosition[0] = ValueHelpers.widthOffset(helpBox, 2, boxPosition[0]) - closeButton.getWidth();
            closeButtonPosition[1] = boxPosition[1];
            leftArrowPosition[0] = scale(16);
            // closeButtonPosition[1] equals the box's top, so each arrow's bottom lines up with
            // the box's bottom edge.
            leftArrowPosition[1] = closeButtonPosition[1] + helpBox.getHeight() - leftArrow.getHeight();
            rightArrowPosition[0] = width - leftArrow.getWidth() - scale(16);
            rightArrowPosition[1] = closeButtonPosition[1] + helpBox.getHeight() - rightArrow.getHeight();
            // Re-running the layout always returns the help to the first page.
            pageIndex = 0;
            panelGroup.startFade(1000, true);
            setState(1);
        }

    }

    @Override
    public void onSelected(int[] touchPoints) {
        int screenX = touchPoints[0];
        int screenY = touchPoints[1];
        int touchTarget = touchPoints[3];
        boolean touchHandled = false;
        if (touchTarget == -1 && state == 1) {
            if (Entity.overlaps(screenX, screenY, scale(10), scale(10), closeButtonBounds[0], closeButtonBounds[1], closeButtonBounds[2], closeButtonBounds[3])) {
                if (GameSetup.settingsStore.soundOn)
                    clickSound.play();
                // The closeButtonBounds region passes action 117 to resources.
                resources.setScene(117);
                touchHandled = true;
            }
            if (Entity.overlaps(screenX, screenY, scale(10), scale(10), leftArrowBounds[0], leftArrowBounds[1], leftArrowBounds[2], leftArrowBounds[3])) {
                if (GameSetup.settingsStore.soundOn)
                    clickSound.play();
                // Both arrows clamp rather than wrap. For example, at pageIndex 3 the right arrow
                // leaves it at 3 but still plays the click and consumes the touch.
                if (pageIndex > 0) {
                    --pageIndex;
                }
                touchHandled = true;
            }
            if (Entity.overlaps(screenX, screenY, scale(10), scale(10), rightArrowBounds[0], rightArrowBounds[1], rightArrowBounds[2], rightArrowBounds[3])) {
                if (GameSetup.settingsStore.soundOn)
                    clickSound.play();
                if (pageIndex < helpTexts.length - 1)
                    ++pageIndex;
                touchHandled = true;
            }
        }
        // touchHandled can only be set inside the state-1 check, so other touches leave lastTouch
        // untouched.
        if (touchHandled)
            lastTouch = null;

    }

    @Override
    public BaseRoom init() {
        super.init();
        leftArrow = Assets.loadRawSprite(context, 1.0F, R.raw.left_arrow);
        rightArrow = Assets.loadRawSprite(context, 1.0F, R.raw.right_arrow);
        titleImage = Assets.loadRawSprite(context, 1.0F, R.raw.game_name_s);
        // The box is 70% of the height but at least scale(400). For example, a height of 500 gives
        // 350, which is raised to scale(400).
        int boxHeight = (int) ((double) height * 0.7D);
        if (boxHeight < scale(400)) {
            boxHeight = scale(400);
        }
        helpBox = Assets.loadDrawableSprite(context, (int) (width * 0.9), boxHeight, R.drawable.box_win_bgr);
        closeButton = Assets.loadRawSprite(context, 1.0F, R.raw.close_win_btn);
        panelGroup = new FadeEffect(frameRate());
        // State 0 defers all positioning to the next update call.
        setState(0);
        return this;
    }

    @Override
    public void clear() {
        super.clear();
        leftArrow = null;
        rightArrow = null;
        helpBox = null;
        closeButton = null;
        titleImage = null;
    }

    @Override
    public void onLeave(Painter surface) {
    }
}
