/*
 * Represents a kind-driven bonus actor whose behaviour is selected by `kind`. Kind 0 follows a
 * walker and shrinks when grabbed, kinds 1–6 are captured on contact and grant a random reward,
 * and kinds 7–12 score once when touched by the hero. The `onEvent` method is the only entry
 * point. Event 1 (re)places the actor and arms it by setting layer 1, event 0 advances sound,
 * motion and animation, and event -1 receives another `Sprite` in `data` and reacts to it. Reward
 * results are written into the shared `GameState`.
 */
package app.cache.view;

import android.content.Context;

import app.ads.AdHost;
import app.ads.AdManager;
import app.ads.GameSetup;
import app.ads.GameState;
import app.cache.task.BaseGameScreen;
import app.graphics.AnimatedSprite;
import app.graphics.FrameAnimation;
import app.graphics.MatrixScaler;
import app.audio.Sound;
import app.audio.SoundManager;
import app.files.AssetFile;
import app.files.FileLocations;
import app.files.FileType;

import java.util.Arrays;
import java.util.Random;

/**
 * Sprite бонусного объекта, взаимодействующего с игроком.
 */
public class ActorSprite extends Sprite {

    // Звуки
    public static Sound soundFlyBoard;
    public static Sound soundFlyLife;
    public static Sound soundGetBox;
    public static Sound soundGetLife;
    public static Sound soundGetBoard;

    // Первый спрайт
    public AnimatedSprite firstSprite;

    // Второй спрайт
    public AnimatedSprite secondSprite;

    // Управление размером
    public final MatrixScaler scaler = new MatrixScaler();

    // Управление движением
    public FrameAnimation.Walker walker;

    public static final int[] LANES = {
            0, 0, 0, 0,
            1, 1, 1, 1,
            2, 2, 2, 2,
            3, 3, 3, 3
    };

    // Массив координатных сдвигов
    public static final int[][] OFFSETS = {
            {4, -2}, {4, -2}, {4, 2}, {4, 2},
            {4, -2}, {4, -2}, {4, 2}, {4, 2},
            {-2, 2}, {-2, -2}, {-4, -2}, {-4, -2},
            {-4, 2}, {-4, 2}, {-4, -2}, {-4, -2},
            {-4, 2}, {-4, 2}, {2, 2}, {2, -2}
    };

    public static final int[][] NO_OFFSET = {
            {0, 0},
    };

    // Координата Х в момент начала хвата
    public float anchorX;

    // Координата Y в момент начала хвата
    public float anchorY;

    public float dragX;

    public float dragY;

    // Платформа захвачена
    public boolean attached;

    // Тип объекта
    public final int kind;

    // Время последнего звука
    public long lastIdleTime;

    // Фоновый звук
    public Sound idleSound;

    // Звук столкновения
    public Sound jumpSound;

    // Настройки
    public final GameSetup.Settings settings;

    // Состояние
    public final GameState state;

    // Контекст
    public final Context context;

    // Показ рекламы
    public final AdHost adHost;

    /**
     * Sounds are static and shared by every instance, so each one is loaded only when the pool
     * does not already report it loaded. `idleSound`, `jumpSound`, `walker` and `secondSprite` are
     * not set here and must be assigned before the events that use them.
     */
    public ActorSprite(int kind, GameSetup setup, GameState state, Context context, BaseGameScreen parentScreen, SoundManager soundPool, int x, int y) {
        this.context = context;
        this.settings = GameSetup.settings;
        this.adHost = setup.uiController;
        this.state = state;
        this.parent = parentScreen;
        lastX = startX = x;
        lastY = startY = y;
        this.kind = kind;
        if (!soundPool.isLoaded(soundGetBox)) {
            soundGetBox = soundPool.load(new AssetFile(FileLocations.shared.assets, "sounds/get_box.wav", FileType.Internal));
        }
        if (!soundPool.isLoaded(soundGetBoard)) {
            soundGetBoard = soundPool.load(new AssetFile(FileLocations.shared.assets, "sounds/get_board.wav", FileType.Internal));
        }
        if (!soundPool.isLoaded(soundGetLife)) {
            soundGetLife = soundPool.load(new AssetFile(FileLocations.shared.assets, "sounds/get_life.mp3", FileType.Internal));
        }
        if (!soundPool.isLoaded(soundFlyLife)) {
            soundFlyLife = soundPool.load(new AssetFile(FileLocations.shared.assets, "sounds/fly_life.mp3", FileType.Internal));
        }
        if (!soundPool.isLoaded(soundFlyBoard)) {
            soundFlyBoard = soundPool.load(new AssetFile(FileLocations.shared.assets, "sounds/fly_board.mp3", FileType.Internal));
        }
        // Настроить уменьшение размера
        scaler.configure(1.0f, 0.1f, 0.02f);
    }

    @Override
    public void clear() {
        firstSprite = null;
        sprite = null;
    }

