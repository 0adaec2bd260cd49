/*
 * Main menu screen: init loads sprites and the shared audio and enters state 0, the next update
 * lays everything out once and switches to state 1, and in state 1 draw renders the counters,
 * three menu buttons and a recurring intro animation while onSelected turns taps into scene
 * changes. The position arrays that update fills are read by draw. The hit bounds that draw
 * records each frame are read by onSelected, so taps are tested against the most recent frame.
 * backgroundMusic and clickSound are static and shared by every instance, and releaseMusic frees
 * the music.
 */
package app.game.hud.task;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.belritix.sky.R;

import java.util.Arrays;
import java.util.Objects;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import app.helper.ValueHelpers;
import app.ads.AdManager;
import app.ads.Assets;
import app.ads.GameSetup;
import app.ads.GameState;
import app.ads.AdHost;
import app.graphics.AnimatedSprite;
import app.graphics.BitmapSprite;
import app.graphics.Entity;
import app.graphics.FadeEffect;
import app.graphics.MatrixScaler;
import app.graphics.Painter;
import app.graphics.RotationMatrix;
import app.game.room.BaseRoom;
import app.game.room.BlinkTimer;
import app.cache.task.TouchViewBase;
import app.audio.MusicPlayer;
import app.audio.SilentMusic;
import app.audio.Sound;
import app.audio.SoundManager;
import app.files.AssetFile;
import app.files.FileLocations;
import app.files.FileType;
import app.stats.Stats;

public class MainControlScreen extends TouchViewBase {
    /**
     * Shared across instances; init loads it only when the sound manager reports it not loaded,
     * and each tap branch plays it when sound is on.
     */
    public static Sound clickSound;
    public final GameState gameState;
    /**
     * Taps are ignored until more than 300 ms after this time; update sets it 1000 ms ahead and
     * each handled tap resets it to now.
     */
    public long lastTapTime;
    /**
     * Wall-clock time after which draw starts showing the intro animation; set by resetTimer.
     */
    public long nextShowTime;
    public final SoundManager soundFactory;
    /**
     * Static, so the track outlives a single screen; init loads it only while null and substitutes
     * SilentMusic if loading throws.
     */
    public static MusicPlayer backgroundMusic;
    public BitmapSprite healthImage;
    public BitmapSprite moreGameImage;
    public BitmapSprite scoreImage;
    public BitmapSprite cupImage;
    public BitmapSprite bestScoreImage;
    public BitmapSprite buttonBigImage;
    public BitmapSprite buttonOffImage;
    public AnimatedSprite introText;
    /**
     * Icons for the three menu buttons, index-aligned with buttonPositions and buttonHitBoxes.
     */
    public final BitmapSprite[] menuIcons;
    public final RotationMatrix drawBuffer;
    public BitmapSprite demoImage;
    public FadeEffect sceneLayer;
    public BitmapSprite flashImage;
    public BitmapSprite startButtonImage;
    public BitmapSprite gameNameImage;
    /**
     * Each position array holds x in element 0 and y in element 1, filled by update in state 0.
     */
    public final int[] centerPoint;
    public final int[] topPoint;
    public final int[] midPoint;
    public final int[] timerPoint;
    public final int[] cupPosition;
    public final int[] bestScorePosition;
    /**
     * One x/y row per menu button, filled by placeButtons.
     */
    public final int[][] buttonPositions;
    public final int[] leftPositions;
    public final int[] rightPositions;
    public final int[] scorePositions;
    /**
     * Bounds returned by the latest draw of the more-games image; onSelected reads elements 0 to
     * 3.
     */
    public int[] moreGameBounds;
    public int[] playBounds;
    /**
     * Tap bounds of each menu button, refreshed from draw's result every frame.
     */
    public final int[][] buttonHitBoxes;
    /**
     * Toggled on each update in state 1 and used to draw the intro animation; draw zeroes its
     * startTime after 5 s of elapsed time.
     */
    public final BlinkTimer frameTimer;
    /**
     * Zero means not yet computed; draw fills it on the first frame in state 1.
     */
    public int fittedTextSize;
    /**
     * Set by init; placeButtons clears it when a button row would pass the bottom, after which the
     * best-score and cup images are skipped and the buttons are re-placed below midPoint.
     */
    public boolean extrasVisible;
    public final MatrixScaler touchState;

    /**
     * Releases the shared track if one exists; the field keeps its reference.
     */
    public static void releaseMusic() {
        if (backgroundMusic != null) {
            backgroundMusic.release();
        }
    }

