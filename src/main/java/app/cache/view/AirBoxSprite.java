/*
 * Represents a box whose `kind` selects its behaviour. Flying kinds are non-solid and animate
 * while playing a throttled random fly sound, kind 11 additionally pulses its size through
 * `MatrixScaler` for `flyFrames` bounces, and every other kind is a solid static box. The
 * constructors funnel into the `AnimatedSprite` one, which fixes solidity and group from the kind
 * it receives.
 */
package app.cache.view;

import app.ads.GameSetup;
import app.graphics.AnimatedSprite;
import app.graphics.BitmapSprite;
import app.graphics.MatrixScaler;
import app.audio.Sound;
import app.audio.SoundManager;
import app.files.AssetFile;
import app.files.FileLocations;
import app.files.FileType;

import java.util.Arrays;
import java.util.Random;

/**
 * Sprite в виде коробки со специальным эффектом перемещения.
 */
public class AirBoxSprite extends Sprite implements Stateful {

    // Звук полета
    public static Sound soundAirBoxFly;

    // Число оставшихся циклов масштабирования
    public long flyFrames;

    // Время последнего звука
    public long lastSoundTime;

    // Управление размером
    public final MatrixScaler scaler = new MatrixScaler();

    // Настройки звука
    public final GameSetup.Settings settings;

    // Тип коробки
    public int kind;

    /**
     * When offsets are given, only the first three are read and the fourth argument is the sprite
     * width. Solidity and group are decided here from `kind` and are not recomputed if `kind`
     * changes later.
     */
    public AirBoxSprite(GameSetup setup, SoundManager soundPool, int kind, int x, int y, AnimatedSprite sprite, int... offset) {
        settings = GameSetup.settings;
        this.kind = kind;
        if (offset.length > 0) {
            sprite.setOffset(offset[0], offset[1], offset[2], sprite.width);
        }
        setSprite(sprite);
        if (isFlying()) {
            solid = false;
            group = -1;
        } else {
            solid = true;
        }
        lastX = startX = x;
        lastY = startY = y;
        moveTo(lastX, lastY);
        if (!soundPool.isLoaded(soundAirBoxFly)) {
            soundAirBoxFly = soundPool.load(new AssetFile(FileLocations.shared.assets, "sounds/air_box_fly.mp3", FileType.Internal));
        }
        scaler.configure(1.0f, 0.9f, 0.01f, false, true);
    }

    /**
     * This delegates with kind 10 and only then assigns `kind`. Solidity and group therefore
     * reflect kind 10, while `isFlying` and the kind 11 checks use the new value.
     */
    public AirBoxSprite(GameSetup setup, SoundManager soundPool, int kind, int x, int y, BitmapSprite bitmap, int... pads) {
        this(setup, soundPool, x, y, bitmap, pads);
        this.kind = kind;
    }

    public AirBoxSprite(GameSetup setup, SoundManager soundPool, int x, int y, BitmapSprite bitmap, int... pads) {
        this(setup, soundPool, 10, x, y, new AnimatedSprite(1, bitmap), pads);
    }

    @Override
    public AnimatedSprite getSprite() {
        return sprite;
    }

    @Override
    public void onEvent(long eventId, Object data) {
        if (!active) {
            return;
        }
        // The fly sound gets a chance at most every 10 seconds and plays on a coin flip; the timer
        // resets either way.
        if (0L == eventId && isFlying()) {
            boolean willPlaySound = settings.soundOn && System.currentTimeMillis() - lastSoundTime > 10000;
            if (willPlaySound) {
                if (new Random().nextBoolean()) {
                    soundAirBoxFly.play();
                }
                lastSoundTime = System.currentTimeMillis();
            }
            sprite.nextFrame();
        }
        if (0L == eventId && kind == 11) {
            // Each scaler bounce consumes one of `flyFrames`. At 0 the matrix is cleared and the
            // box is drawn unscaled.
            if (flyFrames > 0) {
                sprite.matrix = scaler.updateScale(sprite.height, sprite.width);
                if (scaler.bounced) {
                    flyFrames--;
                }
            } else {
                sprite.matrix = null;
            }
        }
    }

    @Override
    public int getType() {
        return 10;
    }

    public boolean isFlying() {
        return Arrays.asList(14,15,16,17,18,19,20,21,22,22,23,24).contains(kind);
    }

    /**
     * Определить, является ли спрайт коробкой типа 25–28.
     */
    public static boolean isBoxSprite(Sprite sprite) {
        return sprite instanceof AirBoxSprite && Arrays.asList(25,26,27,28).contains(((AirBoxSprite) sprite).kind);
    }

}
