/*
 * A hazard sprite that does nothing until activate loads its art and sends event 1. After that,
 * onEvent drives it: event 0 each frame steps the walker and the animation unless the enemy is
 * frozen, 101 freezes it, and 100 plays the shared die sound and retires it. isSafe and isRetired
 * report those two states to whatever checks for collisions.
 */
package app.cache.view;

import android.content.Context;

import app.ads.Assets;
import app.ads.GameSetup;
import app.audio.Sound;
import app.audio.SoundManager;
import app.cache.task.BaseGameScreen;
import app.files.AssetFile;
import app.files.FileLocations;
import app.files.FileType;
import app.graphics.AnimatedSprite;
import app.graphics.FrameAnimation;

/**
 * Hazard placed by the zones (types 110-119 and 1110-1117): the hero dies touching it unless it is
 * frozen. Built with move set it patrols; event 101 (the frozen coin, sent to every Breakable)
 * freezes it and event 100 (the spark, the light coin) destroys it.
 */
public class Enemy extends Sprite implements Breakable {

    // Shared by every enemy and boss
    public static Sound dieSound;

    // Zone type, also the art id
    public final int type;

    // Patrols when set
    public final boolean move;

    public final Context context;

    public final GameSetup.Settings settings;

    /**
     * Null for enemies built without move, so step leaves them in place.
     */
    public FrameAnimation.Walker walker;

    public boolean frozen;

    public Enemy(int type, GameSetup setup, Context context, BaseGameScreen screen, SoundManager soundPool, int x, int y, boolean move) {
        this.type = type;
        this.move = move;
        this.context = context;
        this.settings = GameSetup.settings;
        this.parent = screen;
        // The start position is kept so that event 1 can always put the enemy back there.
        lastX = startX = x;
        lastY = startY = y;
        solid = false;
        // dieSound is static: the first enemy loads it into the pool, and later enemies reuse it
        // while the pool still reports it loaded.
        if (!soundPool.isLoaded(dieSound)) {
            dieSound = soundPool.load(new AssetFile(FileLocations.shared.assets, "sounds/enemy_die.wav", FileType.Internal));
        }
    }

    /**
     * Loads the art of the type and sends event 1, as the screen's create methods do for the other
     * sprites. The zones call it before adding the enemy.
     */
    public void activate() {
        // The offsets set next are relative to the loaded frame; a 64 by 64 frame gives insets of
        // 16 and a 32 by 32 hurting area.
        setSprite(Assets.loadAnimated(context, type));
        // Only the middle half of the frame hurts (frame width is kept in height)
        sprite.setOffset(sprite.height / 4, sprite.width / 4, sprite.height / 2, sprite.width / 2);
        if (move) {
            // Walks 22 steps left and 22 back, the path WarningSprite pushes the hero along
            walker = new FrameAnimation(WarningSprite.frameOffsets, 0.4f, true).new Walker(this);
        }
        // Event 1 is the only one the gate in onEvent lets through before layer is 1, so without
        // this call every later event is dropped.
        onEvent(1L, null);
    }

    public void init() {
        // Both init and initSprite just run activate, so each call reloads the art and builds a
        // new walker.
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
                // Event 1 passes the gate even at layer -1, so it also brings a retired enemy back
                // to its start position.
                layer = 1;
                moveTo(startX, startY);
                break;
            case 0:
                // A frozen enemy neither moves nor animates
                if (!frozen) {
                    step();
                    sprite.nextFrame();
                }
                break;
            case 100:
                if (settings.soundOn) {
                    dieSound.play();
                }
                // From here isRetired is true, and every event except 1 is dropped.
                layer = -1;
                break;
            case 101:
                frozen = true;
                break;
        }
    }

    /**
     * One frame of movement; mirrored while walking right, as the hero is.
     */
    public void step() {
        if (walker != null) {
            walker.advance();
            sprite.dirFlag = walker.getAngle() == 180 ? 4 : -1;
        }
    }

    @Override
    public boolean isRetired() {
        // A retired enemy harms no one
        return layer == -1;
    }

    @Override
    public boolean isSafe() {
        return frozen;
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
