/*
 * A character-picker screen. init loads the sprites and copies the stored choice, saveState.bonus,
 * into currentIndex and savedIndex, then sets state 0. update lays out every position once while
 * in state 0 and moves to state 1, and draw renders only in state 1. onSelected handles taps: the
 * arrows cycle saveState.bonus with wrap-around over saveState.jumpers, select keeps currentIndex
 * and back restores savedIndex, and both of those then switch to scene 11. The hit rectangles for
 * the arrows are the ones the painter returned on the last draw.
 */
package app.game.hud.task;

import android.content.Context;

import com.belritix.sky.R;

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

public class CharacterSelectScreen extends TouchViewBase {
    public AnimatedSprite hintSprite;
    public BitmapSprite leftArrow;
    /**
     * Each position array holds three ints; update writes x at index 0 and y at index 1, and index
     * 2 is not written here.
     */
    public final int[] leftArrowPos = new int[3];

    public BitmapSprite rightArrow;

    public final int[] rightArrowPos = new int[3];

    public BitmapSprite jumperBackground;

    public final GameState saveState;
    public BitmapSprite selectText;

    public final int[] hintPos;
    public final int[] titlePos;
    public final int[] selectTextPos;

    public final int[] jumperPos;
    public FadeEffect tweenManager;
    public AnimatedSprite priceSprite;
    public BitmapSprite lockIcon;

    /**
     * Four-int rectangles passed to Entity.overlaps as tap targets. The two arrow rectangles are
     * replaced by painter results on every draw.
     */
    public int[] selectBounds;
    public int[] backBounds;
    public int[] leftArrowBounds;
    public int[] rightArrowBounds;
    public BitmapSprite titleTexture;
    public int textSize;
    /**
     * currentIndex is the character being shown, and savedIndex is the one stored when init ran,
     * so back can undo arrow presses.
     */
    public int currentIndex;
    public int savedIndex;
    public final int[] priceTagPos;

    public CharacterSelectScreen(GameSetup setupAccess, Context context, SoundManager soundController, int gWidth, int gHeight) {
        super(context, setupAccess, gWidth, gHeight);
        priceTagPos = new int[3];
        hintPos = new int[3];
        titlePos = new int[3];
        selectTextPos = new int[3];
        jumperPos = new int[3];
        selectBounds = new int[4];
        backBounds = new int[4];
        leftArrowBounds = new int[4];
        rightArrowBounds = new int[4];
        textSize = 0;
        currentIndex = 0;
        savedIndex = 0;

        saveState = GameSetup.gameStateStore;

        // clickSound is static, so a later screen reuses the already loaded sound instead of
        // loading the file again.
        if (!soundController.isLoaded(clickSound)) {
            FileLocations fs = FileLocations.shared;

            AssetFile button = new AssetFile(fs.assets, "sounds/click_to_button.mp3", FileType.Internal);
            clickSound = soundController.load(button);
        }
    }

    public static Sound clickSound;

    public static final String[] characterNames = {"Bob", "George", "Mark", "Lance", "Eric"};
    public static final String[] hintTexts = {"", "Pass the Train", "Pass the Cave", "Buy in Shop"};

    @Override
    public BaseRoom init() {
        super.init();

        leftArrow = Assets.loadSprite(context, 1.0f, R.raw.left_arrow);
        rightArrow = Assets.loadSprite(context, 1.0f, R.raw.right_arrow);
        titleTexture = Assets.loadSprite(context, 1.0f, R.raw.game_name_s);
        selectText = Assets.loadSprite(context, 1.0f, R.raw.select_jum_txt);
        jumperBackground = Assets.loadSprite(context, 0.5f, R.raw.jumper_bgr);

        hintSprite = Assets.loadAnimated(context, 1007);
        priceSprite = Assets.loadAnimated(context, 1008);

        lockIcon = Assets.loadSprite(context, 1.0f, R.raw.lock);

        currentIndex = saveState.bonus;
        savedIndex = currentIndex;

        tweenManager = new FadeEffect(frameRate());
        // State 0 makes the next update compute the layout.
        setState(0);
        return this;
    }

    @Override
    public void clear() {
        super.clear();

        leftArrow = null;
        rightArrow = null;
        jumperBackground = null;
        selectText = null;
        hintSprite = null;
        priceSprite = null;
        lockIcon = null;
        titleTexture = null;
    }

    @Override
    public void onLeave(Painter painter) {

    }

