/*
 * Represents a moving pickup that walks along a `FrameAnimation` path until the hero touches it.
 * It then swaps to its second sprite, plays a bounce animation, credits coins or level points by
 * `kind`, and finally hides itself and notifies the parent screen. Events follow the same scheme
 * as the other actors: 1 resets and arms the object, 0 steps it, and -1 delivers the other
 * `Sprite` in `data`. `pickupSound`, `walker` and `secondSprite` must be assigned before the
 * events that use them.
 */
package app.cache.view;

import android.content.Context;

import app.ads.GameSetup;
import app.ads.GameState;
import app.cache.task.BaseGameScreen;
import app.graphics.AnimatedSprite;
import app.graphics.FrameAnimation;
import app.audio.Sound;
import app.audio.SoundManager;
import app.files.AssetFile;
import app.files.FileLocations;
import app.files.FileType;

import java.util.Random;

/**
 * Sprite, представляющий движущиеся монеты.
 */
public class CoinSprite extends Sprite {

    // Звуки
    public static Sound soundCoinFrozen;
    public static Sound soundCoinLight;
    public static Sound soundCoinStar;
    public static Sound soundCoinDef;
    public static Sound soundCoinRoll;

    // Кадровое движение
    public static final int[] FALL_FRAMES = {
            0, 0, 0, 0,
            1, 1, 1, 1,
            2, 2, 2, 2,
            3, 3, 3, 3,
            4, 4, 4,
            5, 5, 5
    };

    // Кадровый отскок
    public static final int[] BOUNCE_FRAMES = {
            0, 0, 0,
            1, 1, 1,
            2, 2, 2,
            3, 3, 3
    };

    // Вертикаль
    public static final int[][] VERTICAL_OFFSETS = {
            {0, -2}, {0, -4}, {0, -4}, {0, -6},
            {0, -6}, {0, -4}, {0, -4}, {0, -2},
            {0, 2}, {0, 4}, {0, 4}, {0, 6},
            {0, 6}, {0, 4}, {0, 4}, {0, 2}
    };

    // Горизонталь
    public static final int[][] HORIZONTAL_OFFSETS = {
            {-2, 0}, {-4, 0}, {-4, 0}, {-8, 0},
            {-8, 0}, {-4, 0}, {-4, 0}, {-2, 0},
            {0, 0}, {0, 0}, {2, 0}, {4, 0},
            {4, 0}, {8, 0}, {8, 0}, {4, 0},
            {4, 0}, {2, 0}, {0, 0}, {0, 0}
    };

    // Диагональ
    public static final int[][] DIAGONAL_OFFSETS = {
            {-2, -2}, {-4, -4}, {-4, -4}, {-8, -8},
            {-8, -8}, {-4, -4}, {-4, -4}, {-2, -2},
            {2, 2}, {4, 4}, {4, 4}, {8, 8},
            {8, 8}, {4, 4}, {4, 4}, {2, 2},
            {2, -2}, {4, -4}, {4, -4}, {8, -8},
            {8, -8}, {4, -4}, {4, -4}, {2, -2},
            {-2, 2}, {-4, 4}, {-4, 4}, {-8, 8},
            {-8, 8}, {-4, 4}, {-4, 4}, {-2, 2}
    };

    // Первый спрайт
    public AnimatedSprite firstSprite;

    // Второй спрайт
    public AnimatedSprite secondSprite;

    // Управление движением
    public FrameAnimation.Walker walker;

    // Время последнего звука
    public long lastSoundTime;

    // Звук
    public Sound pickupSound;

    // Флаг завершения
    public boolean finished;

    // Тип объекта
    public final int kind;

    // Настройки
    public final GameSetup.Settings settings;

    // Состояние
    public final GameState state;

    // Контекст
    public final Context context;