    /**
     * Drops sprite references; the shared audio and layout arrays are kept.
     */
    @Override
    public void clear() {
        super.clear();
        this.gameNameImage = null;
        this.demoImage = null;
        this.startButtonImage = null;
        this.flashImage = null;
        this.introText = null;
        Arrays.fill(this.menuIcons, null);
        this.cupImage = null;
        this.bestScoreImage = null;
        this.buttonBigImage = null;
        this.buttonOffImage = null;
        this.healthImage = null;
        this.moreGameImage = null;
        this.scoreImage = null;
    }

    /**
     * Loads every sprite at scale 1.0, creates the fade for the button layer and enters state 0 so
     * the next update performs layout.
     */
    @Override
    public BaseRoom init() {
        super.init();
        this.gameNameImage = Assets.loadSprite(this.context, 1.0f, R.raw.game_name);
        this.demoImage = Assets.loadSprite(this.context, 1.0f, R.raw.demo);
        this.startButtonImage = Assets.loadSprite(this.context, 1.0f, R.raw.start_btn);
        this.flashImage = Assets.loadSprite(this.context, 1.0f, R.raw.sp_flash);
        this.introText = Assets.loadAnimation(this.context, 1002);
        this.cupImage = Assets.loadSprite(this.context, 1.0f, R.raw.ms_cup);
        this.bestScoreImage = Assets.loadSprite(this.context, 1.0f, R.raw.ms_best_score);
        this.buttonBigImage = Assets.loadSprite(this.context, 1.0f, R.raw.button_big);
        this.buttonOffImage = Assets.loadSprite(this.context, 1.0f, R.raw.button_big_off);
        this.healthImage = Assets.loadSprite(this.context, 1.0f, R.raw.healt_s);
        this.moreGameImage = Assets.loadSprite(this.context, 1.0f, R.raw.ms_more_game);
        this.scoreImage = Assets.loadSprite(this.context, 1.0f, R.raw.ms_score);
        this.menuIcons[0] = Assets.loadSprite(this.context, 1.0f, R.raw.personal);
        this.menuIcons[1] = Assets.loadSprite(this.context, 1.0f, R.raw.shop);
        this.menuIcons[2] = Assets.loadSprite(this.context, 1.0f, R.raw.settings);
        // Reset on each init so placeButtons decides visibility again for the current view.
        this.extrasVisible = true;
        this.sceneLayer = new FadeEffect(frameRate());
        // Any exception while loading the track is logged and replaced by SilentMusic, so update
        // has a player object to call.
        try {
            if (backgroundMusic == null) {
                backgroundMusic = this.soundFactory.loadMusic(new AssetFile(FileLocations.shared.assets, "sounds/main.mp3", FileType.Internal));
            }
        } catch (Exception e) {
            Log.w("MainControlScreen", e);
            backgroundMusic = new SilentMusic();
        }
        if (!this.soundFactory.isLoaded(MainControlScreen.clickSound)) {
            MainControlScreen.clickSound = this.soundFactory.loadSound(new AssetFile(FileLocations.shared.assets, "sounds/click_to_button.mp3", FileType.Internal));
        }
        // State 0 makes the next update lay out the screen.
        setState(0);
        // Only when no rewarded ad is ready is the host handed to a task posted through
        // runOnUiThread. The null check fails here rather than inside that task.
        if (!((AdManager) this.sceneHost).isRewardedAdLoaded()) {
            Activity activity = (Activity) this.context;
            AdHost sceneHost = this.sceneHost;
            Objects.requireNonNull(sceneHost);
            activity.runOnUiThread(new ViewRefreshTask(sceneHost));
        }
        return this;
    }

