/*
 * Builds and runs one vertical level screen. The constructor sizes the level from a ground sprite
 * and an atlas, and loads music with a silent fallback. init loads the sprites, creates the
 * player, places entities, decoration, stairs, checkpoints, warning blocks and platforms into
 * separate lists, and then hands those lists to the base screen in a fixed order. update drives a
 * drifting cloud field and the music from the screen state. drawBackground paints a nine-patch
 * backdrop and then the clouds clipped to the viewport. The player must be created in init before
 * any helper that passes it on, and initLevel must run before the backdrop is drawn.
 */
package app.game.screen.zone;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;
import android.util.Log;

import app.ads.Assets;
import app.ads.GameSetup;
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
import app.cache.view.AirBoxSprite;
import app.cache.view.Boss;
import app.cache.view.BoxEntity;
import app.cache.view.Checkpoint;
import app.cache.view.Enemy;
import app.cache.view.Hero;
import app.cache.view.Pickup;
import app.cache.view.Sprite;
import app.cache.view.WarningSprite;
import app.cache.task.BaseGameScreen;
import app.graphics.BitmapAtlas;
import app.graphics.BitmapSprite;
import app.graphics.MultiRectSprite;
import app.graphics.NinePatchSprite;
import app.graphics.Painter;
import app.helper.ValueHelpers;
import com.belritix.sky.R;
import app.achievements.Achievements;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Screen subclass that keeps its own sprite references in fields so that init can share them
 * across the placement helpers and clear can drop them all at once.
 */
public class Zone3Screen2 extends BaseGameScreen {
    /**
     * Assigned only in init by createPlayer. addWarningSprite and the Boss cases of addEntity
     * capture whatever value it holds when they run, so calling them before createPlayer passes
     * null.
     */
    public Hero player;
    /**
     * Assigned on both constructor paths, either the loaded track or a SilentMusic.
     * playStageMusic, completeStage, gameOver and clear then call it without a null check.
     */
    public MusicPlayer music;
    /**
     * Holds the cloud positions: update sets it up in state 0 and moves it in state 3, and
     * drawBackground draws it with cloudSprites.
     */
    public final ShortSpriteField spriteField = new ShortSpriteField();
    /**
     * Four MultiRectSprite layers built in init. Slots 0 and 1 are tiled as backgrounds only under
     * the frame-time condition, and slots 2 and 3 are tiled down the left and right edges. The
     * array is final, so clear empties its slots instead of replacing it.
     */
    public final BitmapSprite[] backgroundLayers = new BitmapSprite[4];
    /**
     * Slots 0 and 1 load the same cloud image at scale 1.0 and 0.5, and slots 2 and 3 are derived
     * from them. Because the field is not final, clear swaps in a new array of the same length, so
     * a later spriteField.setup still receives a length of 4.
     */
    public BitmapSprite[] cloudSprites = new BitmapSprite[4];
    /**
     * Loaded with the same resource and 0.5 scale that the constructor uses to set the level
     * width. Its width places the right-hand column of cloudSmall solids, and it becomes the floor
     * solid at snapY(1).
     */
    public BitmapSprite groundBox;
    /**
     * The block sprites below are loaded in init, passed to addPlatform or addWarningSprite as the
     * look of each placed block, and nulled in clear.
     */
    public BitmapSprite block01;
    public BitmapSprite block02;
    public BitmapSprite block11i;
    public BitmapSprite block61b;
    public BitmapSprite block62b;
    public BitmapSprite block31;
    public BitmapSprite block32;
    public BitmapSprite block41v;
    public BitmapSprite block42v;
    public BitmapSprite block21m;
    /**
     * Its height steps the right-hand solid column in init.
     */
    public BitmapSprite cloudSmall;
    /**
     * Its height is the vertical unit for the left solid column, the edge decoration rows and the
     * background rows.
     */
    public BitmapSprite cloudTile;
    /**
     * Placed twice per decoration row, each time at a fixed offset from the side layer it sits
     * next to.
     */
    public BitmapAtlas flowerSprite;

    /**
     * The level width is the ground sprite's width, and the height is nine stacked heights of the
     * loaded atlas. For example, an atlas 160 tall gives a height of 1440. init lays out nine rows
     * to fill that height.
     */
    public Zone3Screen2(GameSetup context, Activity activity, SoundManager soundLoader, int screenWidth, int screenHeight) {
        super(activity, context, soundLoader, screenWidth, screenHeight);
        BitmapSprite ground = Assets.loadSprite(this.context, 0.5f, R.raw.ground_box_066);
        BitmapAtlas atlas = Assets.loadAtlas(this.context, 2018);
        this.width = ground.getWidth();
        this.height = atlas.getHeight() * 9;
        // Any exception while loading the track is logged and replaced by SilentMusic, so the
        // screen still finishes constructing and the later play and stop calls have a target.
        try {
            this.music = soundLoader.loadMusic(new AssetFile(FileLocations.shared.assets, "sounds/background_music6.mp3", FileType.Internal));
        } catch (Exception e) {
            Log.w("Zone3Screen.music", e);
            this.music = new SilentMusic();
        }
    }

    /**
     * Index 28 skips the base method entirely. It builds an AirBoxSprite itself, shifted scale(6)
     * to the right, with an empty snap array so any snapMode passed in is ignored, and crops its
     * right and bottom edges. Index 10 goes through the base method and then has its left and top
     * edges cropped. Every other index returns the base result untouched.
     */
    @Override
    public AirBoxSprite addPlatform(List<Sprite> sprites, int index, int x, int y, BitmapSprite sprite, int... snapMode) {
        AirBoxSprite obj;
        if (index == 28) {
            obj = new AirBoxSprite(this.gameContext, this.soundLoader, index, x + scale(6), y, sprite, new int[0]);
            obj.sprite.cropRightBottom(scale(8), 0.0f, scale(8), scale(0));
            // The custom sprite is added here because the base method, which would normally add
            // it, is not called on this path.
            sprites.add(obj);
        } else {
            obj = super.addPlatform(sprites, index, x, y, sprite, snapMode);
            if (index == 10) {
                // The third crop argument is negative (-scale(4)), unlike the positive values used
                // in the other crop calls.
                obj.sprite.cropLeftTop(scale(16), 0.0f, -scale(4), 0.0f);
            }
        }
        return obj;
    }

