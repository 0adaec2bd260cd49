package app.cache.view;

import android.content.Context;

import app.ads.Assets;
import app.ads.GameSetup;
import app.ads.GameState;
import app.audio.Sound;
import app.audio.SoundManager;
import app.cache.task.BaseGameScreen;
import app.files.AssetFile;
import app.files.FileLocations;
import app.files.FileType;
import app.graphics.AnimatedSprite;
import app.graphics.FrameAnimation;

/**
 * Item placed by the zones or left by a destroyed enemy (types 1210-1223). The hero takes it on
 * contact for the reward of its type. Built with move set it bobs; event 100 destroys it.
 */
public class Pickup extends Sprite {

    // Reward by (type - 1210) % 4, numbered as CoinSprite's kinds (0 coin, 1 light: 2 points, 2
    // star: 10 points) plus 3 for a life. The most placed types (1213, 1217) are coins.
    public static final int[] REWARDS = {1, 2, 3, 0};

    // One sound per reward, shared by every pickup
    public static final String[] SOUND_FILES = {"sounds/coin_def.mp3", "sounds/coin_light.mp3", "sounds/coin_star.mp3", "sounds/get_life.mp3"};
    public static final Sound[] sounds = new Sound[SOUND_FILES.length];

    // Zone type, also the art id
    public final int type;

    public final int reward;

    public final boolean move;

    public final Context context;

    public final GameSetup.Settings settings;

    public FrameAnimation.Walker walker;

    public Pickup(int type, GameSetup setup, Context context, BaseGameScreen screen, SoundManager soundPool, int x, int y, boolean move) {
        this.type = type;
        this.reward = REWARDS[(type - 1210) % 4];
        this.move = move;
        this.context = context;
        this.settings = GameSetup.settings;
        this.parent = screen;
        lastX = startX = x;
        lastY = startY = y;
        solid = false;
        if (!soundPool.isLoaded(sounds[reward])) {
            sounds[reward] = soundPool.load(new AssetFile(FileLocations.shared.assets, SOUND_FILES[reward], FileType.Internal));
        }
    }

    /**
     * Loads the art of the type and sends event 1; called before the pickup is added.
     */
    public void activate() {
        setSprite(Assets.loadAnimated(context, type));
        if (move) {
            // The up-and-down path of the light coins
            walker = new FrameAnimation(CoinSprite.VERTICAL_OFFSETS, 0.5f, true).new Walker(this);
        }
        onEvent(1L, null);
    }

    public void init() {
        activate();
    }

    public void initSprite() {
        activate();
    }

    @Override
    public void onEvent(long eventId, Object data) {
        // Until event 1 puts it on layer 1 every other event is ignored; layer -1 retires it.
        if (!active || layer != 1 && eventId != 1) {
            return;
        }
        switch ((int) eventId) {
            case 1:
                layer = 1;
                moveTo(startX, startY);
                break;
            case 0:
                if (walker != null) {
                    walker.advance();
                }
                sprite.nextFrame();
                break;
            case -1:
                if (data instanceof Hero) {
                    if (settings.soundOn) {
                        sounds[reward].play();
                    }
                    // The run's copy of the state, as the coins and bonus boxes use
                    GameState state = ((BaseGameScreen) parent).progress;
                    if (reward == 0) {
                        state.coins++;
                    } else if (reward == 1) {
                        state.level += 2;
                    } else if (reward == 2) {
                        state.level += 10;
                    } else {
                        state.lives++;
                    }
                    layer = -1;
                }
                break;
            case 100:
                layer = -1;
                break;
        }
    }

    @Override
    public AnimatedSprite getSprite() {
        return sprite;
    }

    @Override
    public int getType() {
        return type;
    }

}