    /**
     * Draws only in state 1 with a non-null painter: the fading layer through ProgressBarDrawer,
     * then counters, menu buttons and, when due, the intro animation.
     */
    @Override
    public void draw(Painter painter) {
        int currentState = this.state;
        if (currentState != -1 && painter != null && currentState == 1) {
            // Fitted once so "000000" spans the score image width minus scale(18); for example a
            // 300-wide image with scale(18) of 18 passes 282.
            if (this.fittedTextSize == 0) {
                this.fittedTextSize = drawFittedText(painter, R.font.titan_one_regular, 9, "000000", this.scoreImage.getWidth() - scale(18));
            }
            this.sceneLayer.fadeAndRun(painter, new ProgressBarDrawer(this, painter));
            int[] healthPos = this.leftPositions;
            painter.drawFrameWithDefaultPaint(this.healthImage, healthPos[0], healthPos[1], 0);
            int[] moreGamePos = this.rightPositions;
            // Kept for the more-games tap test in onSelected.
            this.moreGameBounds = painter.drawFrameWithDefaultPaint(this.moreGameImage, moreGamePos[0], moreGamePos[1], 0);
            int[] scorePos = this.scorePositions;
            painter.drawFrameWithDefaultPaint(this.scoreImage, scorePos[0], scorePos[1], 0);
            if (this.extrasVisible) {
                int[] bestScorePos = this.bestScorePosition;
                painter.drawFrameWithDefaultPaint(this.bestScoreImage, bestScorePos[0], bestScorePos[1], 8);
                int[] cupPos = this.cupPosition;
                painter.drawFrameWithDefaultPaint(this.cupImage, cupPos[0], cupPos[1], 0);
            }
            // Keeps the current paint alpha and only changes the colour to 153, 51, 0.
            painter.setArgb(painter.paint.getAlpha(), 153, 51, 0);
            // Score uses a size scale(2) larger than lives and level and sits scale(56) below the
            // best-score position, drawn even when extras are hidden.
            drawPaddedNumber(painter, this.gameState.score, 6, R.font.titan_one_regular, this.fittedTextSize + scale(2), this.bestScorePosition[0], this.bestScorePosition[1] + scale(56), 8);
            drawPaddedNumber(painter, this.gameState.lives, 2, R.font.titan_one_regular, this.fittedTextSize, ValueHelpers.widthOffset(this.healthImage, 2, this.leftPositions[0]) + scale(16), ValueHelpers.heightOffset(this.healthImage, 2, this.leftPositions[1]) + scale(4), 24);
            drawPaddedNumber(painter, this.gameState.level, 6, R.font.titan_one_regular, this.fittedTextSize, ValueHelpers.widthOffset(this.scoreImage, 2, this.scorePositions[0]), ValueHelpers.heightOffset(this.scoreImage, 2, this.scorePositions[1]) + scale(4), 24);
            int index = 0;
            while (true) {
                int[][] positions = this.buttonPositions;
                if (index >= positions.length) {
                    break;
                }
                BitmapSprite button = this.buttonBigImage;
                boolean debugMode = GameSetup.isDebugMode;
                // In debug mode the second button shows the off image and its hit box is zeroed
                // instead of copied from the drawn bounds.
                if (index == 1 && debugMode) {
                    button = this.buttonOffImage;
                }
                int[] bounds = painter.drawFrameWithDefaultPaint(button, positions[index][0], positions[index][1], 24);
                if (index == 1 && debugMode) {
                    Arrays.fill(this.buttonHitBoxes[index], 0);
                } else {
                    int[][] hitBoxes = this.buttonHitBoxes;
                    // Stored as a copy, independent of the array the painter returned.
                    hitBoxes[index] = Arrays.copyOf(bounds, bounds.length);
                }
                BitmapSprite icon = this.menuIcons[index];
                int[][] iconPositions = this.buttonPositions;
                painter.drawFrameWithDefaultPaint(icon, iconPositions[index][0], iconPositions[index][1], 24);
                index++;
            }
            // Once nextShowTime has passed, frame 0 of the intro text is drawn at timerPoint every
            // frame until frameTimer reports more than 5 s, then the next show is scheduled and
            // the timer restarts from zero.
            if (System.currentTimeMillis() - this.nextShowTime > 0) {
                AnimatedSprite animatedSprite = this.introText;
                animatedSprite.frameIndex = 0;
                int[] timerPos = this.timerPoint;
                animatedSprite.posX = timerPos[0];
                animatedSprite.posY = timerPos[1];
                this.frameTimer.drawModel(painter, animatedSprite);
                if (this.frameTimer.elapsedMillis() > TimeUnit.SECONDS.toMillis(5L)) {
                    resetTimer();
                    BlinkTimer blinkTimer = this.frameTimer;
                    blinkTimer.startTime = 0;
                }
            }
        }
    }