    /**
     * Does nothing while settings.musicOn is false. Otherwise it sets looping and a 0.7 volume
     * before play, and update calls it on every tick while the state is 2.
     */
    @Override
    public void playStageMusic() {
        if (this.gameContext.settings.musicOn) {
            this.music.setLooping(true);
            this.music.setVolume(0.7f);
            this.music.play();
        }
    }

    /**
     * Passes the current player and this screen into each WarningSprite, so it must run after
     * createPlayer. Every warning sprite gets the same right and bottom crop regardless of its
     * type or block sprite.
     */
    public final WarningSprite addWarningSprite(List<Sprite> list, int type, int x, int y, BitmapSprite sprite) {
        WarningSprite warning = new WarningSprite(this.context, this.player, this, this.gameContext, this.soundLoader, type, x, y, sprite);
        warning.sprite.cropRightBottom(scale(11), 0.0f, scale(5), scale(8));
        list.add(warning);
        return warning;
    }

    @Override
    public void drawBackground(Painter painter) {
        // The backdrop is null before initLevel and after releaseLevel. In that case only the
        // clouds are drawn.
        NinePatchSprite background = this.painter;
        if (background != null) {
            background.render(painter);
        }
        Canvas canvas = painter.canvas;
        canvas.save();
        // Clips to the view inset by the frame on every side. For example, a 480x800 view with a
        // 16x24 frame gives the rectangle (16, 24, 464, 776). save and restore keep this clip from
        // leaking into later drawing.
        canvas.clipRect(this.viewport.frameWidth, this.viewport.frameHeight, this.viewport.viewWidth - this.viewport.frameWidth, this.viewport.viewHeight - this.viewport.frameHeight);
        Paint paint = new Paint();
        // An alpha of 125 out of 255 draws the clouds at about half opacity. A fresh Paint is
        // built on every call.
        paint.setAlpha(125);
        this.spriteField.draw(painter, paint, this.cloudSprites);
        canvas.restore();
    }

    @Override
    public void releaseLevel() {
        this.painter = null;
    }

    @Override
    public void completeStage() {
        // The music is stopped before the base completion. The achievement unlock is attempted on
        // every completion. A context that is not an Activity, or a failing unlock, is logged and does not
        // interrupt the completion.
        this.music.stop();
        super.completeStage();
        try {
            // activity.getString resolves the achievement key from resources.
            Activity activity = (Activity) this.context;
            Achievements.unlock(activity, activity.getString(R.string.forest_level_hero));
        } catch (Exception e) {
            Log.w("Achievement", e);
        }
    }

    @Override
    public void gameOver() {
        // The music is stopped here rather than restarted; it plays again only through playStageMusic.
        this.music.stop();
        super.gameOver();
    }

    /**
     * Places the sprite at exactly x and y, with no offset or crop. It is used for edge decoration
     * and background rows, and the tile is returned for callers that need it.
     */
    public final BoxEntity addTile(List<Sprite> list, BitmapSprite sprite, int x, int y) {
        BoxEntity tile = new BoxEntity(x, y, sprite);
        list.add(tile);
        return tile;
    }

    /**
     * Always places with move set to true. addEntity is called directly where the flag
     * has to be false.
     */
    public final void addEnemy(List<Sprite> enemies, int type, int x, int y) {
        addEntity(enemies, type, x, y, true);
    }

    /**
     * Each type id has its own offset from the grid point it is given. Types 111 and 112 add
     * scale(48) to y, while the others subtract. Types 1210, 1211, 3320, 110, 111 and 112 always
     * pass false and ignore move. Any id not listed throws, so a new id used in init must
     * be added here first.
     */
    public final void addEntity(List<Sprite> sprites, int types, int x, int y, boolean move) {
        switch (types) {
            case 118: {
                // A grid point (100, 500) becomes (100 + scale(16), 500 - scale(32)) for type 118.
                Enemy enemy = new Enemy(types, this.gameContext, this.context, this, this.soundLoader, x + scale(16), y - scale(32), move);
                enemy.init();
                sprites.add(enemy);
                break;
            }
            case 1210:
            case 1211: {
                Pickup pickup = new Pickup(types, this.gameContext, this.context, this, this.soundLoader, x, y, false);
                pickup.init();
                sprites.add(pickup);
                break;
            }
            // These three pickup types sit exactly on the given point and honor the move flag.
            case 1213:
            case 1217:
            case 1222: {
                Pickup pickup = new Pickup(types, this.gameContext, this.context, this, this.soundLoader, x, y, move);
                pickup.init();
                sprites.add(pickup);
                break;
            }
            case 1223: {
                // Type 1223 uses the same (scale(30), -scale(48)) offset as boss type 3331.
                Pickup pickup = new Pickup(types, this.gameContext, this.context, this, this.soundLoader, x + scale(30), y - scale(48), move);
                pickup.init();
                sprites.add(pickup);
                break;
            }
            case 3320: {
                Boss boss = new Boss(types, this.player, this.gameContext, this.context, this, this.soundLoader, x, y - scale(23), false);
                boss.init();
                sprites.add(boss);
                break;
            }
            case 3331: {
                Boss boss = new Boss(types, this.player, this.gameContext, this.context, this, this.soundLoader, x + scale(30), y - scale(48), move);
                boss.init();
                sprites.add(boss);
                break;
            }
            case 3332: {
                // Type 3332 uses an x offset of scale(24) where 3331 uses scale(30).
                Boss boss = new Boss(types, this.player, this.gameContext, this.context, this, this.soundLoader, x + scale(24), y - scale(48), move);
                boss.init();
                sprites.add(boss);
                break;
            }
            case 110: {
                Enemy enemy = new Enemy(types, this.gameContext, this.context, this, this.soundLoader, x + scale(8), y - scale(14), false);
                enemy.init();
                sprites.add(enemy);
                break;
            }
            case 111: {
                Enemy enemy = new Enemy(types, this.gameContext, this.context, this, this.soundLoader, x + scale(24), scale(48) + y, false);
                enemy.init();
                sprites.add(enemy);
                break;
            }
            case 112: {
                Enemy enemy = new Enemy(types, this.gameContext, this.context, this, this.soundLoader, x + scale(14), scale(48) + y, false);
                enemy.init();
                sprites.add(enemy);
                break;
            }
            default:
                throw new RuntimeException("Unknown enemy");
        }
    }

