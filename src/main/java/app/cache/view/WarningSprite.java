/*
 * A solid hazard sprite of one of two kinds, driven by onEvent with event id 0 while active. Kind
 * 2761 starts blinking and an alarm when the hero overlaps it. After 1500 ms it swaps to
 * alarmSprite, plays dieSound, rises and stops being solid, and its layer becomes -1 once
 * nextFrame returns true. Kind 2762 steps through frameOffsets with a Walker and pushes an
 * overlapping hero by the current frame's x offset. Both sounds are static fields, loaded only
 * when the SoundManager does not already contain them.
 */
package app.cache.view;

import android.content.Context;
import android.graphics.Paint;

import app.ads.GameSetup;
import app.ads.Assets;
import app.cache.task.BaseGameScreen;
import app.files.AssetFile;
import app.files.FileLocations;
import app.files.FileType;
import app.game.room.BlinkTimer;
import app.graphics.AnimatedSprite;
import app.graphics.BitmapSprite;
import app.graphics.Entity;
import app.graphics.FrameAnimation;
import app.audio.Sound;
import app.audio.SoundManager;

import java.util.Objects;

public class WarningSprite extends Sprite implements Stateful {
    public int kind;
    public static Sound alarmSound;
    public long startTime;
    /**
     * Toggled on each tick during kind 2761's alarm phase; its blinking and on flags choose the
     * sprite's alpha.
     */
    public final BlinkTimer fadeTimer = new BlinkTimer(500, true);
    public final Hero hero;
    public final GameSetup.Settings settings;
    // Per-frame offsets of the walker animation
    public static final int[][] frameOffsets = {
            new int[]{-4, 0}, new int[]{-4, 0}, new int[]{-4, 0}, new int[]{-4, 0}, new int[]{-4, 0}, new int[]{-4, 0},
            new int[]{-4, 0}, new int[]{-4, 0}, new int[]{-4, 0}, new int[]{-4, 0}, new int[]{-4, 0},
            new int[]{-4, 0}, new int[]{-4, 0}, new int[]{-4, 0}, new int[]{-4, 0}, new int[]{-4, 0}, new int[]{-4, 0},
            new int[]{-4, 0}, new int[]{-4, 0}, new int[]{-4, 0}, new int[]{-4, 0}, new int[]{-4, 0},
            new int[]{4, 0}, new int[]{4, 0}, new int[]{4, 0}, new int[]{4, 0}, new int[]{4, 0}, new int[]{4, 0},
            new int[]{4, 0}, new int[]{4, 0}, new int[]{4, 0}, new int[]{4, 0}, new int[]{4, 0},
            new int[]{4, 0}, new int[]{4, 0}, new int[]{4, 0}, new int[]{4, 0}, new int[]{4, 0}, new int[]{4, 0},
            new int[]{4, 0}, new int[]{4, 0}, new int[]{4, 0}, new int[]{4, 0}, new int[]{4, 0}};

    public static Sound dieSound;
    public final AnimatedSprite alarmSprite;
    /**
     * Walker over frameOffsets, which holds 22 entries of x -4 followed by 22 of x 4, built with
     * 0.4f and only for kind 2762.
     */
    public FrameAnimation.Walker walker;

    public WarningSprite(Context c, Hero hero, BaseGameScreen world, GameSetup setup, SoundManager sound, int type, int x, int y, BitmapSprite bmp, int... options) {
        AnimatedSprite animatedSprite = new AnimatedSprite(1717, bmp);
        FileType fileType = FileType.Internal;
        this.hero = hero;
        this.parent = world;
        Objects.requireNonNull(setup);
        this.settings = GameSetup.settingsStore;
        this.kind = type;
        if (options.length > 0) {
            // When options are given there must be at least three, and only the first three are
            // read.
            animatedSprite.setOffset(options[0], options[1], options[2], animatedSprite.width);
        }
        setSprite(animatedSprite);
        // Group 0 pins the sprite to frame 0 on every tick until group becomes -1.
        this.group = 0;
        this.solid = true;
        this.lastX = x;
        this.startX = x;
        this.lastY = y;
        this.startY = y;
        moveTo(x, y);
        // The sounds are shared by all instances and loaded once
        if (!sound.contains(alarmSound)) {
            alarmSound = sound.load(new AssetFile(FileLocations.shared.assets, "sounds/hide_alarm.mp3", FileType.Internal));
        }
        if (!sound.contains(dieSound)) {
            dieSound = sound.load(new AssetFile(FileLocations.shared.assets, "sounds/enemy_die.wav", fileType));
        }
        this.alarmSprite = Assets.loadAnimated(c, 1026);
        if (type == 2762) {
            // Only kind 2762 gets a walker, and onEvent uses walker only for that kind.
            this.walker = new FrameAnimation(frameOffsets, 0.4f, true).new Walker(this);
        }
        this.kind = type;
    }