    /**
     * In state 0 this lays out the screen once and moves to state 1; in state 1 it only toggles
     * frameTimer; other states do nothing beyond super.update.
     */
    @Override
    public void update() {
        super.update();
        int screenWidth = this.viewport.viewWidth;
        int bottomOffset = getBottomOffset();
        int currentState = this.state;
        if (currentState != 0) {
            if (currentState == 1) {
                this.frameTimer.toggle();
                return;
            }
            return;
        }
        // Throws ClassCastException if the host is not an AdManager and NullPointerException if it
        // is null.
        Objects.requireNonNull((AdManager) this.sceneHost);
        // Example: a 1080-wide view with bottom offset 1920 gives centerPoint (540, 480) and
        // midPoint (540, 960); topPoint copies the centre and timerPoint copies the middle.
        int[] center = this.centerPoint;
        center[0] = screenWidth / 2;
        center[1] = bottomOffset / 4;
        int[] top = this.topPoint;
        top[0] = center[0];
        top[1] = center[1];
        int[] mid = this.midPoint;
        mid[0] = screenWidth / 2;
        mid[1] = bottomOffset / 2;
        int[] timer = this.timerPoint;
        timer[0] = mid[0];
        timer[1] = mid[1];
        int[] left = this.leftPositions;
        left[0] = scale(2);
        this.leftPositions[1] = scale(8);
        int[] scorePos = this.scorePositions;
        // The score panel starts scale(10) to the right of the health image.
        scorePos[0] = this.healthImage.getWidth() + this.leftPositions[0] + scale(10);
        this.scorePositions[1] = scale(8);
        int[] right = this.rightPositions;
        // Right-aligned against the view edge at y 0.
        right[0] = screenWidth - this.moreGameImage.getWidth();
        this.rightPositions[1] = 0;
        int[] bestScore = this.bestScorePosition;
        bestScore[0] = ValueHelpers.widthOffset(this.cupImage, 2, this.centerPoint[0]);
        this.bestScorePosition[1] = ValueHelpers.heightOffset(this.startButtonImage, 2, this.midPoint[1]) + this.bestScoreImage.getHeight();
        int[] cup = this.cupPosition;
        // The cup sits scale(12) left of the best-score image's offset and scale(8) higher.
        cup[0] = (ValueHelpers.subtractWidth(this.bestScoreImage, 2, this.bestScorePosition[0]) - this.cupImage.getWidth()) - scale(12);
        this.cupPosition[1] = this.bestScorePosition[1] - scale(8);
        // The first pass stacks buttons two button heights below best score; if any row
        // overflowed, the second pass restacks them from the start-button height plus scale(8)
        // below midPoint, and extrasVisible stays false.
        placeButtons(screenWidth, this.bestScorePosition[1] + (this.buttonBigImage.getHeight() * 2));
        if (!this.extrasVisible) {
            placeButtons(screenWidth, this.midPoint[1] + this.startButtonImage.getHeight() + scale(8));
        }
        // Starts the one-second fade of the button layer and schedules the first intro animation
        // before entering state 1.
        this.sceneLayer.startFade(1000, true);
        resetTimer();
        setState(1);
        Objects.requireNonNull(this.resources);
        // Plays the looping track at volume 0.7 only when music is on and it is not already
        // playing, so re-entering the menu does not restart it.
        if (GameSetup.settingsStore.musicOn) {
            MusicPlayer musicPlayer = backgroundMusic;
            if (musicPlayer != null && !musicPlayer.isPlaying()) {
                backgroundMusic.setVolume(0.7f);
                backgroundMusic.setLooping(true);
                backgroundMusic.play();
            }
        }
        // With the 300 ms check in onSelected, taps are ignored for 1.3 s after layout.
        this.lastTapTime = System.currentTimeMillis() + 1000;
        // Appends "5" to the shared stats label each time this layout runs.
        StringBuilder sb = new StringBuilder();
        Stats stats = GameSetup.gameStats;
        sb.append(stats.label);
        sb.append("5");
        stats.label = sb.toString();
    }

    @Override
    public void onLeave(Painter painter) {
    }

