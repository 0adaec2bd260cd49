/*
 * Runs an intro scene as a state machine that update() advances and draw() mirrors. State 0 lays
 * out two logos and starts a fade. State 1 slides the logos toward the vertical middle; once both
 * settle, it places three slot sprites, may start the music and enters state 2. In state 2 a label
 * blinks about every half second, and a touch prompt shows while not signed in. After 12 blinks or
 * a touch, beginExit starts a closing fade (state 3), and once it is done state 4 switches the
 * game to scene 3. init() must run before update(), which reads introSprite without a null check.
 */
package app.game.hud.task;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;

import com.belritix.sky.R;
import com.belritix.sky.andr.MainActivity;

import app.ads.AdManager;
import app.ads.Assets;
import app.ads.GameSetup;
import app.game.room.BaseRoom;
import app.cache.task.TouchViewBase;
import app.graphics.AnimatedSprite;
import app.graphics.BitmapSprite;
import app.graphics.FadeEffect;
import app.graphics.Painter;
import app.graphics.RotationMatrix;
import app.audio.MusicPlayer;
import app.audio.SilentMusic;
import app.audio.SoundManager;
import app.files.AssetFile;
import app.files.FileLocations;
import app.files.FileType;
import app.stats.Stats;
import app.helper.ValueHelpers;
import app.achievements.Achievements;

public class SplashScreen extends TouchViewBase {

    // ── Layout (viewport-relative) ──────────────────────────────
    public final int[] leftPos = new int[2];
    public final int[] rightPos = new int[2];
    /**
     * Three x,y pairs filled from the settled logo positions and read only by drawSlots.
     */
    public final int[][] slotPositions = new int[3][2];
    /**
     * Guards the one-time slot computation; state 0 resets it so a re-entered splash computes the
     * slots again.
     */
    public boolean slotsPlaced = false;

    // ── Visual Assets ───────────────────────────────────────────
    public AnimatedSprite introSprite;
    public BitmapSprite flashTexture;
    /**
     * Reused to build the rotated matrix for the flash texture in drawSlots.
     */
    public final RotationMatrix transform = new RotationMatrix();
    public final int[] centerPos = new int[2];

    // ── Blink / Animation State ─────────────────────────────────
    public boolean blinkOn = false;
    /**
     * Counts blink toggles; update() tries to exit when it reaches 12.
     */
    public int blinkCount;
    /**
     * Never reset, so with its initial 0 the first state-2 draw toggles at once.
     */
    public long lastToggleTime;

    // ── Transitions ─────────────────────────────────────────────
    public final FadeEffect fadeOverlay;
    /**
     * Makes beginExit act once per entry; update() also waits for it before leaving states 2 and
     * 3.
     */
    public boolean introFinished = false;

    // ── Audio ───────────────────────────────────────────────────
    public MusicPlayer introMusic;

    // ════════════════════════════════════════════════════════════
    //  Constructor
    // ════════════════════════════════════════════════════════════
    public SplashScreen(GameSetup resources, Context context,
                        SoundManager soundManager, int width, int height) {
        super(context, resources, width, height);

        try {
            FileLocations locations = FileLocations.shared;
            // A failed load falls back to SilentMusic, so play() in update and release() in clear
            // need no null check.
            introMusic = soundManager.loadMusic(
                new AssetFile(locations.assets, "sounds/intro.mp3", FileType.Internal));
        } catch (Exception e) {
            Log.w("SplashScreen.init.music", e);
            introMusic = new SilentMusic();
        }

        fadeOverlay = new FadeEffect(frameRate());

        // Loaded here because drawBackground draws through Achievements.getInstance().
        Achievements.load(context, width, height, 0);
    }

    // ════════════════════════════════════════════════════════════
    //  Frame Drawing
    // ════════════════════════════════════════════════════════════