    @Override
    public BaseRoom init() {
        // The base init runs first, before any sprite of this level is loaded or placed.
        super.init();
        this.cloudSprites[0] = Assets.loadSprite(this.context, 1.0f, R.raw.cloud_01);
        this.cloudSprites[1] = Assets.loadSprite(this.context, 0.5f, R.raw.cloud_01);
        // Slots 2 and 3 are built from slots 0 and 1, so those two must be loaded first.
        this.cloudSprites[2] = new BitmapSprite(this.cloudSprites[0], 4);
        this.cloudSprites[3] = new BitmapSprite(this.cloudSprites[1], 4);
        this.groundBox = Assets.loadSprite(this.context, 0.5f, R.raw.ground_box_066);
        this.cloudTile = Assets.loadAtlas(this.context, 2025);
        this.cloudSmall = Assets.loadAtlas(this.context, 2026);
        // Each layer is a list of rectangles over one background bitmap loaded at scale 1.0. The
        // lists differ per layer and are passed as they stand.
        this.backgroundLayers[0] = new MultiRectSprite(Arrays.asList(new Rect(32, 0, 160, 160), new Rect(0, 116, 32, 204), new Rect(32, 160, 240, 224), new Rect(208, 128, 240, 160), new Rect(96, 224, 224, 320), new Rect(96, 320, 160, 420), new Rect(176, 320, 244, 420), new Rect(128, 420, 272, 512), new Rect(272, 384, 334, 496), new Rect(112, 512, 272, 592), new Rect(0, 560, 112, 800), new Rect(112, 592, 208, 800)), Assets.loadSprite(this.context, 1.0f, R.raw.bgr622));
        this.backgroundLayers[1] = new MultiRectSprite(Arrays.asList(new Rect(192, 0, 288, 208), new Rect(144, 208, 288, 256), new Rect(112, 256, 240, 304), new Rect(96, 304, 160, 416), new Rect(176, 304, 240, 448), new Rect(0, 384, 48, 480), new Rect(48, 416, 176, 512), new Rect(64, 512, 176, 576), new Rect(288, 560, 325, 608), new Rect(112, 576, 288, 640), new Rect(112, 640, 160, 704), new Rect(160, 640, 272, 720), new Rect(176, 720, 288, 800)), Assets.loadSprite(this.context, 1.0f, R.raw.bgr621));
        this.backgroundLayers[2] = new MultiRectSprite(Arrays.asList(new Rect(0, 96, 112, 288), new Rect(272, 160, 417, 256), new Rect(112, 256, 336, 304), new Rect(128, 304, 304, 448), new Rect(0, 368, 128, 484), new Rect(0, 480, 80, 648)), Assets.loadSprite(this.context, 1.0f, R.raw.bgr631));
        this.backgroundLayers[3] = new MultiRectSprite(Arrays.asList(new Rect(204, 96, 412, 288), new Rect(0, 160, 32, 224), new Rect(32, 192, 96, 272), new Rect(96, 224, 176, 320), new Rect(176, 256, 304, 352), new Rect(208, 352, 320, 476), new Rect(320, 384, 412, 476)), Assets.loadSprite(this.context, 1.0f, R.raw.bgr632));
        this.flowerSprite = Assets.loadAtlas(this.context, 2002);
        this.block01 = Assets.loadSprite(this.context, 1.0f, R.raw.block_06_01);
        this.block02 = Assets.loadSprite(this.context, 1.0f, R.raw.block_06_02);
        this.block61b = Assets.loadSprite(this.context, 1.0f, R.raw.block_06_61b);
        this.block62b = Assets.loadSprite(this.context, 1.0f, R.raw.block_06_62b);
        this.block11i = Assets.loadSprite(this.context, 1.0f, R.raw.block_06_11i);
        Assets.loadSprite(this.context, 1.0f, R.raw.block_06_12i);
        this.block31 = Assets.loadSprite(this.context, 1.0f, R.raw.block_06_31);
        this.block32 = Assets.loadSprite(this.context, 1.0f, R.raw.block_06_32);
        this.block41v = Assets.loadSprite(this.context, 1.0f, R.raw.block_06_41v);
        this.block42v = Assets.loadSprite(this.context, 1.0f, R.raw.block_06_42v);
        this.block21m = Assets.loadSprite(this.context, 1.0f, R.raw.block_06_21m);
        Assets.loadSprite(this.context, 1.0f, R.raw.block_06_22m);
        // Sizes the collision grid to this level's width and height before resetLists and before
        // any entity is created. cellSize and stepSize are truncated to int.
        CollisionGrid.init(this.width, this.height, (int) this.cellSize, (int) this.stepSize, 16);
        resetLists();
        // The player is created before any other entity because addWarningSprite and the Boss cases of
        // addEntity pass this.player on, and the stair placed after the checkpoints reads the
        // player's sprite position. It starts at a quarter of the level width; a width of 480 puts
        // it at x = 120.
        this.player = createPlayer((this.width / 2) / 2, snapY(3));
        // Holds pickups, enemies and bosses placed through addEnemy and addEntity. This list is
        // handed over last of the lists, just before the player.
        List<Sprite> mainSprites = new ArrayList<>();
        addEnemy(mainSprites, 1217, snapWidth(11.0f), snapY(141));
        addEnemy(mainSprites, 110, snapCenterX(14.0f), snapY(138));
        addEnemy(mainSprites, 1213, snapWidth(7.0f), snapY(133));
        addEnemy(mainSprites, 1213, snapWidth(16.0f), snapY(133));
        addEnemy(mainSprites, 1213, snapWidth(8.0f), snapY(125));
        addEnemy(mainSprites, 1213, snapWidth(16.0f), snapY(125));
        // Type 3320 bosses go through addEntity with false. addEntity ignores the flag for this
        // type anyway.
        addEntity(mainSprites, 3320, snapCenterX(14.0f), snapY(120), false);
        addEntity(mainSprites, 3320, snapCenterX(5.0f), snapY(117), false);
        addEntity(mainSprites, 3320, snapCenterX(5.0f), snapY(113), false);
        addEnemy(mainSprites, 1210, snapWidth(6.0f), snapY(107));
        addEnemy(mainSprites, 1210, snapWidth(16.0f), snapY(109));
        addEnemy(mainSprites, 112, snapWidth(7.0f), snapY(105));
        addEnemy(mainSprites, 1223, snapWidth(12.0f), snapY(100));
        // Type 118 is placed with move false, in pairs on opposite sides of the level on nearby
        // rows.
        addEntity(mainSprites, 118, snapCenterX(15.0f), snapY(94), false);
        addEntity(mainSprites, 118, snapWidth(3.0f), snapY(94), false);
        addEntity(mainSprites, 118, snapCenterX(14.0f), snapY(90), false);
        addEntity(mainSprites, 118, snapWidth(4.0f), snapY(90), false);
        addEntity(mainSprites, 118, snapCenterX(13.0f), snapY(85), false);
        addEntity(mainSprites, 118, snapWidth(5.0f), snapY(83), false);
        addEnemy(mainSprites, 110, snapWidth(15.0f), snapY(79));
        addEnemy(mainSprites, 110, snapWidth(15.0f), snapY(75));
        addEnemy(mainSprites, 110, snapWidth(8.0f), snapY(79));
        addEnemy(mainSprites, 110, snapCenterX(3.0f), snapY(71));
        // The extra scale(8) adds to the scale(24) that addEntity already adds for type 111,
        // giving scale(32) in total, where the 111 entries at snapY(37) get only scale(24).
        addEnemy(mainSprites, 111, snapWidth(15.0f) + scale(8), snapY(67));
        addEnemy(mainSprites, 111, snapWidth(9.0f) + scale(8), snapY(67));
        addEnemy(mainSprites, 112, snapWidth(4.0f), snapY(60));
        addEnemy(mainSprites, 112, snapCenterX(12.0f), snapY(60));
        // Type 3331 goes through addEnemy, so it is created with move true.
        addEnemy(mainSprites, 3331, snapCenterX(8.0f), snapY(60));
        addEnemy(mainSprites, 1223, snapWidth(13.0f), snapY(55));
        addEnemy(mainSprites, 1223, snapWidth(5.0f), snapY(54));
        addEnemy(mainSprites, 1211, snapWidth(15.0f), snapY(50));
        addEnemy(mainSprites, 112, snapWidth(4.0f), snapY(49));
        addEnemy(mainSprites, 1210, snapWidth(4.0f), snapY(43));
        addEnemy(mainSprites, 111, snapWidth(4.0f), snapY(37));
        addEnemy(mainSprites, 111, snapWidth(10.0f), snapY(37));
        addEnemy(mainSprites, 1222, snapWidth(5.0f), snapY(32));
        addEnemy(mainSprites, 1222, snapWidth(16.0f), snapY(32));
        addEnemy(mainSprites, 110, snapWidth(2.0f), snapY(27));
        addEnemy(mainSprites, 110, snapWidth(16.0f), snapY(27));
        addEnemy(mainSprites, 1223, snapWidth(10.0f), snapY(22));
        addEnemy(mainSprites, 112, snapWidth(15.0f), snapY(17));
        addEnemy(mainSprites, 112, snapCenterX(3.0f), snapY(17));
        addEnemy(mainSprites, 112, snapWidth(5.0f), snapY(7));
        addEnemy(mainSprites, 112, snapWidth(13.0f), snapY(7));
        addEnemy(mainSprites, 1222, snapWidth(5.0f), snapY(11));
        addEnemy(mainSprites, 1222, snapWidth(16.0f), snapY(11));
        // The last boss sits on snapY(1), the same row as the floor solid.
        addEnemy(mainSprites, 3332, snapWidth(7.0f), snapY(1));
        // Holds what createEnemy returns for types 0, 6 and 12, kept apart so these are handed
        // over after platforms and before traps.
        List<Sprite> details = new ArrayList<>();
        details.add(createEnemy(6, snapCenterX(9.0f), snapY(133)));
        details.add(createEnemy(12, snapWidth(4.0f), snapY(122)));
        details.add(createEnemy(0, snapCenterX(1.0f), snapY(117)));
        details.add(createEnemy(12, snapWidth(3.0f), snapY(101)));
        details.add(createEnemy(6, snapCenterX(15.0f), snapY(102)));
        details.add(createEnemy(12, snapCenterX(1.0f), snapY(75)));
        details.add(createEnemy(6, snapCenterX(14.0f), snapY(74)));
        details.add(createEnemy(0, snapCenterX(7.0f), snapY(57)));
        details.add(createEnemy(0, snapCenterX(14.0f), snapY(41)));
        details.add(createEnemy(12, snapWidth(4.0f), snapY(51)));
        details.add(createEnemy(6, snapCenterX(3.0f), snapY(22)));
        details.add(createEnemy(6, snapCenterX(13.0f), snapY(16)));
        details.add(createEnemy(12, snapWidth(9.0f), snapY(10)));
        // Holds what createTrap returns for types 0, 2 and 3, handed over between details and
        // mainSprites.
        List<Sprite> traps = new ArrayList<>();
        traps.add(createTrap(2, snapCenterX(9.0f), snapY(145)));
        traps.add(createTrap(2, snapCenterX(15.0f), snapY(130)));
        traps.add(createTrap(2, snapCenterX(4.0f), snapY(130)));
        traps.add(createTrap(0, snapWidth(16.0f), snapY(142)));
        traps.add(createTrap(0, snapCenterX(14.0f), snapY(122)));
        traps.add(createTrap(2, snapCenterX(5.0f), snapY(110)));
        traps.add(createTrap(0, snapWidth(10.0f), snapY(106)));
        traps.add(createTrap(3, snapWidth(9.0f), snapY(99)));
        traps.add(createTrap(2, snapCenterX(2.0f), snapY(86)));
        traps.add(createTrap(0, snapCenterX(15.0f), snapY(85)));
        traps.add(createTrap(2, snapCenterX(5.0f), snapY(77)));
        traps.add(createTrap(2, snapCenterX(11.0f), snapY(79)));
        traps.add(createTrap(2, snapWidth(10.0f), snapY(64)));
        traps.add(createTrap(0, snapCenterX(4.0f), snapY(42)));
        traps.add(createTrap(2, snapCenterX(3.0f), snapY(34)));
        traps.add(createTrap(2, snapCenterX(14.0f), snapY(34)));
        traps.add(createTrap(2, snapCenterX(13.0f), snapY(22)));
        traps.add(createTrap(2, snapWidth(10.0f), snapY(6)));
        traps.add(createTrap(0, snapCenterX(9.0f), snapY(19)));
        // Collects the edge solids, side decoration, two stairs, the start stair, the checkpoints
        // and the floor.
        List<Sprite> tiles = new ArrayList<>();
        // Runs from 1 to 9, so the columns stack upward from the bottom. With a height of 1440 and
        // a tile height of 160, row 1 sits at 1280 and row 9 at 0. The left column uses cloudTile
        // at x = 0. The right column uses cloudSmall aligned to the ground's right edge, and
        // passes half its width as an extra argument.
        for (int i = 1; i <= 9; i++) {
            addSolid(tiles, 0, this.height - (this.cloudTile.getHeight() * i), this.cloudTile, 0, 0, scale(32));
            addSolid(tiles, this.groundBox.getWidth() - this.cloudSmall.getWidth(), this.height - (this.cloudSmall.getHeight() * i), this.cloudSmall, this.cloudSmall.getWidth() / 2, 0, scale(32));
        }
        // Runs from 0 to 8, top down. Row 0 is never shifted, so the left edge always has a layer
        // at y = 0. Later rows are raised by a quarter of layer 2's height on a coin flip, so the
        // layout changes on every init.
        for (int i = 0; i < 9; i++) {
            int y = this.cloudTile.getHeight() * i;
            if (i > 0) {
                y -= Sprite.random.nextBoolean() ? 0 : this.backgroundLayers[2].getHeight() / 4;
            }
            addTile(tiles, this.backgroundLayers[2], 0, y);
            addTile(tiles, this.flowerSprite, 0 + scale(356), y + scale(130));
            // Right-aligns layer 3 with the level edge. Its y independently moves down by a
            // quarter of its height on a separate coin flip, for example 100 for a layer 400 tall.
            int rightX = this.width - this.backgroundLayers[3].getWidth();
            int y2 = y + (Sprite.random.nextBoolean() ? 0 : this.backgroundLayers[3].getHeight() / 4);
            addTile(tiles, this.backgroundLayers[3], rightX, y2);
            // The flower follows y2, so it moves with the right layer's random shift, while the
            // left flower follows y.
            addTile(tiles, this.flowerSprite, rightX - scale(60), y2 + scale(112));
        }
        // Placed at x = 0 with the same width the constructor gave the level, so this floor solid
        // spans the full level width.
        addSolid(tiles, 0, snapY(1), this.groundBox);
        // Stays empty when the frame-time check below fails, and addAllObjects still receives it.
        List<Sprite> backgrounds = new ArrayList<>();
        // The extra background layers are only added while the engine's frame time stays below 30
        if (Engine.frameTime < 30L) {
            for (int i = 0; i < 9; i++) {
                // Both background layers get the same x, computed from layer 0's width, and the
                // same y per row.
                addTile(backgrounds, this.backgroundLayers[0], ValueHelpers.subtractWidth(this.backgroundLayers[0], 2, this.width / 2), this.cloudTile.getHeight() * i);
                addTile(backgrounds, this.backgroundLayers[1], ValueHelpers.subtractWidth(this.backgroundLayers[0], 2, this.width / 2), this.cloudTile.getHeight() * i);
            }
        }
        // Despite its name, this list collects stairs, warning blocks and platforms.
        List<Sprite> enemies = new ArrayList<>();
        // If scale(72) returns 72 and the width is 480, the first stair lands at x = 408 and the
        // second at 336.
        int stairX = this.width - scale(72);
        addStair(enemies, 6, stairX, snapY(150));
        addStair(enemies, 6, stairX - scale(72), snapY(150));
        // Stair types 22 to 25 go into tiles, while type 6 goes into enemies.
        addStair(tiles, 22, snapCenterX(10.0f), snapY(112));
        addStair(tiles, 22, snapWidth(6.0f) + scale(16), snapY(2));
        addStair(enemies, 6, this.width - scale(72), snapY(149));
        addStair(enemies, 6, this.width - scale(72), snapY(148));
        // Placed scale(8) left of and scale(20) above the player's current sprite position, so
        // createPlayer must already have run.
        addStair(tiles, 23, (int) this.player.getCurrentSprite().getX() - scale(8), ((int) this.player.getCurrentSprite().getY()) - scale(20));
        // addStair returns a Checkpoint for types 24 and 25 here.
        Checkpoint checkpoint1 = addStair(tiles, 24, snapCenterX(9.0f), snapY(17));
        Checkpoint checkpoint2 = addStair(tiles, 24, snapCenterX(10.0f), snapY(105));
        Checkpoint checkpoint3 = addStair(tiles, 24, snapCenterX(10.0f), snapY(138));
        Checkpoint checkpoint4 = addStair(tiles, 25, snapCenterX(14.0f), snapY(3));
        // All three type 24 checkpoints link to checkpoint4, the type 25 one on snapY(3), the row
        // the player starts on.
        checkpoint1.setNextCheckpoint(checkpoint4);
        checkpoint2.setNextCheckpoint(checkpoint4);
        checkpoint3.setNextCheckpoint(checkpoint4);
        addWarningSprite(enemies, 2762, snapCenterX(14.0f), snapY(146), this.block01);
        addWarningSprite(enemies, 2762, snapCenterX(12.0f), snapY(144), this.block01);
        addWarningSprite(enemies, 2762, snapCenterX(14.0f), snapY(142), this.block01);
        addWarningSprite(enemies, 2762, snapCenterX(8.0f), snapY(142), this.block01);
        // Two runs of type 10 blocks climb toward each other. Each step moves one column inward
        // every two rows, from snapY(140) to snapY(132).
        addPlatform(enemies, 10, snapCenterX(15.0f), snapY(140), this.block02);
        addPlatform(enemies, 10, snapCenterX(14.0f), snapY(138), this.block02);
        addPlatform(enemies, 10, snapCenterX(13.0f), snapY(136), this.block02);
        addPlatform(enemies, 10, snapCenterX(12.0f), snapY(134), this.block02);
        addPlatform(enemies, 10, snapCenterX(11.0f), snapY(132), this.block02);
        addPlatform(enemies, 10, snapWidth(5.0f), snapY(140), this.block02);
        addPlatform(enemies, 10, snapWidth(6.0f), snapY(138), this.block02);
        addPlatform(enemies, 10, snapWidth(7.0f), snapY(136), this.block02);
        addPlatform(enemies, 10, snapWidth(8.0f), snapY(134), this.block02);
        addPlatform(enemies, 10, snapWidth(9.0f), snapY(132), this.block02);
        // Places by an id instead of a passed sprite. The ids are handed through as they stand.
        addPlatformById(enemies, 23, snapCenterX(10.0f), snapY(128), 1092);
        addPlatformById(enemies, 24, snapWidth(10.0f), snapY(123), 1093);
        addPlatform(enemies, 10, snapCenterX(15.0f), snapY(120), this.block02);
        addPlatform(enemies, 10, snapCenterX(14.0f), snapY(120), this.block02);
        addPlatform(enemies, 10, snapCenterX(12.0f), snapY(120), this.block02);
        addPlatform(enemies, 10, snapCenterX(9.0f), snapY(120), this.block02);
        addPlatform(enemies, 10, snapCenterX(7.0f), snapY(120), this.block02);
        addPlatform(enemies, 10, snapCenterX(5.0f), snapY(120), this.block02);
        addPlatform(enemies, 10, snapCenterX(4.0f), snapY(120), this.block02);
        addPlatform(enemies, 10, snapCenterX(2.0f), snapY(120), this.block02);
        addPlatform(enemies, 10, snapCenterX(14.0f), snapY(117), this.block02);
        addPlatform(enemies, 10, snapCenterX(12.0f), snapY(117), this.block02);
        addPlatform(enemies, 10, snapCenterX(10.0f), snapY(118), this.block02);
        addPlatform(enemies, 10, snapCenterX(9.0f), snapY(117), this.block02);
        addPlatform(enemies, 10, snapCenterX(7.0f), snapY(117), this.block02);
        addPlatform(enemies, 10, snapCenterX(5.0f), snapY(117), this.block02);
        addPlatform(enemies, 10, snapCenterX(4.0f), snapY(117), this.block02);
        addPlatform(enemies, 10, snapCenterX(2.0f), snapY(115), this.block02);
        addPlatform(enemies, 10, snapCenterX(15.0f), snapY(115), this.block02);
        // Index 28 takes the custom AirBoxSprite path in addPlatform, shifted scale(6) right with
        // its own crop.
        addPlatform(enemies, 28, snapCenterX(7.0f), snapY(115), this.block41v);
        addPlatform(enemies, 28, snapCenterX(12.0f), snapY(114), this.block42v);
        addPlatform(enemies, 10, snapCenterX(15.0f), snapY(113), this.block02);
        addPlatform(enemies, 10, snapCenterX(14.0f), snapY(113), this.block02);
        addPlatform(enemies, 10, snapCenterX(12.0f), snapY(113), this.block02);
        addPlatform(enemies, 10, snapCenterX(9.0f), snapY(113), this.block02);
        addPlatform(enemies, 10, snapCenterX(7.0f), snapY(113), this.block02);
        addPlatform(enemies, 10, snapCenterX(5.0f), snapY(113), this.block02);
        addPlatform(enemies, 10, snapCenterX(4.0f), snapY(113), this.block02);
        addPlatform(enemies, 10, snapCenterX(2.0f), snapY(113), this.block02);
        addPlatform(enemies, 10, snapWidth(10.0f), snapY(111), this.block02);
        addPlatformById(enemies, 21, snapWidth(2.0f), snapY(106), 1090);
        addPlatformById(enemies, 21, snapWidth(15.0f), snapY(111), 1090);
        addPlatform(enemies, 10, snapCenterX(11.0f), snapY(109), this.block02);
        addPlatform(enemies, 10, snapCenterX(12.0f), snapY(107), this.block02);
        addPlatform(enemies, 10, snapCenterX(13.0f), snapY(105), this.block02);
        addPlatform(enemies, 10, snapCenterX(14.0f), snapY(103), this.block02);
        addPlatform(enemies, 10, snapCenterX(15.0f), snapY(101), this.block02);
        addPlatform(enemies, 10, snapWidth(9.0f), snapY(109), this.block02);
        addPlatform(enemies, 10, snapWidth(8.0f), snapY(107), this.block02);
        addPlatform(enemies, 10, snapWidth(7.0f), snapY(105), this.block02);
        addPlatform(enemies, 10, snapWidth(6.0f), snapY(103), this.block02);
        addPlatform(enemies, 10, snapWidth(5.0f), snapY(101), this.block02);
        addPlatform(enemies, 10, snapCenterX(3.0f), snapY(99), this.block01);
        addPlatform(enemies, 10, snapCenterX(13.0f), snapY(99), this.block01);
        addWarningSprite(enemies, 2762, snapCenterX(13.0f), snapY(97), this.block01);
        addWarningSprite(enemies, 2762, snapCenterX(6.0f), snapY(97), this.block01);
        addPlatformById(enemies, 23, snapCenterX(8.0f), snapY(92), 1091);
        addPlatformById(enemies, 23, snapCenterX(8.0f), snapY(88), 1091);
        addPlatform(enemies, 10, snapWidth(15.0f), snapY(83), this.block02);
        addPlatform(enemies, 10, snapWidth(14.0f), snapY(81), this.block02);
        addPlatform(enemies, 10, snapWidth(15.0f), snapY(79), this.block02);
        addPlatform(enemies, 10, snapWidth(14.0f), snapY(77), this.block02);
        addPlatform(enemies, 10, snapWidth(15.0f), snapY(75), this.block02);
        addPlatform(enemies, 10, snapWidth(14.0f), snapY(73), this.block02);
        addPlatform(enemies, 10, snapWidth(15.0f), snapY(71), this.block02);
        addPlatform(enemies, 10, snapWidth(14.0f), snapY(69), this.block02);
        addPlatform(enemies, 10, snapCenterX(9.0f), snapY(85), this.block02);
        addPlatform(enemies, 10, snapWidth(8.0f), snapY(83), this.block02);
        addPlatform(enemies, 10, snapCenterX(9.0f), snapY(81), this.block02);
        addPlatform(enemies, 10, snapWidth(8.0f), snapY(79), this.block02);
        addPlatform(enemies, 10, snapCenterX(9.0f), snapY(77), this.block02);
        addPlatform(enemies, 10, snapWidth(8.0f), snapY(75), this.block02);
        addPlatform(enemies, 10, snapCenterX(9.0f), snapY(73), this.block02);
        addPlatform(enemies, 10, snapCenterX(3.0f), snapY(83), this.block02);
        addPlatform(enemies, 10, snapWidth(2.0f), snapY(81), this.block02);
        addPlatform(enemies, 10, snapCenterX(3.0f), snapY(79), this.block02);
        addPlatform(enemies, 10, snapWidth(2.0f), snapY(77), this.block02);
        addPlatform(enemies, 10, snapCenterX(3.0f), snapY(75), this.block02);
        addPlatform(enemies, 10, snapWidth(2.0f), snapY(73), this.block02);
        addPlatform(enemies, 10, snapCenterX(3.0f), snapY(71), this.block02);
        addPlatform(enemies, 10, snapWidth(2.0f), snapY(69), this.block02);
        addPlatform(enemies, 10, snapCenterX(15.0f), snapY(67), this.block02);
        // Along this row, type 2761 warning blocks built from block32 alternate with type 10
        // platforms. The same pattern repeats at snapY(53).
        addWarningSprite(enemies, 2761, snapCenterX(14.0f), snapY(67), this.block32);
        addPlatform(enemies, 10, snapCenterX(12.0f), snapY(67), this.block02);
        addWarningSprite(enemies, 2761, snapCenterX(10.0f), snapY(67), this.block32);
        addPlatform(enemies, 10, snapCenterX(9.0f), snapY(67), this.block02);
        addWarningSprite(enemies, 2761, snapCenterX(7.0f), snapY(67), this.block32);
        addPlatform(enemies, 10, snapCenterX(5.0f), snapY(67), this.block02);
        addWarningSprite(enemies, 2761, snapCenterX(4.0f), snapY(67), this.block32);
        addPlatform(enemies, 10, snapCenterX(2.0f), snapY(67), this.block02);
        addPlatformById(enemies, 22, snapCenterX(5.0f), snapY(64), 1091);
        addPlatformById(enemies, 22, snapCenterX(12.0f), snapY(64), 1091);
        // Index 11 goes through the base addPlatform with no extra crop, as indexes 12 and 13 do.
        addPlatform(enemies, 11, snapCenterX(1.0f), snapY(62), this.block62b);
        addPlatform(enemies, 10, snapCenterX(12.0f), snapY(60), this.block02);
        addPlatform(enemies, 10, snapCenterX(10.0f), snapY(60), this.block02);
        addPlatform(enemies, 10, snapCenterX(9.0f), snapY(60), this.block02);
        addPlatform(enemies, 10, snapCenterX(7.0f), snapY(60), this.block02);
        addPlatform(enemies, 10, snapCenterX(5.0f), snapY(60), this.block02);
        addPlatform(enemies, 10, snapCenterX(4.0f), snapY(60), this.block02);
        addPlatform(enemies, 10, snapCenterX(2.0f), snapY(60), this.block02);
        addPlatform(enemies, 11, snapCenterX(14.0f), snapY(55), this.block62b);
        addPlatform(enemies, 10, snapCenterX(15.0f), snapY(53), this.block02);
        addWarningSprite(enemies, 2761, snapCenterX(14.0f), snapY(53), this.block32);
        addPlatform(enemies, 10, snapCenterX(12.0f), snapY(53), this.block02);
        addWarningSprite(enemies, 2761, snapCenterX(10.0f), snapY(53), this.block32);
        addPlatform(enemies, 10, snapCenterX(9.0f), snapY(53), this.block02);
        addWarningSprite(enemies, 2761, snapCenterX(7.0f), snapY(53), this.block32);
        addPlatform(enemies, 10, snapCenterX(5.0f), snapY(53), this.block02);
        addWarningSprite(enemies, 2761, snapCenterX(4.0f), snapY(53), this.block32);
        addPlatform(enemies, 10, snapCenterX(2.0f), snapY(53), this.block02);
        addPlatform(enemies, 10, snapWidth(2.0f), snapY(51), this.block02);
        // Rows 51 to 37 mix block01 platforms with type 2762 warnings built from block21m, placed
        // at varying columns on odd rows.
        addPlatform(enemies, 10, snapWidth(4.0f), snapY(49), this.block01);
        addWarningSprite(enemies, 2762, snapWidth(9.0f), snapY(47), this.block21m);
        addPlatform(enemies, 10, snapWidth(11.0f), snapY(45), this.block01);
        addWarningSprite(enemies, 2762, snapCenterX(14.0f), snapY(43), this.block21m);
        addPlatform(enemies, 10, snapWidth(4.0f), snapY(41), this.block01);
        addPlatform(enemies, 10, snapWidth(10.0f), snapY(41), this.block01);
        addWarningSprite(enemies, 2762, snapCenterX(8.0f), snapY(39), this.block21m);
        addPlatform(enemies, 12, snapWidth(14.0f), snapY(39), this.block31);
        addPlatform(enemies, 10, snapWidth(4.0f), snapY(37), this.block01);
        addPlatform(enemies, 10, snapWidth(10.0f), snapY(37), this.block01);
        addPlatformById(enemies, 23, snapWidth(8.0f), snapY(32), 1092);
        addPlatformById(enemies, 23, snapWidth(10.0f), snapY(27), 1092);
        addPlatformById(enemies, 23, snapWidth(6.0f), snapY(27), 1092);
        addPlatform(enemies, 10, snapWidth(2.0f), snapY(27), this.block02);
        addPlatform(enemies, 10, snapWidth(3.0f), snapY(25), this.block02);
        addPlatform(enemies, 10, snapWidth(2.0f), snapY(23), this.block02);
        addPlatform(enemies, 10, snapWidth(3.0f), snapY(21), this.block02);
        addPlatform(enemies, 10, snapWidth(16.0f), snapY(27), this.block02);
        addPlatform(enemies, 10, snapWidth(15.0f), snapY(25), this.block02);
        addPlatform(enemies, 10, snapWidth(16.0f), snapY(23), this.block02);
        addPlatform(enemies, 10, snapWidth(15.0f), snapY(21), this.block02);
        addPlatform(enemies, 10, snapWidth(16.0f), snapY(19), this.block02);
        addPlatform(enemies, 10, snapWidth(15.0f), snapY(17), this.block02);
        addPlatform(enemies, 10, snapWidth(13.0f), snapY(15), this.block02);
        addPlatform(enemies, 10, snapWidth(12.0f), snapY(13), this.block02);
        addPlatform(enemies, 10, snapWidth(2.0f), snapY(19), this.block02);
        addPlatform(enemies, 10, snapCenterX(3.0f), snapY(17), this.block02);
        addPlatform(enemies, 10, snapWidth(5.0f), snapY(15), this.block02);
        addPlatform(enemies, 10, snapWidth(6.0f), snapY(13), this.block02);
        // The two index 13 blocks at snapY(11) sit at columns 10 and 8, between the two climbing
        // runs.
        addPlatform(enemies, 13, snapWidth(10.0f), snapY(11), this.block11i);
        addPlatform(enemies, 10, snapWidth(12.0f), snapY(9), this.block02);
        addPlatform(enemies, 10, snapWidth(13.0f), snapY(7), this.block02);
        addPlatform(enemies, 10, snapWidth(15.0f), snapY(5), this.block02);
        addPlatform(enemies, 10, snapWidth(16.0f), snapY(3), this.block02);
        addPlatform(enemies, 12, snapCenterX(9.0f), snapY(8), this.block32);
        addPlatform(enemies, 11, snapCenterX(9.0f), snapY(3), this.block61b);
        addPlatform(enemies, 13, snapWidth(8.0f), snapY(11), this.block11i);
        addPlatform(enemies, 10, snapWidth(6.0f), snapY(9), this.block02);
        addPlatform(enemies, 10, snapWidth(5.0f), snapY(7), this.block02);
        addPlatform(enemies, 10, snapCenterX(3.0f), snapY(5), this.block02);
        addPlatform(enemies, 10, snapWidth(2.0f), snapY(3), this.block02);
        // Lists are handed over in a fixed order: backgrounds, tiles, enemies, details, traps,
        // mainSprites. Changing the order changes the sequence in which the base screen receives
        // these objects.
        addAllObjects(backgrounds);
        addAllObjects(tiles);
        addAllObjects(enemies);
        addAllObjects(details);
        addAllObjects(traps);
        addAllObjects(mainSprites);
        // The player is added alone and last, after every list.
        addObjects(this.player);
        // Returns this screen as the built room.
        return this;
    }