    /**
     * Acts only when touch[3] is -1; in state 1 and past the cooldown it tests a scale(10)-sized
     * box at the touch against the play, more-games and three button bounds, each test
     * independent, so one tap can fire more than one action.
     */
    @Override
    public void onSelected(int[] touch) {
        int touchX = touch[0];
        int touchY = touch[1];
        if (touch[3] == -1) {
            boolean handled = false;
            if (this.state == 1 && System.currentTimeMillis() - this.lastTapTime > 300) {
                float x = touchX;
                float y = touchY;
                // The play area switches to scene 4.
                if (Entity.overlaps(x, y, scale(10), scale(10), this.playBounds[0], this.playBounds[1], this.playBounds[2], this.playBounds[3])) {
                    Objects.requireNonNull(this.resources);
                    if (GameSetup.settingsStore.soundOn) {
                        MainControlScreen.clickSound.play();
                    }
                    this.resources.setScene(4);
                    handled = true;
                }
                if (Entity.overlaps(x, y, scale(10), scale(10), this.moreGameBounds[0], this.moreGameBounds[1], this.moreGameBounds[2], this.moreGameBounds[3])) {
                    Objects.requireNonNull(this.resources);
                    if (GameSetup.settingsStore.soundOn) {
                        MainControlScreen.clickSound.play();
                    }
                    // Opens the store page URL through an ACTION_VIEW intent on the screen's
                    // context.
                    this.context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/dev?id=YOUR_DEVELOPER_ID")));
                    handled = true;
                }
                // Buttons 0, 1 and 2 switch to scenes 11, 23 and 16.
                if (Entity.overlaps(x, y, scale(10), scale(10), this.buttonHitBoxes[0][0], this.buttonHitBoxes[0][1], this.buttonHitBoxes[0][2], this.buttonHitBoxes[0][3])) {
                    Objects.requireNonNull(this.resources);
                    if (GameSetup.settingsStore.soundOn) {
                        MainControlScreen.clickSound.play();
                    }
                    this.resources.setScene(11);
                    handled = true;
                }
                if (Entity.overlaps(x, y, scale(10), scale(10), this.buttonHitBoxes[1][0], this.buttonHitBoxes[1][1], this.buttonHitBoxes[1][2], this.buttonHitBoxes[1][3])) {
                    Objects.requireNonNull(this.resources);
                    if (GameSetup.settingsStore.soundOn) {
                        MainControlScreen.clickSound.play();
                    }
                    this.resources.setScene(23);
                    handled = true;
                }
                if (Entity.overlaps(x, y, scale(10), scale(10), this.buttonHitBoxes[2][0], this.buttonHitBoxes[2][1], this.buttonHitBoxes[2][2], this.buttonHitBoxes[2][3])) {
                    Objects.requireNonNull(this.resources);
                    if (GameSetup.settingsStore.soundOn) {
                        MainControlScreen.clickSound.play();
                    }
                    this.resources.setScene(16);
                    handled = true;
                }
            }
            // lastTouch is cleared for every touch whose touch[3] is -1, handled or not; only
            // handled taps restart the cooldown.
            this.lastTouch = null;
            if (handled) {
                this.lastTapTime = System.currentTimeMillis();
            }
        }
    }

    /**
     * Layout arrays are allocated once here and refilled by update; extrasVisible starts false
     * until init sets it.
     */
    public MainControlScreen(GameSetup gameSetup, Context context, SoundManager soundManager, int width, int height) {
        super(context, gameSetup, width, height);
        this.menuIcons = new BitmapSprite[3];
        this.drawBuffer = new RotationMatrix();
        this.centerPoint = new int[3];
        this.topPoint = new int[3];
        this.midPoint = new int[3];
        this.timerPoint = new int[3];
        this.cupPosition = new int[3];
        this.bestScorePosition = new int[3];
        this.buttonPositions = new int[3][3];
        this.leftPositions = new int[3];
        this.rightPositions = new int[3];
        this.scorePositions = new int[3];
        this.moreGameBounds = new int[4];
        this.playBounds = new int[4];
        this.buttonHitBoxes = new int[3][4];
        this.frameTimer = new BlinkTimer(500, true);
        this.fittedTextSize = 0;
        this.extrasVisible = false;
        this.touchState = new MatrixScaler();
        this.gameState = GameSetup.gameStateStore;
        this.soundFactory = soundManager;
    }

    // Stacks the menu buttons downward from the given top; hides the extras if any button runs past the bottom.
    public final void placeButtons(int screenWidth, int top) {
        int index = 0;
        while (true) {
            int[][] positions = this.buttonPositions;
            if (index < positions.length) {
                positions[index][0] = screenWidth / 2;
                // Example: button height 120 and top 1400 put the rows at y 1400, 1520 and 1640.
                positions[index][1] = (this.buttonBigImage.getHeight() * index) + top;
                // One overflowing row is enough to clear extrasVisible; rows are still placed.
                if (ValueHelpers.heightOffset(this.buttonBigImage, 2, this.buttonPositions[index][1]) + scale(8) > getBottomOffset()) {
                    this.extrasVisible = false;
                }
                index++;
            } else {
                return;
            }
        }
    }

    // Next intro animation shows 10 to 20 seconds from now.
    public final void resetTimer() {
        // nextInt excludes its bound, so the delay is 10000 to 19999 ms.
        this.nextShowTime = System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(10L) + new Random().nextInt((int) TimeUnit.SECONDS.toMillis(10L));
    }
}