    @Override
    public void update() {
        super.update();

        int w = viewport.viewWidth;
        int bottomOffset = getBottomOffset();

        // Runs once per init. With a bottom offset of 800, a background 200 tall and scale
        // returning its argument, jumperPos y is 800/2 - 100 + 28 = 328 and hintPos y is 344.
        if (state == 0) {
            titlePos[0] = w / 2;
            titlePos[1] = scale(8);

            jumperPos[0] = w / 2;
            jumperPos[1] = getBottomOffset() / 2 - jumperBackground.getHeight() / 2 + scale(28);

            hintPos[0] = w / 2;
            hintPos[1] = jumperPos[1] + scale(16);

            selectTextPos[0] = w / 2;
            selectTextPos[1] = bottomOffset / 2;

            leftArrowPos[0] = scale(16);
            leftArrowPos[1] = getBottomOffset() / 2;

            rightArrowPos[0] = width - leftArrow.getWidth() - scale(16);
            rightArrowPos[1] = getBottomOffset() / 2;

            priceTagPos[0] = w / 2 - priceSprite.getFrameWidth() - scale(8);
            // The price tag sits at the background's bottom edge, raised by half of
            // priceSprite.width.
            priceTagPos[1] = jumperPos[1] + jumperBackground.getHeight() - priceSprite.width / 2;

            // The fade starts here, and setState(1) then lets draw run and taps be handled.
            tweenManager.startFade(1000, true);

            setState(1);
        }
    }

    @Override
    public void draw(Painter painter) {
        // Nothing is drawn before the layout is done or without a painter.
        if (state == -1 || painter == null) return;
        if (state != 1) return;

        // textSize goes back to 14 whenever it is found at 0.
        if (textSize == 0) {
            textSize = 14;
        }

        // Title
        painter.drawFrameWithDefaultPaint(titleTexture, titlePos[0], titlePos[1], 8);

        // Panel content is drawn inside the fade by LevelPanelTask, which receives this screen and
        // the painter.
        tweenManager.fadeAndRun(painter, new LevelPanelTask(this, painter));

        // The returned rectangles become the arrow hit areas used by onSelected.
        leftArrowBounds = painter.drawFrameWithDefaultPaint(leftArrow, leftArrowPos[0], leftArrowPos[1], 0);
        rightArrowBounds = painter.drawFrameWithDefaultPaint(rightArrow, rightArrowPos[0], rightArrowPos[1], 0);
    }

    @Override
    public void onSelected(int[] coords) {
        int rx = coords[0];
        int ry = coords[1];
        int type = coords[3];

        float targetX = rx;
        float targetY = ry;
        boolean handled = false;

        // Only events whose coords[3] is -1 are acted on.
        if (type == -1) {
            if (state == 1) {
                // The tap is tested as a scale(10) square at the touch point. The four checks run
                // one after another, so a tap over overlapping areas triggers each of them.
                if (Entity.overlaps(targetX, targetY, scale(10), scale(10),
                        selectBounds[0], selectBounds[1], selectBounds[2], selectBounds[3])) {
                    if (GameSetup.settings.soundOn) {
                        clickSound.play();
                    }
                    // Select commits the shown character to the shared state.
                    saveState.bonus = currentIndex;
                    resources.setScene(11);
                    handled = true;
                }

                if (Entity.overlaps(targetX, targetY, scale(10), scale(10),
                        backBounds[0], backBounds[1], backBounds[2], backBounds[3])) {
                    if (GameSetup.settings.soundOn) {
                        clickSound.play();
                    }
                    // Back restores the selection held when the screen opened, discarding arrow
                    // changes.
                    saveState.bonus = savedIndex;
                    resources.setScene(11);
                    handled = true;
                }

                if (Entity.overlaps(targetX, targetY, scale(10), scale(10),
                        leftArrowBounds[0], leftArrowBounds[1], leftArrowBounds[2], leftArrowBounds[3])) {
                    if (GameSetup.settings.soundOn) {
                        clickSound.play();
                    }
                    // Wraps below zero: with 5 jumpers, 0 becomes -1 and then 4.
                    if (--saveState.bonus < 0) {
                        saveState.bonus = saveState.jumpers.size() - 1;
                    }
                    currentIndex = saveState.bonus;
                    handled = true;
                }
                if (Entity.overlaps(targetX, targetY, scale(10), scale(10),
                        rightArrowBounds[0], rightArrowBounds[1], rightArrowBounds[2], rightArrowBounds[3])) {
                    if (GameSetup.settings.soundOn) {
                        clickSound.play();
                    }
                    // Wraps at the end: with 5 jumpers, 4 becomes 5, which equals the size, so it
                    // resets to 0.
                    if (++saveState.bonus == saveState.jumpers.size()) {
                        saveState.bonus = 0;
                    }
                    currentIndex = saveState.bonus;
                    handled = true;
                }
            }

            if (handled) {
                // Any handled tap clears lastTouch.
                this.lastTouch = null;
            }
        }
    }
}