    @Override
    public void clear() {
        // Drops every sprite reference this class loaded, so init must run again before these
        // fields are used.
        Arrays.fill(this.backgroundLayers, null);
        this.cloudSprites = new BitmapSprite[this.cloudSprites.length];
        this.groundBox = null;
        this.cloudTile = null;
        this.cloudSmall = null;
        this.flowerSprite = null;
        this.block01 = null;
        this.block02 = null;
        this.block61b = null;
        this.block62b = null;
        this.block11i = null;
        this.block31 = null;
        this.block32 = null;
        this.block41v = null;
        this.block42v = null;
        this.block21m = null;
        super.clear();
        // The music stops after the base clear, unlike completeStage and gameOver, which stop it
        // before calling the base method.
        this.music.stop();
    }

    @Override
    public void update() {
        // Update branches on state: 0 sizes the cloud field to the screen, 2 calls playStageMusic, and 3
        // moves the clouds. playStageMusic runs on every update while the state stays 2. super.update
        // runs after the branch in every state.
        int stateNow = this.state;
        // Any state other than 0, 2 and 3 touches neither the clouds nor the music.
        if (stateNow != 0) {
            if (stateNow != 2) {
                if (stateNow == 3) {
                    this.spriteField.move(this.cloudSprites);
                }
            } else {
                playStageMusic();
            }
        } else {
            this.spriteField.setup(this.cloudSprites.length, this.screenWidth, this.screenHeight);
        }
        super.update();
    }

    @Override
    public void initLevel() {
        // Builds the backdrop at screen width and scale(16) taller than the screen. The cast
        // throws ClassCastException if the drawable is not a NinePatchDrawable.
        this.painter = new NinePatchSprite((NinePatchDrawable) this.context.getDrawable(R.drawable.background_06), this.screenWidth, this.screenHeight + scale(16));
    }

    @Override
    public int getLevel() {
        // Always returns the constant 5.
        return 5;
    }
}
