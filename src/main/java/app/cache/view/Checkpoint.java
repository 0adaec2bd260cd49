/*
 * Runs one checkpoint or stage marker as a sprite that reacts to three event codes: -1 for a
 * collision, 0 for each step and 1 for a reset. When the hero first touches kinds 0, 1, 2, 4, 5 or
 * 6, the checkpoint plays a shared sound and switches to its bottom sprite. Later step events play
 * that animation, and the stage completes when it ends. Kind 24 starts a screen fade that carries
 * a ResetPositionTask. Kinds ENTER and FINISH grow each step through a MatrixScaler sized from the
 * top sprite.
 */
package app.cache.view;

import android.content.Context;

import app.ads.GameSetup;
import app.audio.Sound;
import app.audio.SoundManager;
import app.cache.task.BaseGameScreen;
import app.files.AssetFile;
import app.files.FileLocations;
import app.files.FileType;
import app.graphics.AnimatedSprite;
import app.graphics.MatrixScaler;

import java.util.Arrays;
import java.util.Objects;

public class Checkpoint extends Sprite implements Stateful {
    /**
     * Shared by every checkpoint and loaded by the first constructor whose SoundManager does not
     * yet report it as loaded.
     */
    public static Sound envSound;
    /**
     * Set on the first hero collision and never cleared here, so the sound and the stage
     * completion each happen once.
     */
    public boolean triggered;
    public AnimatedSprite topSprite;
    public AnimatedSprite bottomSprite;
    /**
     * Kind 24 starts its fade only when this is non-null.
     */
    public Checkpoint nextCheckpoint;
    /**
     * FINISH animates only while this is true, and the step event sets it back to false once the
     * scale bounces.
     */
    public boolean activated;
    public final int kind;

    public MatrixScaler motion = new MatrixScaler();
    public final Context context;
    public final GameSetup.Settings settings;

    public Checkpoint(final int type, GameSetup gameSetup, Context context, BaseGameScreen parent, SoundManager soundManager, int startX, int startY) {
        this.context = context;
        Objects.requireNonNull(gameSetup);
        // Settings are read from the static GameSetup field, so the gameSetup argument is only
        // null-checked.
        settings = GameSetup.settings;
        this.parent = parent;
        kind = type;
        this.startX = startX;
        this.startY = startY;
        this.lastX = startX;
        this.lastY = startY;
        if (!soundManager.isLoaded(envSound)) {
            FileLocations locations = FileLocations.shared;
            envSound = soundManager.load(new AssetFile(locations.assets, "sounds/env_get.wav",
                    FileType.Internal));
        }

    }

    @Override
    public void clear() {
        topSprite = null;
        bottomSprite = null;
        sprite = null;
    }

    @Override
    public void onEvent(long eventId, Object data) {
        // An inactive checkpoint ignores every event, including reset.
        if (!active) return;
        // Only layer 1 objects get events, except event 1, which always passes so that it can
        // restore layer 1.
        if (!(layer == 1 || eventId == 1)) return;
        switch ((int) eventId) {
            // collision event
            case -1:
                Sprite obj = (Sprite) data;
                // The triggered check lets a hero that keeps overlapping fire the sound and the
                // sprite swap only once.
                if (Arrays.asList(new Integer[]{0, 1, 2, 4, 5, 6}).contains(kind) && obj instanceof Hero && !triggered) {
                    if (settings.soundOn)
                        envSound.play();
                    if (bottomSprite != null) {
                        setSprite(bottomSprite);
                        // Group -1 makes the step event play frames instead of pinning one frame.
                        group = -1;
                    }
                    triggered = true;
                }
                if (Arrays.asList(new Integer[]{24}).contains(kind) && obj instanceof Hero) {
                    BaseGameScreen scr = (BaseGameScreen) parent;
                    // While fadingOut is set, a second touch cannot queue another segue.
                    if (nextCheckpoint != null && !scr.fadingOut) {
                        ResetPositionTask doSegue = new ResetPositionTask(this, obj);
                        scr.fadingOut = true;
                        scr.fadeDone = false;
                        // The task is stored on the screen as onFadeOut before the fade starts.
                        scr.onFadeOut = doSegue;
                        scr.fadeIn.startFade(500, true);
                    }
                }
                break;
            // step event
            case 0:
                if (group == -1) {
                    boolean complete = sprite.nextFrame();
                    // disable collision event and
                    // complete the stage after checkpoint animation ends
                    if (triggered && complete) {
                        // Setting layer to -1 also stops step events, so the completion fires once.
                        layer = -1;
                        ((BaseGameScreen) parent).completeStage();
                    }
                } else {
                    // A group of 0 or more pins the sprite to that frame index.
                    sprite.frameIndex = group;
                }
                // ENTER scales on every step, and after the bounce layer -1 stops all further
                // events apart from reset.
                if (kind == Checkpoint.ENTER) {
                    centerView();
                    if (motion.bounced) {
                        layer = -1;
                    }
                }
                if (kind == Checkpoint.FINISH) {
                    if (activated) {
                        centerView();
                        // After the bounce, FINISH hides its sprite at the start position and
                        // installs a fresh scaler configured with (1, 0.3f, 0.01f).
                        if (motion.bounced) {
                            sprite.visible = false;
                            float x = startX;
                            float y = startY;
                            sprite.posX = x;
                            sprite.posY = y;
                            activated = false;
                            motion = new MatrixScaler();
                            motion.configure(1, 0.3f, 0.01f);
                        }
                    }
                }
                break;
            case 1:
                layer = 1;
                moveTo(startX, startY);
                break;
        }
    }

    /**
     * Shifts the sprite by half the top sprite's size times motion.step, then applies the scaler's
     * matrix; with a 64x32 top sprite and a step of 0.1, the shift is (3.2, 1.6). topSprite must
     * be non-null.
     */
    public final void centerView() {
        int viewWidth = topSprite.width;
        int viewHeight = topSprite.height;
        sprite.translate(((float) (viewWidth * motion.step)) / 2.0f, ((float) (viewHeight * motion.step)) / 2.0f);
        sprite.matrix = motion.updateScale(viewWidth, viewHeight);
    }

    static final int ENTER = 23;
    static final int FINISH = 25;

    @Override
    public AnimatedSprite getSprite() {
        return sprite;
    }

    @Override
    public int getType() {
        // Type 2 identifies a checkpoint; Hero returns 1.
        return 2;
    }

    /**
     * Returns this so that calls can be chained while checkpoints are linked.
     */
    public Checkpoint setNextCheckpoint(Checkpoint next) {
        this.nextCheckpoint = next;
        return this;
    }


}