    public boolean rising;
    public boolean rose;

    @Override
    public void onEvent(long eventId, Object data) {
        // Inactive sprites ignore every event, and among active ones only eventId 0 does anything.
        if (!this.active) {
            return;
        }
        if (eventId == 0) {
            if (this.kind == 2761) {
                // rose latches on the first overlap, so the alarm sound, fadeTimer.startTime reset
                // and startTime are set just once.
                if (heroOverlaps() && !this.rose) {
                    if (this.settings.soundOn) {
                        alarmSound.play();
                    }
                    this.rose = true;
                    this.fadeTimer.startTime = 0L;
                    this.startTime = System.currentTimeMillis();
                }
                if (this.rose && !this.rising) {
                    this.fadeTimer.toggle();
                    AnimatedSprite animatedSprite = this.sprite;
                    BlinkTimer blinkTimer = this.fadeTimer;
                    Objects.requireNonNull(blinkTimer);
                    // A fresh Paint is built on each tick: alpha 125 while the timer is blinking
                    // and off, otherwise 255.
                    Paint paint = new Paint();
                    if (blinkTimer.blinking && !blinkTimer.on) {
                        paint.setAlpha(125);
                    } else {
                        paint.setAlpha(255);
                    }
                    animatedSprite.paint = paint;
                    // After blinking for a while the sprite switches to its alarm animation
                    if (System.currentTimeMillis() - this.startTime > 1500) {
                        // The alarm is stopped before dieSound plays, so the two do not overlap.
                        alarmSound.stop();
                        if (this.settings.soundOn) {
                            dieSound.play();
                        }
                        AnimatedSprite animatedSprite2 = this.alarmSprite;
                        if (animatedSprite2 != null) {
                            setSprite(animatedSprite2);
                            // Lifts the sprite by 24 scaled units, for example 48 px at
                            // uiScale 2. Group -1 lets the sprite animate instead of holding a
                            // fixed frame.
                            move(0.0f, -(GameSetup.uiScale * 24.0f));
                            this.group = -1;
                        }
                        // rising is set even when alarmSprite is null, which ends the blink phase
                        // and makes the sprite non-solid.
                        this.rising = true;
                        this.solid = false;
                    }
                }
            }
            if (this.kind == 2762 && heroOverlaps() && !this.rising) {
                Hero hero = this.hero;
                FrameAnimation.Walker walker = this.walker;
                FrameAnimation frameAnimation = walker.animation;
                int frameIndex = frameAnimation.frameIndex;
                int[][] offsets = frameAnimation.frames;
                int stepX = 0;
                // Past the end of frames, the last entry's x is used, so the push keeps its final
                // direction.
                if (frameIndex < offsets.length) {
                    stepX = offsets[frameIndex][0];
                } else {
                    offsets = frameAnimation.frames;
                    stepX = offsets[offsets.length - 1][0];
                }
                // Only x changes; the hero's y move is 0.
                hero.move(stepX, 0.0f);
            }
            if (this.kind == 2762) {
                // The walker advances on every tick for kind 2762, overlap or not, so the push
                // direction follows the animation clock rather than contact.
                this.walker.advance();
            }
            // With group -1 the sprite animates. While rising, layer becomes -1 once nextFrame
            // reports true. Otherwise the frame is pinned to group.
            if (this.group == -1) {
                if (this.rising) {
                    if (this.sprite.nextFrame()) {
                        this.layer = -1;
                    }
                } else {
                    this.sprite.nextFrame();
                }
            } else {
                this.sprite.frameIndex = this.group;
            }
        }
    }

    // Checks whether the hero overlaps the inner part of this sprite
    public final boolean heroOverlaps() {
        AnimatedSprite heroSprite = this.hero.sprite;
        float heroLeft = heroSprite.getLeft();
        float heroTop = heroSprite.getTop();
        int heroWidth = heroSprite.drawWidth;
        int heroHeight = heroSprite.drawHeight;
        AnimatedSprite spriteSprite = this.sprite;
        float spriteLeft = spriteSprite.getLeft();
        float spriteTop = spriteSprite.getTop();
        // The target box is width/4 by height/4, a quarter width in from the left and a quarter
        // height above the top; e.g. left 100, top 200 and size 80 by 80 give x 120, y 180 and a
        // 20 by 20 box.
        int spriteWidth = spriteSprite.drawWidth / 4;
        float x = spriteLeft + spriteWidth;
        int spriteHeight = spriteSprite.drawHeight;
        return Entity.overlaps(heroLeft, heroTop, heroWidth, heroHeight, x, spriteTop - (spriteHeight / 4), spriteSprite.drawWidth / 4, spriteHeight / 4);
    }

    @Override
    public AnimatedSprite getSprite() {
        return this.sprite;
    }

    @Override
    public int getType() {
        // Type 20 is returned for every instance, whatever its kind.
        return 20;
    }
}