    @Override
    public void onEvent(long eventId, Object data) {
        // `&&` binds tighter than `||`, so inactive actors ignore everything. An actor whose layer
        // is not 1 reacts only to event 1, which sets layer 1; setting layer -1 elsewhere
        // therefore silences the actor until the next event 1.
        if (!active || layer != 1 && eventId != 1) {
            return;
        }
        Random random = new Random();
        switch ((int) eventId) {
            // This moves the actor back to its start position and restarts the 10-second sound
            // timer, so no idle sound plays right after a reset.
            case 1:
                layer = 1;
                moveTo(startX, startY);
                lastIdleTime = System.currentTimeMillis();
                break;
            case 0:
                // Воспроизведение звука во время перемещения
                if (kind == 0 || isMovingState()) {
                    // A sound gets a chance at most once per 10 seconds, and a coin flip decides
                    // whether it actually plays. The timestamp is reset even when the flip fails,
                    // so the next chance comes another 10 seconds later.
                    boolean shouldPlay = settings.soundOn && System.currentTimeMillis() - lastIdleTime > 10000;
                    if (shouldPlay) {
                        if (random.nextBoolean()) {
                            if (kind == 0) {
                                idleSound.play();
                            }
                            // Kind 0 is never a moving kind, so at most one of these two `play`
                            // calls fires per chance. Moving kinds play only while `group` is
                            // positive, which means they stay silent after scoring has set `group`
                            // to 0.
                            if (isMovingState() && group > 0) {
                                idleSound.play();
                            }
                        }
                        lastIdleTime = System.currentTimeMillis();
                    }
                }
                if (kind == 0) {
                    if (attached) {
                        // When the scaler reports `bounced`, the grabbed actor disappears via
                        // layer -1, adds one life and drops its transform matrix.
                        if (scaler.bounced) {
                            layer = -1;
                            state.lives++;
                            sprite.matrix = null;
                        } else {
                            float scale = scaler.scale;
                            // This keeps the shrinking sprite pinned to the grab anchor. For
                            // example, with `dragX` 100 and scale 0.5, `posX` = 100 - 50 +
                            // `anchorX` = 50 + `anchorX`. The cast truncates the scaled part.
                            sprite.posX = dragX - (int) (dragX * scale) + anchorX;
                            sprite.posY = dragY - (int) (dragY * scale) + anchorY;
                            sprite.matrix = scaler.centeredMatrix(anchorX, anchorY, 0, 0);
                        }
                    } else {
                        walker.advance();
                    }
                }
                // A group of -1 lets the animation run and reports whether it finished. Any other
                // group value pins the displayed frame to that index.
                if (group == -1) {
                    boolean finished = sprite.nextFrame();
                    if (isBonusState() && finished && attached) {
                        layer = -1;
                        // The reward is drawn from 0–5, where 0 is a life, 1 is +100 level and 2–5
                        // go to the ad branch. Load stage 4 narrows the draw to 0 or 1, and stages
                        // 2 or 3 force 2, so the reward always goes to the ad branch when the
                        // stage is 2 or 3.
                        int reward = random.nextInt(6);
                        if (AdManager.loadStage.get() == 4) {
                            reward = random.nextBoolean() ? 0 : 1;
                        }
                        if (AdManager.loadStage.get() == 2 || AdManager.loadStage.get() == 3) {
                            reward = 2;
                        }
                        switch (reward) {
                            case 0:
                                state.lives++;
                                break;
                            case 1:
                                state.level += 100;
                                break;
                            default:
                                // Показать рекламу
                                if (((AdManager) adHost).isBoxAdLoaded()) {
                                    BaseGameScreen screen = (BaseGameScreen) parent;
                                    screen.setPaused(true);
                                    // По завершении показа снять паузу
                                    ((AdManager) adHost).showAd(new DeferredLayoutTask(screen));
                                }
                        }
                    }
                } else {
                    sprite.frameIndex = group;
                }
                break;
            case -1:
                // Проверка состояния бонуса
                Sprite other = (Sprite) data;
                // A moving kind scores `group` times 100 on hero contact; for example, group 3
                // adds 300. Setting `group` to 0 makes the award happen only once.
                if (isMovingState() && group != 0 && other instanceof Hero) {
                    if (settings.soundOn) {
                        jumpSound.play();
                    }
                    state.level += group * 100;
                    group = 0;
                }
                // Захват при столкновении
                if (isBonusState() && !attached && !(other instanceof BoxEntity)) {
                    if (settings.soundOn) {
                        jumpSound.play();
                    }
                    if (secondSprite != null) {
                        setSprite(secondSprite);
                    }
                    // After capture the animation runs freely, and completion is then detected on
                    // event 0. The `break` skips the remaining checks, so one contact only
                    // captures the actor.
                    group = -1;
                    move(-24f * GameSetup.uiScale, -10f * GameSetup.uiScale);
                    attached = true;
                    break;
                }
                // Захват персонажем
                if (kind == 0 && other instanceof Hero && !attached) {
                    if (settings.soundOn) {
                        jumpSound.play();
                    }
                    // The grab point is recorded so that the shrink on event 0 can stay anchored
                    // to it.
                    attached = true;
                    anchorX = x;
                    anchorY = y;
                    break;
                }
                // Столкновение с твердым объектом: шаг анимации назад
                if (kind == 0 && !(other instanceof Hero) && other.solid) {
                    FrameAnimation animation = walker.animation;
                    // Contact with a solid non-hero undoes one walker step, which removes one
                    // speed's worth of progress and one frame index. At frame 0 nothing is undone.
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

    /**
     * Expects at least four offset values. Each one is multiplied by `uiScale` and truncated; for
     * example, 10 at scale 1.5 becomes 15.
     */
    public final void applyScale(AnimatedSprite sprite, int... offset) {
        final float uiScale = GameSetup.uiScale;
        sprite.setOffset((int) (offset[0] * uiScale), (int) (offset[1] * uiScale),
                (int) (offset[2] * uiScale), (int) (offset[3] * uiScale));
    }

    @Override
    public int getType() {
        return 2;
    }

    /**
     * Kinds 7–12 are the moving kinds, kinds 1–6 are the bonus kinds, and kind 0 belongs to
     * neither set and is handled by explicit `kind == 0` checks.
     */
    public final boolean isMovingState() {
        return Arrays.asList(7,8,9,10,11,12).contains(kind);
    }

    public final boolean isBonusState() {
        return Arrays.asList(1,2,3,4,5,6).contains(kind);
    }

}