    @Override
    public void draw(Painter painter) {
        // Nothing is drawn before init() loads the sprite, after clear() drops it, or in state -1.
        if (state == -1
                || painter == null
                || introSprite == null) {
            return;
        }

        final int centerX = viewport.viewWidth / 2;
        final int bottomY = getBottomOffset();
        // Ten percent of the bottom offset, truncated: a bottom offset of 805 gives 80.
        final int padding = (int)(bottomY * 0.1);

        // State 0 draws nothing; the next update() lays the scene out.
        switch (state) {

            case 1:
                // Logos slide in; update() moves on once both have settled
                if (slotsPlaced)
                    fadeOverlay.fadeAndRun(painter, () -> drawSlots(painter));
                drawLogos(painter);
                break;

            case 2: {
                if (slotsPlaced)
                    fadeOverlay.fadeAndRun(painter, () -> drawSlots(painter));
                drawLogos(painter);

                // Blink timer: toggle every 500ms
                if (System.currentTimeMillis() - lastToggleTime > 500L) {
                    lastToggleTime = System.currentTimeMillis();
                    blinkOn = !blinkOn;
                    // Twelve toggles, about six seconds, make update() call beginExit.
                    blinkCount++;
                }

                final int purple = Color.rgb(94, 91, 215);

                drawLabel(painter, R.font.wendy_one_egular, 10, purple);
                // Measured even while the label is hidden, so the prompt below keeps the same
                // place through the blink.
                int[] size = painter.measureText("gamestudio.example");
                if (blinkOn) {
                    // The label sits above the bottom edge by the padding plus the host's reported
                    // view height.
                    painter.drawText("gamestudio.example",
                            centerX,
                            height - ((AdManager) sceneHost).getViewSize()[1] - padding,
                            24);
                }

                // The touch prompt shows only while not signed in.
                if (!GameSetup.assetBundleStore.signedIn) {
                    drawLabel(painter, R.font.permanent_daylight_regular, 10, purple);
                    // Placed two label heights below the blinking label.
                    painter.drawText("touch to screen",
                            centerX,
                            height - ((AdManager) sceneHost).getViewSize()[1] - padding + size[1] * 2,
                            24);
                }
                break;
            }

            case 3:
                // Both exit states hand the frame to a MapLayerTask run under the fade overlay.
                fadeOverlay.fadeAndRun(painter,
                        new MapLayerTask(this, painter));
                break;

            case 4:
                fadeOverlay.fadeAndRun(painter,
                        new MapLayerTask(this, painter));
                break;

            default:
                return;
        }
    }

    // ════════════════════════════════════════════════════════════
    //  Update / Logic Tick
    // ════════════════════════════════════════════════════════════

    @Override
    public void update() {
        super.update();

        final int cx = viewport.viewWidth / 2;
        final int bottomY = getBottomOffset();

        switch (state) {

            // Runs for one tick after init(): the left logo starts at the top, the right one a
            // frame height above the bottom offset, and the flash centre sits midway down.
            case 0:
                leftPos[0] = cx;
                leftPos[1] = 0;
                rightPos[0] = cx;
                rightPos[1] = bottomY - introSprite.getFrameHeight(1);
                slotsPlaced = false;
                centerPos[0] = cx;
                centerPos[1] = bottomY / 2;
                // Starts the opening fade; beginExit does nothing until fadeOverlay reports it
                // done, so early touches are dropped.
                fadeOverlay.startFade(1000, true);
                // Append the "4" marker to the stats label
                StringBuilder builder = new StringBuilder();
                Stats stats = GameSetup.gameStats;
                stats.label = ValueHelpers.appendAndGet2(builder, stats.label, "4");
                setState(1);
                break;

            case 1: {
                // ── Logo animation: slide in from edges ─────────
                leftPos[1] += scale(16);
                // Worked example: a bottom offset of 800 and a frame height of 100 give a target
                // of 300. With scale(16) giving 16, the logo reaches 304 on tick 19 and is clamped
                // back to 300.
                final boolean leftDone = leftPos[1] >= (bottomY / 2
                        - introSprite.getFrameHeight(0));
                if (leftDone) leftPos[1] = bottomY / 2
                        - introSprite.getFrameHeight(0);

                rightPos[1] -= scale(17);
                // The right logo moves up until it reaches the midline and is clamped there.
                final boolean rightDone = rightPos[1] <= bottomY / 2;
                if (rightDone) rightPos[1] = bottomY / 2;

                // Both logos settled → compute slots and go to state 2
                if (leftDone && rightDone) {
                    // Slots are offsets from the settled logos. With the left logo at x 540 and
                    // frame width 200, slot 0 starts at 440 minus scale(2). Slot 1 starts at 640
                    // minus frame 4's width. Slot 2 sits scale(2) left of the right logo and below
                    // it by its height plus scale(16).
                    if (!slotsPlaced) {
                        slotPositions[0][0] = leftPos[0]
                                - introSprite.getFrameWidth(0) / 2
                                - scale(2);
                        slotPositions[0][1] = leftPos[1]
                                + introSprite.getFrameHeight(0)
                                - scale(4);

                        slotPositions[1][0] = leftPos[0]
                                + introSprite.getFrameWidth(0) / 2
                                - introSprite.getFrameWidth(4);
                        slotPositions[1][1] = leftPos[1]
                                + introSprite.getFrameHeight(0)
                                - scale(8);

                        slotPositions[2][0] = rightPos[0] - scale(2);
                        slotPositions[2][1] = rightPos[1]
                                + introSprite.getFrameHeight(1)
                                + scale(16);

                        slotsPlaced = true;
                    }

                    // Music starts only if music is on when the logos settle. Otherwise the
                    // intro stays silent.
                    if (GameSetup.settingsStore.musicOn)
                        introMusic.play();

                    setState(2);
                }
                break;
            }

            case 2:
                if (blinkCount == 12) beginExit();
                // If beginExit just set state 3 on this tick, this line still runs and moves to
                // state 4 only if the fade already reports done.
                if (!introFinished || !fadeOverlay.fadeDone) return;
                setState(4);
                break;

            case 3:
                // Waits out the closing fade that beginExit started before the scene switch.
                if (!introFinished || !fadeOverlay.fadeDone) return;
                setState(4);
                break;

            case 4:
                // Clears the activity's started flag and then hands off to scene 3.
                MainActivity.startedOnce = false;
                resources.setScene(3);
                break;

            default:
                return;
        }
    }