    /**
     * The five coin sounds are static and shared, and each is loaded only if the pool does not
     * already have it.
     */
    public CoinSprite(int kind, GameSetup setup, GameState state, Context context, BaseGameScreen parentScreen,
               SoundManager soundPool, int x, int y) {
        settings = GameSetup.settings;
        this.state = state;
        this.context = context;
        this.parent = parentScreen;
        lastX = startX = x;
        lastY = startY = y;
        this.kind = kind;
        if (!soundPool.isLoaded(soundCoinLight)) {
            soundCoinLight =  soundPool.load(new AssetFile(FileLocations.shared.assets, "sounds/coin_light.mp3", FileType.Internal));
        }
        if (!soundPool.isLoaded(soundCoinFrozen)) {
            soundCoinFrozen = soundPool.load(new AssetFile(FileLocations.shared.assets, "sounds/coin_frozen.mp3", FileType.Internal));
        }
        if (!soundPool.isLoaded(soundCoinStar)) {
            soundCoinStar = soundPool.load(new AssetFile(FileLocations.shared.assets, "sounds/coin_star.mp3", FileType.Internal));
        }
        if (!soundPool.isLoaded(soundCoinDef)) {
            soundCoinDef = soundPool.load(new AssetFile(FileLocations.shared.assets, "sounds/coin_def.mp3", FileType.Internal));
        }
        if (!soundPool.isLoaded(soundCoinRoll)) {
            soundCoinRoll = soundPool.load(new AssetFile(FileLocations.shared.assets, "sounds/coin_roll.wav", FileType.Internal));
        }
    }

    @Override
    public void clear() {
        firstSprite = null;
        secondSprite = null;
        this.sprite = null;
    }

    @Override
    public void onEvent(long eventId, Object data) {
        // Inactive coins ignore all events, and a coin off layer 1 reacts only to event 1, which
        // puts it back on layer 1.
        if (!active || layer != 1 && eventId != 1) {
            return;
        }
        switch ((int) eventId) {
            case 1:
                layer = 1;
                moveTo(startX, startY);
                lastSoundTime = System.currentTimeMillis();
                break;
            case 0:
                // Конец бонуса
                if (sprite == secondSprite) {
                    // `finished` comes from the previous step's `nextFrame`, so removal happens
                    // one step after the bounce animation ends. The group set here (5, the last
                    // fall frame) pins the frame on this same step.
                    if (finished) {
                        group = FALL_FRAMES[FALL_FRAMES.length - 1];
                        layer = -1;
                        ((BaseGameScreen) parent).notifyObjects(1, kind);
                    }
                } else {
                    // Воспроизведение звука
                    if (settings.soundOn && System.currentTimeMillis() - lastSoundTime > 10000) {
                        if (new Random().nextBoolean()) {
                            soundCoinRoll.play();
                        }
                        lastSoundTime = System.currentTimeMillis();
                    }
                    // Шаг движения
                    walker.advance();
                }
                if (group == -1) {
                    // Storing the result here is what arms the removal check at the top of the
                    // next event 0.
                    finished = sprite.nextFrame();
                } else {
                    sprite.frameIndex = group;
                }
                break;
            case -1:
                Sprite other = (Sprite) data;
                // Столкновение с персонажем
                if (sprite != secondSprite && other instanceof Hero) {
                    if (settings.soundOn) {
                        pickupSound.play();
                    }
                    if (secondSprite != null) {
                        setSprite(secondSprite);
                    }
                    group = -1;
                    // The frame restarts at 0 only when the order was not already `BOUNCE_FRAMES`,
                    // so a repeated pickup does not rewind an ongoing bounce.
                    if (sprite.frameOrder != BOUNCE_FRAMES) {
                        sprite.frameIndex = 0;
                    }
                    sprite.frameOrder = BOUNCE_FRAMES;
                    move(-38f * GameSetup.uiScale, -37f * GameSetup.uiScale);
                    // Kind 0 adds one coin, kind 2 adds 10 level, kind 1 adds 2 level, and any
                    // other kind changes nothing.
                    if (kind == 0) {
                        state.coins++;
                    } else if (kind == 2) {
                        state.level += 10;
                    } else if (kind == 1) {
                        state.level += 2;
                    }
                }
                // Отступ при столкновении с объектом, отличным от игрока
                if (sprite != secondSprite && !(other instanceof Hero) && other.solid) {
                    FrameAnimation animation = walker.animation;
                    if (animation.frameIndex > 0) {
                        animation.progress -= animation.speed;
                        animation.frameIndex--;
                    }
                }
                break;
        }
    }

    @Override
    public AnimatedSprite getSprite() {
        return sprite;
    }

    @Override
    public int getType() {
        return 1;
    }

}
