/*
 * Builds and runs one tall vertical stage on top of BaseGameScreen. The constructor sizes the
 * level and creates its music, falling back to a silent player if loading fails. init() loads this
 * screen's sprites, sets up the collision grid and hero, fills separate local lists of enemies,
 * pickups, decor, solids, background tiles and platforms, and then hands those lists to the room
 * in a fixed order. update() uses the state value to start music, set up the background renderer
 * or move clouds. drawBackground() paints the nine-patch painter from initLevel() and then the
 * clipped, half-transparent clouds. clear() drops the sprites and stops the music.
 */
package app.game.screen.zone;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;
import android.util.Log;

import com.belritix.sky.R;

import app.helper.ValueHelpers;
import app.ads.Assets;
import app.ads.GameSetup;
import app.graphics.BitmapSprite;
import app.graphics.MultiRectSprite;
import app.graphics.NinePatchSprite;
import app.graphics.Painter;
import app.game.core.engine.Engine;
import app.audio.MusicPlayer;
import app.audio.SilentMusic;
import app.audio.SoundManager;
import app.files.AssetFile;
import app.files.FileLocations;
import app.files.FileType;
import app.game.room.BaseRoom;
import app.game.room.CollisionGrid;
import app.game.room.ShortSpriteField;
import app.game.room.SpriteField;
import app.cache.view.AirBoxSprite;
import app.cache.view.Boss;
import app.cache.view.BoxEntity;
import app.cache.view.Enemy;
import app.cache.view.Hero;
import app.cache.view.Pickup;
import app.cache.view.Sprite;
import app.cache.view.WarningSprite;
import app.cache.task.BaseGameScreen;

import app.achievements.Achievements;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Builds a tall vertical level nine edge tiles high. It keeps its own sprites, music and
 * background renderer, which are loaded in init() and dropped in clear().
 */
public class Zone5Screen extends BaseGameScreen {

    /**
     * Slots 0 and 1 are loaded in init() at scales 1 and 0.5, and slots 2 and 3 are built from
     * them with an argument of 4. update() passes the array's length to the background renderer's
     * setup, so clear() replaces the array with one of the same length instead of shrinking it.
     */
    public BitmapSprite[] clouds = new BitmapSprite[4];
    public BitmapSprite groundBoxSprite, edgeSprite, cloudSprite;
    /**
     * The field is final, so clear() empties it with Arrays.fill rather than reassigning it.
     * init() refills all five slots.
     */
    public final BitmapSprite[] backgroundLayers = new BitmapSprite[5];
    /**
     * Loaded in init() and set to null in clear(). They are only used as sprites for platforms and
     * warning platforms, so a new init() must run before any of them is read again.
     */
    public BitmapSprite blockTypeA, blockTypeB, blockTypeC, blockTypeD, blockTypeE, blockTypeF, blockTypeG, blockTypeH, blockTypeI;
    /**
     * Both constructor paths assign this field, either to real music or to SilentMusic. That is
     * why playStageMusic(), completeStage(), gameOver() and clear() call it without a null check.
     */
    public MusicPlayer music;
    /**
     * Set by createPlayer in init() before any spawnEnemy or spawnPlatform call, because the boss
     * cases and WarningSprite receive this reference.
     */
    public Hero hero;
    /**
     * Chosen in init(). update() and drawBackground() dereference it, so calling them before
     * init() would throw a NullPointerException.
     */
    public SpriteField backgroundRenderer;

    public Zone5Screen(GameSetup gameContext, Activity context, SoundManager soundLoader, int width, int height) {
        super(context, gameContext, soundLoader, width, height);
        // Level width comes from the ground box sprite. Height is nine stacked edge tiles, which
        // the nine-step loops in init() fill exactly.
        var ground = Assets.loadSprite(this.context, 0.5f, R.raw.ground_box_055);
        // These sprites are loaded here only to measure the level. init() loads the same resources
        // again into the fields.
        var edge = Assets.loadAtlas(this.context, 2023);
        // Example: with an edge tile 120 high, the level is 1080 high, and the i = 1..9 loops in
        // init() place edge tiles from y 960 up to y 0.
        this.width = ground.getWidth();
        this.height = edge.getHeight() * 9;
        // If creating the music throws for any reason, a warning is logged and SilentMusic takes
        // its place, so construction still succeeds.
        try {
            this.music = soundLoader.createMusic(new AssetFile(FileLocations.shared.assets, "sounds/background_music5.mp3", FileType.Internal));
        } catch (Exception ignored) {
            Log.w("Zone5Screen.music", ignored);
            this.music = new SilentMusic();
        }
    }