    // ════════════════════════════════════════════════════════════
    //  Helpers
    // ════════════════════════════════════════════════════════════

    public final void drawLogos(Painter painter) {
        // Both helpers share introSprite, so every draw sets frame, position and dirFlag first;
        // dirFlag goes back to 0 here because drawSlots leaves it at -1.
        introSprite.frameIndex = 0;
        introSprite.posX = leftPos[0];
        introSprite.posY = leftPos[1];
        introSprite.dirFlag  = 0;
        introSprite.drawFrame(painter, 8);

        introSprite.frameIndex = 1;
        introSprite.posX = rightPos[0];
        introSprite.posY = rightPos[1];
        introSprite.dirFlag  = 0;
        introSprite.drawFrame(painter, 8);
    }

    public final void drawSlots(Painter painter) {
        // One dirFlag covers all three slot frames; frames 2 and 3 go through render(), while
        // frame 4 uses drawFrame with the same 8 as the logos.
        introSprite.dirFlag = -1;

        introSprite.frameIndex = 2;
        introSprite.posX = slotPositions[0][0];
        introSprite.posY = slotPositions[0][1];
        introSprite.render(painter);

        introSprite.frameIndex = 3;
        introSprite.posX = slotPositions[1][0];
        introSprite.posY = slotPositions[1][1];
        introSprite.render(painter);

        introSprite.frameIndex = 4;
        introSprite.posX = slotPositions[2][0];
        introSprite.posY = slotPositions[2][1];
        introSprite.drawFrame(painter, 8);

        // Flash overlay at the screen centre
        painter.drawFrame(flashTexture,
            transform.rotatedMatrix(flashTexture,
                centerPos[0], centerPos[1], 24));
    }

    /** What the exit fade takes away: the slots, once placed, under the logos. */
    public final void drawControls(Painter painter) {
        if (slotsPlaced) drawSlots(painter);
        drawLogos(painter);
    }

    /** Trigger the exit transition. */
    public final void beginExit() {
        // Only one exit per entry, and never while a fade is still running.
        if (introFinished) return;
        if (!fadeOverlay.fadeDone) return;
        fadeOverlay.startFade(1000, false);
        setState(3);
        introFinished = true;
    }

    // ════════════════════════════════════════════════════════════
    //  Lifecycle
    // ════════════════════════════════════════════════════════════

    @Override
    public BaseRoom init() {
        super.init();
        // A re-entered splash blinks the full 12 times and runs its exit again.
        blinkCount = 0;
        introFinished = false;
        // Assets load on every entry and are dropped again in clear(), which is why draw() checks
        // introSprite.
        introSprite  = Assets.loadAnimation(context, 1001);
        flashTexture = Assets.loadSprite(context, 1.0F, R.raw.sp_flash);
        // The context must be an Activity, or this cast throws; ad setup is posted to its UI
        // thread rather than run here.
        Activity activity = (Activity) context;
        // State 0 makes the next update() lay the scene out again.
        setState(0);
        activity.runOnUiThread(new AdsInitTask(this, activity));
        return this;
    }

    @Override
    public void clear() {
        super.clear();
        introSprite  = null;
        flashTexture = null;
        introMusic.release();
    }

    // ════════════════════════════════════════════════════════════
    //  Overlay and Input Events
    // ════════════════════════════════════════════════════════════

    @Override
    public void drawBackground(Painter painter) {
        Achievements.getInstance().drawBackground(painter);
    }

    @Override
    public void onSelected(int[] event) {
        // Only an event kind of -1 in touch[3] is handled; other kinds and other states are
        // ignored.
        int[] touch = event;
        int current = state;
        switch (touch[3])
        {
            case -1:
                if (current == 2 || current == 1) {
                    // A touch in state 1 or 2 asks for the exit, and lastTouch is cleared whether
                    // or not beginExit accepted it.
                    beginExit();
                    lastTouch = null;
                }
                break;
        }
    }
}