    @Override
    public AirBoxSprite addPlatform(List<Sprite> table, int id, int leftX, int bottomY, BitmapSprite sp, int... params) {
        AirBoxSprite obj;
        // Example: an id 27 call at leftX 200 creates the object at 200 + scale(6), with bottomY
        // unchanged.
        if (id == 27) {
            obj = new AirBoxSprite(this.gameContext, this.soundLoader, id, leftX+scale(6), bottomY, sp);
            obj.sprite.cropRightBottom(scale(8), 0, scale(8), scale(0));
            table.add(obj);
        } else {
            obj = super.addPlatform(table, id, leftX, bottomY, sp, params);
            // This crop runs after super.addPlatform, so it changes the sprite of an object that
            // is already in the list.
            if (id == 10) {
                obj.sprite.cropLeftTop(scale(16), 0,-scale(4), 0);
            }
        }
        return obj;
    }

    /**
     * Does nothing when music is switched off in settings. Otherwise the music loops at volume
     * 0.7.
     */
    @Override public void playStageMusic() {
        if (this.gameContext.settingsStore.musicOn) {
            this.music.setLooping(true);
            this.music.setVolume(0.7f);
            this.music.play();
        }
    }

    /**
     * Maps an id to an actor type and offsets its position by scaled amounts. Ids 1113, 1114, 118
     * and 112 become Enemy, and 112 is the only one with the last flag false. Ids 1213, 1217 and
     * 1222 become Pickup at the exact x and y. Ids 3329 and 3330 become Boss. Each actor is
     * activated before it is added. An unknown id throws before enemies.add, so the list is left
     * unchanged.
     */
    public final void spawnEnemy(List<Sprite> enemies, int id, int x, int y) {
        Sprite enemy;
        switch (id){
            case 1113,
                    1114 -> {
                enemy = new Enemy(id, this.gameContext, this.context, this, this.soundLoader, x, y - scale(48), true);
                ((Enemy)enemy).activate();
            }
            // Example: a call with (x, y) places this enemy at (x + scale(16), y - scale(32)).
            case 118 -> {
                enemy = new Enemy(id, this.gameContext, this.context, this, this.soundLoader, x + scale(16), y - scale(32), true);
                ((Enemy)enemy).activate();
            }
            // This case moves the actor down by scale(48), while most other cases move it up.
            case 112 -> {
                enemy = new Enemy(id, this.gameContext, this.context, this, this.soundLoader, x + scale(14), y + scale(48), false);
                ((Enemy)enemy).activate();
            }
            case 1213,
                    1217,
                    1222 -> {
                enemy = new Pickup(id, this.gameContext, this.context, this, this.soundLoader, x, y, true);
                ((Pickup)enemy).activate();
            }
            case 3329 -> {
                // Boss takes the hero, so the hero must exist first. init() calls createPlayer
                // before the first spawnEnemy call.
                enemy = new Boss(id, this.hero, this.gameContext, this.context, this, this.soundLoader, x + scale(16), y - scale(48), true);
                ((Boss)enemy).activate();
            }
            case 3330 -> {
                enemy = new Boss(id, this.hero, this.gameContext, this.context, this, this.soundLoader, x + scale(24), y - scale(50), true);
                ((Boss)enemy).activate();
            }
            default -> throw new RuntimeException("Unknown enemy");
        }
        enemies.add(enemy);
    }

    /**
     * Creates a WarningSprite that holds the hero and this screen, crops its sprite on the right
     * and bottom, and appends it to the given list. It is returned so the caller can adjust it
     * further.
     */
    public final WarningSprite spawnPlatform(List<Sprite> water, int id, int x, int y, BitmapSprite sprite) {
        WarningSprite sp = new WarningSprite(this.context, this.hero, this, this.gameContext, this.soundLoader, id, x, y, sprite);
        sp.sprite.cropRightBottom(scale(11), 0, scale(5), scale(8));
        water.add(sp);
        return sp;
    }

    /**
     * The painter is skipped while it is null, which is the case after releaseLevel() and before
     * initLevel().
     */
    @Override public void drawBackground(Painter p) {
        if (this.painter != null) {
            this.painter.render(p);
        }
        // save() and the matching restore() keep the clip below from affecting anything drawn
        // after the background.
        Canvas canvas = p.canvas;
        canvas.save();
        // Clips to the view inset by the frame on every side. For example, a 800x480 view with a
        // 16 frame gives (16,16)-(784,464).
        canvas.clipRect(viewport.frameWidth, viewport.frameHeight,
                viewport.viewWidth-viewport.frameWidth, viewport.viewHeight-viewport.frameHeight);
        // Alpha 125 out of 255 draws the clouds at about half opacity. A new Paint is created on
        // every draw call.
        var paint = new Paint();
        paint.setAlpha(125);
        this.backgroundRenderer.draw(p, paint, this.clouds);
        canvas.restore();
    }

    /**
     * After this, drawBackground() skips the painter until initLevel() sets it again.
     */
    @Override public void releaseLevel() {
        this.painter = null;
    }

    /**
     * Music is stopped before the base completion runs. The achievement cast and lookup sit inside
     * the try, so any exception they raise is only logged and does not stop the stage from
     * completing.
     */
    @Override public void completeStage() {
        this.music.stop();
        super.completeStage();
        // Unlock achievement
        try {
            Achievements.unlock((Activity) this.context, this.context.getString(R.string.stalk_level_hero));
        } catch (Exception ignored) {
            Log.w("Achievement", ignored);
        }
    }

    /**
     * Music is stopped first, then the base game-over logic runs.
     */
    @Override public void gameOver() {
        this.music.stop();
        super.gameOver();
    }

    /**
     * Adds a static BoxEntity at x, y and returns it. init() uses it to place the background
     * tiles.
     */
    public final BoxEntity addTile(List<Sprite> sprites, BitmapSprite sprite, int x, int y) {
        // The tile is both added to the list and returned, so callers can use the result or ignore
        // it.
        var obj = new BoxEntity(x, y, sprite);
        sprites.add(obj);
        return obj;
    }

    @Override
    public BaseRoom init() {
        // The base init runs first, before any of this screen's sprites and objects are set up.
        super.init();
        // A frame time under 30 selects SpriteField, and anything else selects ShortSpriteField.
        // The same threshold decides in the code below how many background layers are placed.
        this.backgroundRenderer = Engine.frameTime < 30L? new SpriteField() : new ShortSpriteField();
        this.clouds[0] = Assets.loadSprite(this.context, 1f, R.raw.cloud_01);
        this.clouds[1] = Assets.loadSprite(this.context, 0.5f, R.raw.cloud_01);
        // Clouds 2 and 3 are built from the already-loaded clouds 0 and 1, so those must be loaded
        // first.
        this.clouds[2] = new BitmapSprite(this.clouds[0], 4);
        this.clouds[3] = new BitmapSprite(this.clouds[1], 4);
        // These are reloaded on every init() because clear() sets them to null.
        this.groundBoxSprite = Assets.loadSprite(this.context, 0.5f, R.raw.ground_box_055);
        this.edgeSprite = Assets.loadAtlas(this.context, 2023);
        this.cloudSprite = Assets.loadAtlas(this.context, 2024);

        // Each layer is a MultiRectSprite made of one loaded image plus a list of rectangles given
        // from top to bottom, with the last one ending at y 800.
        this.backgroundLayers[0] = new MultiRectSprite(Arrays.asList(
            new Rect(32, 0, 143, 64),
            new Rect(32, 64, 112, 128),
            new Rect(48, 128, 143, 192),
            new Rect(64, 192, 143, 224),
            new Rect(48, 224, 128, 256),
            new Rect(48, 256, 96, 320),
            new Rect(0, 320, 96, 384),
            new Rect(16, 384, 96, 480),
            new Rect(0, 480, 80, 592),
            new Rect(32, 592, 112, 688),
            new Rect(32, 688, 143, 800)
        ), Assets.loadSprite(this.context, 1f, R.raw.bgr521));
        this.backgroundLayers[1] = new MultiRectSprite(Arrays.asList(
            new Rect(0, 0, 96, 160),
            new Rect(16, 160, 96, 208),
            new Rect(48, 208, 128, 272),
            new Rect(48, 272, 96, 304),
            new Rect(16, 304, 80, 368),
            new Rect(0, 368, 80, 448),
            new Rect(0, 448, 48, 512),
            new Rect(0, 512, 96, 560),
            new Rect(32, 560, 96, 608),
            new Rect(48, 608, 136, 656),
            new Rect(64, 656, 96, 688),
            new Rect(32, 688, 136, 736),
            new Rect(0, 736, 80, 800)
        ), Assets.loadSprite(this.context, 1f, R.raw.bgr531));
        this.backgroundLayers[2] = new MultiRectSprite(Arrays.asList(
            new Rect(0, 0, 80, 96),
            new Rect(16, 96, 112, 160),
            new Rect(64, 160, 144, 224),
            new Rect(48, 224, 144, 320),
            new Rect(80, 320, 176, 360),
            new Rect(80, 360, 160, 480),
            new Rect(80, 480, 181, 544),
            new Rect(144, 544, 181, 592),
            new Rect(32, 592, 181, 688),
            new Rect(0, 688, 181, 736),
            new Rect(16, 736, 80, 800)
        ), Assets.loadSprite(this.context, 1f, R.raw.bgr522));
        this.backgroundLayers[3] = new MultiRectSprite(Arrays.asList(
            new Rect(112, 0, 155, 96),
            new Rect(80, 96, 155, 144),
            new Rect(48, 144, 128, 172),
            new Rect(16, 172, 144, 224),
            new Rect(0, 224, 48, 384),
            new Rect(64, 352, 144, 392),
            new Rect(0, 384, 80, 496),
            new Rect(32, 496, 64, 528),
            new Rect(32, 528, 155, 608),
            new Rect(80, 608, 155, 800)
        ), Assets.loadSprite(this.context, 1f, R.raw.bgr532));
        this.backgroundLayers[4] = new MultiRectSprite(Arrays.asList(
            new Rect(32, 0, 160, 80),
            new Rect(0, 80, 176, 128),
            new Rect(16, 128, 144, 192),
            new Rect(48, 192, 208, 272),
            new Rect(48, 272, 176, 352),
            new Rect(0, 352, 144, 432),
            new Rect(32, 432, 225, 496),
            new Rect(64, 496, 192, 576),
            new Rect(64, 576, 225, 656),
            new Rect(32, 656, 176, 800)
        ), Assets.loadSprite(this.context, 1f, R.raw.bgr540));

        this.blockTypeA = Assets.loadSprite(this.context, 1f, R.raw.block_05_01);
        this.blockTypeB = Assets.loadSprite(this.context, 1f, R.raw.block_05_02);
        this.blockTypeC = Assets.loadSprite(this.context, 1f, R.raw.block_05_61b);
        Assets.loadSprite(this.context, 1f, R.raw.block_05_62b);
        this.blockTypeD = Assets.loadSprite(this.context, 1f, R.raw.block_05_11i);
        this.blockTypeE = Assets.loadSprite(this.context, 1f, R.raw.block_05_12i);
        Assets.loadSprite(this.context, 1f, R.raw.block_05_31);
        this.blockTypeF = Assets.loadSprite(this.context, 1f, R.raw.block_05_32);
        this.blockTypeG = Assets.loadSprite(this.context, 1f, R.raw.block_05_41v);
        Assets.loadSprite(this.context, 1f, R.raw.block_05_42v);
        this.blockTypeH = Assets.loadSprite(this.context, 1f, R.raw.block_05_21m);
        this.blockTypeI = Assets.loadSprite(this.context, 1f, R.raw.block_05_22m);

        // Uses the width and height fixed in the constructor. It runs before any object is created
        // so later additions find the grid ready.
        CollisionGrid.init(this.width, this.height, (int)this.cellSize, (int)stepSize, 16);
        // Clears the room's lists before this stage's objects are added to them.
        resetLists();
        // The x is width/2/2 in integer division, so a level 1000 wide puts the hero at x 250. The
        // y is row 3 through snapY.
        this.hero = createPlayer(this.width / 2 / 2, snapY(3));

        // Actors are collected here but only added to the room at the end.
        List<Sprite> enemies = new ArrayList<Sprite>();
        // Rows run from 142 down to 1. snapY turns a row into a y value. snapCenterX and snapWidth
        // turn a column into an x value, and each call site picks one of the two.
        spawnEnemy(enemies, 1113, snapCenterX(6f), snapY(142));
        spawnEnemy(enemies, 112, snapCenterX(5f), snapY(140));
        spawnEnemy(enemies, 112, snapCenterX(5f), snapY(134));
        spawnEnemy(enemies, 1217, snapWidth(5f), snapY(129));
        spawnEnemy(enemies, 1222, snapWidth(10f), snapY(124));
        spawnEnemy(enemies, 3329, snapWidth(4f), snapY(116));
        spawnEnemy(enemies, 1114, snapCenterX(9f), snapY(109));
        spawnEnemy(enemies, 1222, snapWidth(9f), snapY(103));
        spawnEnemy(enemies, 1222, snapWidth(11f), snapY(100));
        spawnEnemy(enemies, 1217, snapWidth(8f), snapY(93));
        spawnEnemy(enemies, 112, snapCenterX(9f), snapY(88));
        spawnEnemy(enemies, 118, snapWidth(5f), snapY(84));
        spawnEnemy(enemies, 112, snapCenterX(2f), snapY(84));
        spawnEnemy(enemies, 1217, snapWidth(9f), snapY(76));
        spawnEnemy(enemies, 1213, snapWidth(8f), snapY(65));
        spawnEnemy(enemies, 1213, snapWidth(8f), snapY(62));
        spawnEnemy(enemies, 1113, snapCenterX(9f), snapY(58));
        spawnEnemy(enemies, 1213, snapWidth(8f), snapY(58));
        spawnEnemy(enemies, 1213, snapWidth(8f), snapY(54));
        spawnEnemy(enemies, 112, snapWidth(10f), snapY(52));
        spawnEnemy(enemies, 112, snapWidth(2f), snapY(52));
        spawnEnemy(enemies, 112, snapWidth(6f), snapY(48));
        spawnEnemy(enemies, 1213, snapWidth(7f), snapY(40));
        spawnEnemy(enemies, 3330, snapWidth(6f), snapY(32));
        spawnEnemy(enemies, 112, snapWidth(4f), snapY(28));
        spawnEnemy(enemies, 1213, snapWidth(5f), snapY(19));
        spawnEnemy(enemies, 112, snapWidth(10f), snapY(11));
        spawnEnemy(enemies, 1222, snapWidth(6f), snapY(9));
        spawnEnemy(enemies, 3329, snapWidth(7f), snapY(1));

        // Items go through createEnemy.
        List<Sprite> pickups = new ArrayList<Sprite>();
        // createEnemy returns the object, which is then added to the local pickups list. Only
        // kinds 0, 5 and 11 appear here.
        pickups.add(createEnemy(11, snapCenterX(10f), snapY(136)));
        pickups.add(createEnemy(0, snapCenterX(7f), snapY(137)));
        pickups.add(createEnemy(5, snapWidth(7f), snapY(123)));
        pickups.add(createEnemy(11, snapCenterX(9f), snapY(120)));
        pickups.add(createEnemy(0, snapCenterX(7f), snapY(95)));
        pickups.add(createEnemy(5, snapCenterX(10f), snapY(65)));
        pickups.add(createEnemy(11, snapWidth(3f), snapY(68)));
        pickups.add(createEnemy(0, snapCenterX(5f), snapY(52)));
        pickups.add(createEnemy(11, snapWidth(2f), snapY(32)));
        pickups.add(createEnemy(5, snapCenterX(10f), snapY(28)));
        pickups.add(createEnemy(11, snapWidth(4f), snapY(7)));
        pickups.add(createEnemy(0, snapWidth(3f), snapY(17)));

        // The trap added below goes into the decor list too.
        ArrayList<Sprite> decor = new ArrayList<Sprite>();
        // Arguments are this screen, a row, a variant number, an x and the decor list. The helper
        // receives this screen so it can call spriteAt(row).
        ValueHelpers.addZone5Trap(this, 147, 2, snapWidth(7f), decor);
        ValueHelpers.addZone5Trap(this, 143, 0, snapCenterX(10f), decor);
        ValueHelpers.addZone5Trap(this, 144, 3, snapCenterX(3f), decor);
        ValueHelpers.addZone5Trap(this, 133, 2, snapWidth(3f), decor);
        ValueHelpers.addZone5Trap(this, 123, 2, snapWidth(2f), decor);
        ValueHelpers.addZone5Trap(this, 111, 1, snapWidth(11f), decor);
        ValueHelpers.addZone5Trap(this, 105, 2, snapWidth(2f), decor);
        ValueHelpers.addZone5Trap(this, 111, 2, snapWidth(7f), decor);
        ValueHelpers.addZone5Trap(this, 105, 0, snapCenterX(9f), decor);
        ValueHelpers.addZone5Trap(this, 89, 3, snapCenterX(2f), decor);
        ValueHelpers.addZone5Trap(this, 86, 2, snapWidth(11f), decor);
        ValueHelpers.addZone5Trap(this, 80, 2, snapWidth(2f), decor);
        ValueHelpers.addZone5Trap(this, 77, 0, snapCenterX(9f), decor);
        ValueHelpers.addZone5Trap(this, 74, 3, snapWidth(9f), decor);
        ValueHelpers.addZone5Trap(this, 70, 2, snapCenterX(10f), decor);
        ValueHelpers.addZone5Trap(this, 63, 2, snapWidth(6f), decor);
        ValueHelpers.addZone5Trap(this, 58, 3, snapWidth(6f), decor);
        ValueHelpers.addZone5Trap(this, 48, 2, snapWidth(2f), decor);
        ValueHelpers.addZone5Trap(this, 48, 2, snapWidth(11f), decor);
        ValueHelpers.addZone5Trap(this, 44, 0, snapCenterX(6f), decor);
        ValueHelpers.addZone5Trap(this, 34, 2, snapWidth(11f), decor);
        ValueHelpers.addZone5Trap(this, 26, 1, snapWidth(3f), decor);
        ValueHelpers.addZone5Trap(this, 9, 0, snapWidth(3f), decor);

        // A single trap added directly with createTrap, at row 5.
        decor.add(createTrap(2, snapWidth(8f), snapY(5)));

        // Each pass adds one left column tile from edgeSprite at x 0 and one right column tile
        // from cloudSprite, placed so its right edge meets the ground box width. i runs from 1 to
        // 9, so y counts up from the bottom.
        List<Sprite> solids = new ArrayList<Sprite>();
        for (int i = 1; i <= 9; i++) {
            // Example: with i = 1 the tile sits at height - edgeHeight, and with i = 9 it sits at
            // 0 when height is nine edge tiles. The right column passes half the cloud sprite's
            // width where the left column passes 0.
            addSolid(solids, 0, this.height - this.edgeSprite.getHeight()*i, this.edgeSprite, 0, 0, scale(32));
            addSolid(solids,this.groundBoxSprite.getWidth()-this.cloudSprite.getWidth(), this.height - this.cloudSprite.getHeight()*i, this.cloudSprite, this.cloudSprite.getWidth()/2, 0, scale(32));
        }
        // The ground box is added as a solid at row 1 with no extra parameters.
        addSolid(solids, 0, snapY(1), this.groundBoxSprite);

        List<Sprite> background = new ArrayList<Sprite>();
        // Below 30 ms a frame, side layers 2 and 3 and centre layers 0 and 1 are added too. Layer 4
        // is always added.
        if (Engine.frameTime < 30) {
            // Layer 2 sits scale(24) inside the left edge tile. Layer 3 is placed so its right
            // edge touches the right column's left edge.
            for (int i = 0; i < 9; i++) {
                addTile(background, this.backgroundLayers[2], this.edgeSprite.getWidth()-scale(24), this.edgeSprite.getHeight()*i);
                addTile(background, this.backgroundLayers[3], this.width-this.cloudSprite.getWidth()-this.backgroundLayers[3].getWidth(), this.edgeSprite.getHeight()*i);
            }
            for (int i = 0; i < 9; i++) {
                // Layer 0's x comes from width/2 through two subtractWidth calls, first with layer
                // 4 and then with layer 0. Layer 1 starts exactly at width/2.
                addTile(background, this.backgroundLayers[0], ValueHelpers.subtractWidth(this.backgroundLayers[0],2, ValueHelpers.subtractWidth(this.backgroundLayers[4],2, this.width/2)), this.edgeSprite.getHeight()*i);
                addTile(background, this.backgroundLayers[1], this.width/2, this.edgeSprite.getHeight()*i);
            }
        }
        // Each of the nine rows is one edge tile high, so y goes 0, edgeHeight, and so on up to 8
        // times edgeHeight.
        for (int i = 0; i < 9; i++) {
            addTile(background, this.backgroundLayers[4], ValueHelpers.subtractWidth(this.backgroundLayers[4],2, this.width/2), this.edgeSprite.getHeight()*i);
        }

        List<Sprite> water = new ArrayList<Sprite>();
        // Both the stored start x and the repeated width - scale(128) expression give the same x
        // for the stairs below.
        var waterStartX = this.width-scale(128);
        addStair(water, 5, waterStartX, snapY(150));
        // This stair sits scale(72) left of the others on the same row.
        addStair(water, 5, waterStartX-scale(72), snapY(150));
        addStair(water, 5, this.width-scale(128), snapY(149));
        addStair(water, 5, this.width-scale(128), snapY(148));

        // These stairs go into the solids list, unlike the ones above, which go into the water
        // list.
        addStair(solids, 22, snapCenterX(8f)+scale(16), snapY(82));
        addStair(solids, 22, snapWidth(6f)+scale(16), snapY(2));
        // This stair is placed relative to the hero's current sprite: scale(8) left of its x and
        // scale(20) above its y.
        addStair(solids, 23, (int)this.hero.getCurrentSprite().getX()-scale(8), (int)this.hero.getCurrentSprite().getY()-scale(20));

        // Platforms are listed in no strict row order. Their order in the list is the order
        // addAllObjects receives them.
        addPlatform(water, 10, snapWidth(5f), snapY(144), this.blockTypeB);
        addPlatform(water, 10, snapWidth(3f), snapY(142), this.blockTypeB);
        addPlatform(water, 10, snapWidth(10f), snapY(146), this.blockTypeB);
        addPlatform(water, 10, snapWidth(8f), snapY(144), this.blockTypeB);
        addPlatform(water, 10, snapWidth(6f), snapY(142), this.blockTypeB);
        addPlatform(water, 10, snapWidth(5f), snapY(140), this.blockTypeB);
        addPlatform(water, 10, snapWidth(3f), snapY(138), this.blockTypeB);
        addPlatform(water, 10, snapCenterX(2f), snapY(136), this.blockTypeA);
        addPlatform(water, 10, snapCenterX(10f), snapY(134), this.blockTypeB);
        addPlatform(water, 10, snapCenterX(5f), snapY(134), this.blockTypeB);
        addPlatform(water, 10, snapCenterX(8f), snapY(132), this.blockTypeB);
        addPlatform(water, 10, snapCenterX(10f), snapY(130), this.blockTypeB);
        spawnPlatform(water, 2762, snapWidth(10f), snapY(128), this.blockTypeA);
        addPlatform(water, 10, snapCenterX(6f), snapY(126), this.blockTypeB);
        addPlatform(water, 10, snapCenterX(4f), snapY(124), this.blockTypeB);
        addPlatform(water, 10, snapCenterX(6f), snapY(122), this.blockTypeB);
        addPlatform(water, 10, snapWidth(3f), snapY(120), this.blockTypeB);
        addPlatform(water, 10, snapCenterX(1f), snapY(118), this.blockTypeB);
        addPlatform(water, 10, snapCenterX(9f), snapY(118), this.blockTypeA);
        // Id 27 goes through the override's own branch, so its x becomes snapCenterX(5) + scale(6)
        // and the base method is not called.
        addPlatform(water, 27, snapCenterX(5f), snapY(118), this.blockTypeG);
        addPlatform(water, 10, snapWidth(3f), snapY(116), this.blockTypeA);
        addPlatform(water, 10, snapCenterX(5f), snapY(116), this.blockTypeA);
        addPlatform(water, 10, snapWidth(10f), snapY(114), this.blockTypeA);
        addPlatform(water, 10, snapWidth(4f), snapY(113), this.blockTypeA);
        addPlatform(water, 10, snapWidth(6f), snapY(113), this.blockTypeA);
        addPlatform(water, 10, snapWidth(2f), snapY(111), this.blockTypeB);
        // Shifted half a cell left of column 9, then moved a further scale(6) right by the id 27
        // branch.
        addPlatform(water, 27, snapWidth(9f)-((int)this.cellSize/2), snapY(113), this.blockTypeG);
        addPlatform(water, 27, snapWidth(9f)-((int)this.cellSize/2), snapY(111), this.blockTypeG);
        addPlatform(water, 10, snapWidth(4f), snapY(109), this.blockTypeA);
        addPlatform(water, 10, snapCenterX(8f), snapY(109), this.blockTypeA);
        // These go through the base addPlatformById. The final number is passed as-is and no
        // BitmapSprite from this screen is involved.
        addPlatformById(water, 19, snapWidth(5f), snapY(105), 1083);
        addPlatformById(water, 19, snapWidth(3f), snapY(100), 1083);
        addPlatformById(water, 19, snapWidth(5f), snapY(96), 1083);
        addPlatformById(water, 19, snapWidth(11f), snapY(93), 1083);
        // Warning platforms in this row alternate with regular id 10 platforms.
        spawnPlatform(water, 2761, snapCenterX(10f), snapY(88), this.blockTypeF);
        addPlatform(water, 10, snapCenterX(9f), snapY(88), this.blockTypeB);
        spawnPlatform(water, 2761, snapCenterX(7f), snapY(88), this.blockTypeF);
        addPlatform(water, 10, snapCenterX(5f), snapY(88), this.blockTypeB);
        spawnPlatform(water, 2761, snapWidth(4f), snapY(88), this.blockTypeF);
        addPlatform(water, 10, snapWidth(2f), snapY(86), this.blockTypeB);
        addPlatform(water, 10, snapCenterX(10f), snapY(84), this.blockTypeB);
        spawnPlatform(water, 2761, snapCenterX(7f), snapY(84), this.blockTypeF);
        addPlatform(water, 10, snapCenterX(5f), snapY(84), this.blockTypeB);
        spawnPlatform(water, 2761, snapCenterX(4f), snapY(84), this.blockTypeF);
        addPlatform(water, 10, snapCenterX(2f), snapY(84), this.blockTypeB);
        addPlatform(water, 10, snapCenterX(8f), snapY(82), this.blockTypeA);
        addPlatform(water, 10, snapWidth(6f), snapY(80), this.blockTypeA);
        addPlatform(water, 10, snapWidth(4f), snapY(78), this.blockTypeA);
        addPlatform(water, 10, snapWidth(3f), snapY(76), this.blockTypeB);
        addPlatform(water, 10, snapWidth(1f), snapY(74), this.blockTypeA);
        addPlatform(water, 10, snapWidth(3f), snapY(72), this.blockTypeA);
        addPlatform(water, 10, snapWidth(5f), snapY(70), this.blockTypeA);
        addPlatform(water, 10, snapWidth(7f), snapY(68), this.blockTypeA);
        addPlatform(water, 10, snapWidth(9f), snapY(66), this.blockTypeB);
        addPlatform(water, 10, snapWidth(10f), snapY(64), this.blockTypeB);
        addPlatform(water, 10, snapWidth(9f), snapY(62), this.blockTypeB);
        addPlatform(water, 10, snapWidth(10f), snapY(60), this.blockTypeB);
        addPlatform(water, 10, snapWidth(9f), snapY(58), this.blockTypeB);
        addPlatform(water, 10, snapWidth(10f), snapY(56), this.blockTypeB);
        addPlatform(water, 10, snapWidth(9f), snapY(54), this.blockTypeB);
        addPlatform(water, 10, snapWidth(10f), snapY(52), this.blockTypeB);
        addPlatform(water, 10, snapWidth(3f), snapY(66), this.blockTypeB);
        addPlatform(water, 10, snapWidth(2f), snapY(64), this.blockTypeB);
        addPlatform(water, 10, snapWidth(3f), snapY(62), this.blockTypeB);
        addPlatform(water, 10, snapWidth(2f), snapY(60), this.blockTypeB);
        addPlatform(water, 10, snapWidth(3f), snapY(58), this.blockTypeB);
        addPlatform(water, 10, snapWidth(2f), snapY(56), this.blockTypeB);
        addPlatform(water, 10, snapWidth(3f), snapY(54), this.blockTypeB);
        addPlatform(water, 10, snapWidth(2f), snapY(52), this.blockTypeB);
        addPlatform(water, 10, snapWidth(4f), snapY(50), this.blockTypeB);
        addPlatform(water, 10, snapWidth(9f), snapY(50), this.blockTypeB);
        addPlatform(water, 10, snapWidth(6f), snapY(48), this.blockTypeA);
        addPlatform(water, 10, snapWidth(9f), snapY(46), this.blockTypeB);
        addPlatform(water, 10, snapWidth(4f), snapY(46), this.blockTypeB);
        addPlatform(water, 10, snapCenterX(10f), snapY(44), this.blockTypeB);
        addPlatform(water, 10, snapCenterX(2f), snapY(44), this.blockTypeB);
        // These use blockTypeA, while the 2761 platforms use blockTypeF.
        spawnPlatform(water, 2762, snapCenterX(10f), snapY(36), this.blockTypeA);
        addPlatformById(water, 17, snapWidth(2f), snapY(39), 1049);
        addPlatformById(water, 17, snapWidth(11f), snapY(39), 1049);
        spawnPlatform(water, 2762, snapCenterX(4f), snapY(36), this.blockTypeA);
        addPlatform(water, 13, snapWidth(8f),  snapY(34), this.blockTypeE );
        addPlatform(water, 10, snapWidth(4f),  snapY(32),  this.blockTypeA);
        addPlatform(water, 10, snapWidth(6f),  snapY(32),  this.blockTypeA);
        addPlatform(water, 10, snapWidth(9f),  snapY(32),  this.blockTypeA);
        addPlatform(water, 10, snapCenterX(2f), snapY(30), this.blockTypeA);
        addPlatform(water, 10, snapCenterX(6f), snapY(28), this.blockTypeA);
        addPlatform(water, 10, snapCenterX(4f), snapY(28), this.blockTypeA);
        addPlatform(water, 10, snapWidth(10f),  snapY(27), this.blockTypeB );
        addPlatform(water, 10, snapCenterX(7f), snapY(25), this.blockTypeB);
        spawnPlatform(water, 2761, snapCenterX(2f), snapY(24), this.blockTypeF);
        addPlatform(water, 10, snapWidth(4f),  snapY(22),  this.blockTypeA);
        addPlatform(water, 10, snapWidth(6f),  snapY(20),  this.blockTypeA);
        addPlatformById(water, 19, snapCenterX(10f), snapY(20), 1083);
        spawnPlatform(water, 2762, snapWidth(8f), snapY(17), this.blockTypeH);
        spawnPlatform(water, 2762, snapWidth(10f), snapY(15), this.blockTypeI);
        addPlatform(water, 10, snapWidth(10f), snapY(13), this.blockTypeB);
        // The only id 11 platform, placed low at row 3.
        addPlatform(water, 11, snapWidth(10f), snapY(3), this.blockTypeC);
        addPlatform(water, 10, snapWidth(10f), snapY(11), this.blockTypeA);
        addPlatformById(water, 20, snapCenterX(4f), snapY(13), 1084);
        addPlatform(water, 13, snapWidth(8f),  snapY(9), this.blockTypeE );
        addPlatform(water, 13, snapWidth(6f),  snapY(7), this.blockTypeD );
        addPlatform(water, 10, snapWidth(4f),  snapY(5),  this.blockTypeA);
        addPlatform(water, 10, snapWidth(2f),  snapY(3),  this.blockTypeB);

        // Objects are added in a fixed order: background, solids and platforms first, then
        // pickups, decor and enemies, and the hero last.
        addAllObjects(background);
        addAllObjects(solids);
        addAllObjects(water);
        addAllObjects(pickups);
        addAllObjects(decor);
        addAllObjects(enemies);
        // The hero is added on its own with addObjects after all lists, so it comes last.
        addObjects(this.hero);

        // Returns this screen as the built room.
        return this;
    }

    /**
     * The sprites are reloaded by the next init(). Music is only stopped, never set to null, so
     * later calls to it still work.
     */
    @Override public void clear() {
        Arrays.fill(this.backgroundLayers, null);
        this.clouds = new BitmapSprite[this.clouds.length];
        this.groundBoxSprite = null;
        this.edgeSprite = null;
        this.cloudSprite = null;
        this.blockTypeA = null;
        this.blockTypeB = null;
        this.blockTypeC = null;
        this.blockTypeD = null;
        this.blockTypeE = null;
        this.blockTypeF = null;
        this.blockTypeG = null;
        this.blockTypeH = null;
        this.blockTypeI = null;
        super.clear();
        // Music is stopped after the base clear.
        this.music.stop();
    }

    @Override public void update() {
        // State 2 starts music, state 0 sets up the renderer with the cloud count and screen size,
        // and state 3 moves the clouds. Any other state does nothing here. super.update() runs
        // after the switch in every case.
        switch (this.state){
            case 2:
                // Start music
                playStageMusic();
                break;
            case 0:
                // Passing clouds.length keeps setup consistent with the clouds array, whose length
                // stays 4 even after clear().
                this.backgroundRenderer.setup(this.clouds.length, this.screenWidth, this.screenHeight);
                break;
            case 3:
                this.backgroundRenderer.move(this.clouds);
                break;
            default:
                break;
        }
        super.update();
    }

    /**
     * The painter is stretched to the screen width and to scale(16) more than the screen height.
     * drawBackground() draws it until releaseLevel() sets it to null.
     */
    @Override public void initLevel() {
        var drawable = (NinePatchDrawable) this.context.getDrawable(R.drawable.background_05);
        this.painter = new NinePatchSprite(drawable, this.screenWidth, this.screenHeight+scale(16));
    }

    @Override public int getLevel() {
        return 4;
    }

    // ValueHelpers.addZone5Trap passes its row here to get the trap's y.
    public int spriteAt(int row) {
        // Uses the same row-to-y conversion as init(), so traps line up with platforms on the same
        // row.
        return snapY(row);
    }

}
