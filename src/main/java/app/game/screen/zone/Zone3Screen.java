/*
 * Builds and runs one vertical level screen. The constructor sizes the level from a ground
 * sprite's width and nine frost-tile heights, and loads looping music and a shared blizzard sound.
 * init() loads the tile sprites and sets up the collision grid. It then fills separate lists with
 * hazards, enemies, traps, side walls, side clouds, stairs, checkpoints and platforms, and hands
 * them to the base screen, hero last. update() moves the background cloud layers and plays an
 * occasional blizzard sound by state. drawBackground() paints the nine-patch made in initLevel()
 * under clipped cloud layers, and clear() drops the tile references and stops the music.
 */
package app.game.screen.zone;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.drawable.NinePatchDrawable;
import android.util.Log;

import app.ads.Assets;
import app.ads.GameSetup;
import app.game.room.BaseRoom;
import app.game.room.CollisionGrid;
import app.game.room.SpriteField;
import app.cache.task.BaseGameScreen;
import app.cache.view.AirBoxSprite;
import app.cache.view.BoxEntity;
import app.cache.view.Boss;
import app.cache.view.Checkpoint;
import app.cache.view.Enemy;
import app.cache.view.Hero;
import app.cache.view.Pickup;
import app.cache.view.Sprite;
import app.cache.view.WarningSprite;
import app.graphics.BitmapAtlas;
import app.graphics.BitmapSprite;
import app.graphics.NinePatchSprite;
import app.graphics.Painter;
import app.graphics.Viewport;
import app.audio.MusicPlayer;
import app.audio.SilentMusic;
import app.audio.Sound;
import app.audio.SoundManager;
import app.files.AssetFile;
import app.files.FileLocations;
import app.files.FileType;
import com.belritix.sky.R;
import app.achievements.Achievements;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

/**
 * Every tile field is filled in init() and set to null in clear(), so any method that reads tiles,
 * addPlatform included, needs init() to have run since the last clear().
 */
public class Zone3Screen extends BaseGameScreen {
    /**
     * Static, so every instance shares one sound; the constructor loads it only when the sound
     * manager reports it is not yet loaded.
     */
    public static Sound blizzardSound;
    /**
     * Set up in state 0 with the cloud sprite count and the screen size, moved in state 3 and
     * drawn in drawBackground(), all with cloudSprites.
     */
    public final SpriteField backgroundLayers = new SpriteField();
    public Hero hero;
    public MusicPlayer music;
    /**
     * init() sets this to the current time, so the first blizzard chance comes at least 30 seconds
     * after init().
     */
    public long lastBlizzardTime;
    /**
     * Not final because clear() swaps in a new array of the same length; init() refills all three
     * slots.
     */
    public BitmapSprite[] cloudSprites = new BitmapSprite[3];
    /**
     * init() fills only indices 0 and 1 of this array and of rightSprites; the cloud loop reads
     * only those two.
     */
    public final BitmapSprite[] leftSprites = new BitmapSprite[4];
    public final BitmapSprite[] rightSprites = new BitmapSprite[4];
    public BitmapSprite groundBox;
    public BitmapSprite frostTile;
    public BitmapSprite frostTile2;
    /**
     * All ten block tiles load at scale 1.0. addPlatform compares widths against block01iTile and
     * block01pTile, so those two must be loaded before platforms with movement 13 or 12 are added.
     */
    public BitmapSprite block01Tile;
    public BitmapSprite block02Tile;
    public BitmapSprite block01bTile;
    public BitmapSprite block02bTile;
    public BitmapSprite block01iTile;
    public BitmapSprite block02iTile;
    public BitmapSprite block01pTile;
    public BitmapSprite block02pTile;
    public BitmapSprite block01vTile;
    public BitmapSprite block02vTile;

    /**
     * Only sizes and sound are prepared here; tiles wait for init().
     */
    public Zone3Screen(GameSetup gameSetup, Activity activity, SoundManager soundManager, int width, int height) {
        super(activity, gameSetup, soundManager, width, height);
        final float imgScale = 0.5f;
        BitmapSprite ground = Assets.loadSprite(context, imgScale, R.raw.ground_box_033);
        BitmapAtlas frost = Assets.loadAtlas(context, 2019);
        // Level width is the width of the ground box sprite at scale 0.5, the same sprite init()
        // later loads as groundBox and lays across row 1.
        this.width = ground.getWidth();
        // Level height is nine frost-tile heights, matching the nine wall rows init() stacks on
        // each side. With a 200-pixel frost tile, height is 1800.
        this.height = frost.getHeight() * 9;
        // If the music file fails to load, a SilentMusic takes its place, so later play,
        // setLooping and stop calls still have an object to act on.
        try {
            music = soundManager.loadMusic(new AssetFile(FileLocations.shared.assets, "sounds/background_music3.mp3", FileType.Internal));
        } catch (Exception e) {
            Log.w("Zone3Screen.music", e);
            music = new SilentMusic();
        }
        // Skips reloading when the static sound is already loaded, so creating the screen again
        // does not load a second copy.
        if (!soundManager.isLoaded(blizzardSound)) {
            blizzardSound = soundManager.loadSound(new AssetFile(FileLocations.shared.assets, "sounds/blizzard.mp3", FileType.Internal));
        }
    }

    // Short names this level's layout uses: m scales a size, w and x give a column's left edge and
    // centre, y gives a row's top.
    private int m(int size) { return scale(size); }
    private int w(float cells) { return snapWidth(cells); }
    private int x(float cells) { return snapCenterX(cells); }
    private int y(int row) { return snapY(row); }

    @Override
    public void playStageMusic() {
        // Music starts only when the music setting is on; otherwise it does nothing.
        if (GameSetup.settings.musicOn) {
            music.setLooping(true);
            music.setVolume(0.7f);
            music.play();
        }
    }

    @Override
    public AirBoxSprite addPlatform(List<Sprite> objectList, int movement, int col, int row, BitmapSprite tile, int... borderTiles) {
        AirBoxSprite platform;
        // This crop for movement 25 is the only one it gets, because the later checks test other
        // movement values.
        if (movement == 25) {
            platform = new AirBoxSprite(gameContext, soundLoader, movement, m(6) + col, row, tile);
            platform.sprite.cropRightBottom(m(8), 0, m(8), m(0));
            objectList.add(platform);
        } else {
            platform = super.addPlatform(objectList, movement, col, row, tile, borderTiles);
        }
        // Movements 11 and 10 are always cropped; 13 and 12 only for tiles as wide as block01iTile
        // or block01pTile. Movement 16 and any other value keep the base method's sprite.
        if (movement == 11) {
            platform.sprite.cropRightBottom(m(12), 0, m(12), m(8));
        }
        if (movement == 10) {
            platform.sprite.cropRightBottom(m(11), 0, m(5), m(8));
        }
        if (movement == 13 && tile.getWidth() == block01iTile.getWidth()) {
            platform.sprite.cropRightBottom(m(11), 0, m(5), m(8));
        }
        if (movement == 12 && tile.getWidth() == block01pTile.getWidth()) {
            platform.sprite.cropRightBottom(m(11), 0, m(5), m(8));
        }
        return platform;
    }

    /**
     * Entities placed this way move by default; use addEntityFlipped with false to place a still
     * one.
     */
    public final void addEntity(List<Sprite> objectList, int type, int x, int y) {
        addEntityFlipped(objectList, type, x, y, true);
    }

    /**
     * Each type gets a fixed offset from (x, y) before construction. Unlisted types fall to
     * the default: m(8) right and m(30) up. Every entity is init()'d before it is added to the
     * list.
     */
    public final void addEntityFlipped(List<Sprite> objectList, int type, int x, int y, boolean move) {
        Sprite moveEntity;
        // Worked offset: if m returns its argument unchanged, type 1110 at (100, 200) is built at
        // (124, 248), and type 1112 at (100, 200) at (100, 152). Type 114, which init() uses, has
        // no case and takes the default, giving (108, 170).
        switch (type) {
            case 1110:
                moveEntity = new Enemy(type, gameContext, context, this, soundLoader, m(24) + x, m(48) + y, move);
                ((Enemy) moveEntity).init();
                break;
            case 1111:
                moveEntity = new Enemy(type, gameContext, context, this, soundLoader, m(16) + x, m(48) + y, move);
                ((Enemy) moveEntity).init();
                break;
            case 1112:
                moveEntity = new Enemy(type, gameContext, context, this, soundLoader, x, y - m(48), move);
                ((Enemy) moveEntity).init();
                break;
            case 115:
                moveEntity = new Enemy(type, gameContext, context, this, soundLoader, m(8) + x, m(48) + y, move);
                ((Enemy) moveEntity).init();
                break;
            case 116:
            case 117:
                moveEntity = new Enemy(type, gameContext, context, this, soundLoader, x, y, move);
                ((Enemy) moveEntity).init();
                break;
            case 118:
                moveEntity = new Enemy(type, gameContext, context, this, soundLoader, m(16) + x, y - m(32), move);
                ((Enemy) moveEntity).init();
                break;
            case 119:
                moveEntity = new Enemy(type, gameContext, context, this, soundLoader, m(24) + x, y - m(16), move);
                ((Enemy) moveEntity).init();
                break;
            // 1216 builds a Pickup at the exact point given, with no offset.
            case 1216:
                moveEntity = new Pickup(type, gameContext, context, this, soundLoader, x, y, move);
                ((Pickup) moveEntity).init();
                break;
            // The three boss types also receive the hero, so hero must be created before any of
            // them is added.
            case 3323:
            case 3324:
            case 3325:
                moveEntity = new Boss(type, hero, gameContext, context, this, soundLoader, x, y - m(48), move);
                ((Boss) moveEntity).init();
                break;
            default:
                moveEntity = new Enemy(type, gameContext, context, this, soundLoader, m(8) + x, y - m(30), move);
                ((Enemy) moveEntity).init();
        }
        // Added only after init() has run on the new entity, whatever its type.
        objectList.add(moveEntity);
    }

    /**
     * The warning sprite receives the hero, so it too needs hero to exist. Its crop matches the
     * one addPlatform gives movement 10.
     */
    public final WarningSprite addWarningSprite(List<Sprite> objectList, int type, int x, int y, BitmapSprite tile) {
        WarningSprite warning = new WarningSprite(context, hero, this, gameContext, soundLoader, type, x, y, tile);
        warning.sprite.cropRightBottom(m(11), 0, m(5), m(8));
        objectList.add(warning);
        return warning;
    }

    @Override
    public void drawBackground(Painter painter) {
        // The field painter is the nine-patch from initLevel() and is null after releaseLevel(),
        // so the background image is skipped then. The parameter of the same name is the target
        // being drawn on.
        if (this.painter != null) {
            this.painter.render(painter);
        }
        Canvas canvas = painter.canvas;
        canvas.save();
        Viewport v = viewport;
        // The cloud layers are clipped to the view minus the frame margins on every side. save()
        // and restore() keep this clip from affecting later drawing.
        canvas.clipRect(v.frameWidth, v.frameHeight, v.viewWidth - v.frameWidth, v.viewHeight - v.frameHeight);
        backgroundLayers.draw(painter, painter.paint, cloudSprites);
        canvas.restore();
    }

    @Override
    public void update() {
        // The states handled here are 3, 2 and 0; other states add nothing. super.update() runs
        // after the switch in every state.
        switch (state) {
            case 3:
                backgroundLayers.move(cloudSprites);
                if (GameSetup.settings.soundOn) {
                    // At most one check per 30 seconds. The timestamp resets whether or not the
                    // coin flip plays the sound. With a check at 0 s, a miss means the next chance
                    // comes about 30 s later, so half of all chances are silent.
                    if (System.currentTimeMillis() - lastBlizzardTime > 30 * 1000) {
                        if (new Random().nextBoolean()) {
                            blizzardSound.play(0.5f);
                        }
                        lastBlizzardTime = System.currentTimeMillis();
                    }
                }
                break;
            // In state 2, playStageMusic() runs on every update. It restarts looping music at 0.7 volume
            // when music is on.
            case 2:
                playStageMusic();
                break;
            case 0:
                // Cloud layers are sized to the screen, not the level, and use one layer per cloud
                // sprite.
                backgroundLayers.setup(cloudSprites.length, screenWidth, screenHeight);
                break;
        }
        super.update();
    }

    @Override
    public void releaseLevel() {
        // Only the background image is dropped; tiles and lists stay until clear().
        painter = null;
    }

    @Override
    public void completeStage() {
        // Music is stopped before the base completion runs.
        music.stop();
        super.completeStage();
        // The cast needs the screen's context to be an Activity. Any failure, including that cast,
        // is only logged, so completing the stage always finishes.
        try {
            Achievements.unlock((Activity) context, context.getString(R.string.snowy_level_hero));
        } catch (Exception e) {
            Log.w("Achievement", e);
        }
    }

    @Override
    public void gameOver() {
        // Game over leaves music stopped; this method never starts it.
        music.stop();
        super.gameOver();
    }

    /**
     * init() passes pixel positions, not grid cells, as col and row.
     */
    public final BoxEntity addCloud(List<Sprite> objectList, BitmapSprite tile, int col, int row) {
        BoxEntity cloud = new BoxEntity(col, row, tile);
        objectList.add(cloud);
        return cloud;
    }

    @Override
    public BaseRoom init() {
        // The base init runs first; the level objects below are added after resetLists().
        super.init();
        lastBlizzardTime = System.currentTimeMillis();
        cloudSprites[0] = Assets.loadSprite(context, 1.5f, R.raw.cloud_03);
        // Each later cloud sprite is built from the one before it, so the three loads must stay in
        // this order.
        cloudSprites[1] = new BitmapSprite(cloudSprites[0], 4);
        cloudSprites[2] = new BitmapSprite(cloudSprites[1], 5);
        groundBox = Assets.loadSprite(context, 0.5f, R.raw.ground_box_033);
        frostTile = Assets.loadAtlas(context, 2019);
        frostTile2 = Assets.loadAtlas(context, 2020);
        rightSprites[0] = Assets.loadAtlas(context, 3002);
        rightSprites[1] = Assets.loadAtlas(context, 3003);
        leftSprites[0] = Assets.loadAtlas(context, 3004);
        leftSprites[1] = Assets.loadAtlas(context, 3005);
        block01Tile = Assets.loadSprite(context, 1.0f, R.raw.block_03_01);
        block02Tile = Assets.loadSprite(context, 1.0f, R.raw.block_03_02);
        block01bTile = Assets.loadSprite(context, 1.0f, R.raw.block_03_01b);
        block02bTile = Assets.loadSprite(context, 1.0f, R.raw.block_03_02b);
        block01iTile = Assets.loadSprite(context, 1.0f, R.raw.block_03_01i);
        block02iTile = Assets.loadSprite(context, 1.0f, R.raw.block_03_02i);
        block01pTile = Assets.loadSprite(context, 1.0f, R.raw.block_03_01p);
        block02pTile = Assets.loadSprite(context, 1.0f, R.raw.block_03_02p);
        block01vTile = Assets.loadSprite(context, 1.0f, R.raw.block_03_01v);
        block02vTile = Assets.loadSprite(context, 1.0f, R.raw.block_03_02v);

        // The grid covers the level size set in the constructor, so the walls and clouds below fit
        // inside it.
        CollisionGrid.init(width, height, (int) cellSize, (int) stepSize, 16);
        resetLists();

        // Start x is a quarter of the level width plus m(32). An 800-pixel-wide level puts the
        // hero at 200 + m(32), in row 3.
        int playerStart = width / 2 / 2;
        hero = createPlayer(m(32) + playerStart, y(3));

        // Placed through addEntity or addEntityFlipped, so each gets its type's offset and init()
        // call. The four addEntityFlipped calls with false place still entities.
        List<Sprite> hazardList = new ArrayList<>();
        addEntity(hazardList, 117, w(12), y(146));
        addEntity(hazardList, 116, w(1), y(140));
        addEntity(hazardList, 117, w(12), y(138));
        addEntity(hazardList, 1216, w(6), y(143));
        addEntity(hazardList, 116, w(1), y(144));
        addEntity(hazardList, 1112, x(6), y(133));
        addEntity(hazardList, 114, x(9), y(133));
        addEntity(hazardList, 1111, w(6), y(133));
        addEntity(hazardList, 119, w(4), y(127));
        addEntityFlipped(hazardList, 3323, x(8), y(125), false);
        addEntity(hazardList, 1110, w(7), y(125));
        addEntity(hazardList, 1110, x(4), y(125));
        addEntity(hazardList, 117, w(12), y(117));
        addEntity(hazardList, 116, w(1), y(115));
        addEntity(hazardList, 117, w(12), y(113));
        addEntity(hazardList, 116, w(1), y(110));
        addEntity(hazardList, 1216, w(2), y(105));
        addEntity(hazardList, 1216, w(11), y(105));
        addEntity(hazardList, 1112, x(5), y(93));
        addEntity(hazardList, 1110, x(10), y(91));
        addEntity(hazardList, 1110, x(2), y(91));
        addEntity(hazardList, 1216, w(6), y(84));
        addEntity(hazardList, 118, w(10), y(68));
        addEntity(hazardList, 1111, x(5) - m(8), y(68));
        addEntity(hazardList, 117, w(5), y(58));
        addEntity(hazardList, 1111, x(6) - m(8), y(62));
        addEntity(hazardList, 116, x(1), y(53));
        addEntityFlipped(hazardList, 3324, w(5), y(49), false);
        addEntityFlipped(hazardList, 118, x(4), y(31), false);
        addEntityFlipped(hazardList, 118, w(6), y(31), false);
        addEntity(hazardList, 1112, x(6), y(27));
        addEntity(hazardList, 117, w(12), y(11));
        addEntity(hazardList, 116, w(1), y(5));
        addEntity(hazardList, 1110, w(10), y(9));
        addEntity(hazardList, 1110, x(2), y(17));
        addEntity(hazardList, 114, x(10), y(3));
        // The third boss is placed only while progress reports stage 2 as locked.
        if (progress.isStageLocked(2)) {
            addEntity(hazardList, 3325, w(9), y(1));
        }

        // The first argument picks the enemy kind; the values used here are 0, 3 and 9.
        List<Sprite> enemyList = new ArrayList<>();
        enemyList.add(createEnemy(9, x(2) + m(8), y(146)));
        enemyList.add(createEnemy(9, w(10), y(133)));
        enemyList.add(createEnemy(9, w(2), y(127)));
        enemyList.add(createEnemy(0, w(3), y(122)));
        enemyList.add(createEnemy(3, x(10) + m(8), y(98)));
        enemyList.add(createEnemy(9, x(2), y(95)));
        enemyList.add(createEnemy(0, w(5), y(76)));
        enemyList.add(createEnemy(9, w(4), y(65)));
        enemyList.add(createEnemy(9, w(2), y(70)));
        enemyList.add(createEnemy(0, w(7), y(59)));
        enemyList.add(createEnemy(3, x(9) + m(8), y(63)));
        enemyList.add(createEnemy(9, w(6), y(51)));
        enemyList.add(createEnemy(0, w(6), y(40)));
        enemyList.add(createEnemy(9, w(10), y(28)));
        enemyList.add(createEnemy(0, w(7), y(22)));
        enemyList.add(createEnemy(3, x(4) + m(8), y(20)));
        enemyList.add(createEnemy(9, w(9) + m(8), y(17)));

        List<Sprite> trapList = new ArrayList<>();
        trapList.add(createTrap(2, w(7), y(149)));
        trapList.add(createTrap(0, w(3), y(140)));
        trapList.add(createTrap(3, w(11), y(125)));
        trapList.add(createTrap(2, w(7), y(115)));
        trapList.add(createTrap(0, w(6), y(101)));
        trapList.add(createTrap(2, w(3), y(87)));
        trapList.add(createTrap(2, w(11), y(87)));
        trapList.add(createTrap(1, w(11), y(66)));
        trapList.add(createTrap(0, w(4), y(58)));
        trapList.add(createTrap(0, w(10), y(52)));
        trapList.add(createTrap(3, w(7), y(45)));
        trapList.add(createTrap(2, w(10), y(35)));
        trapList.add(createTrap(0, w(2), y(28)));
        trapList.add(createTrap(2, w(4), y(13)));
        trapList.add(createTrap(2, w(11), y(13)));
        trapList.add(createTrap(2, w(7), y(5)));

        List<Sprite> solidList = new ArrayList<>();
        // i runs from 1 to 9 so the lowest wall tile sits just above the bottom edge. With height
        // 1800 and a 200-pixel tile, tops run from 1600 down to 0. The right wall's left edge is
        // the ground width minus the second frost tile's width.
        for (int i = 1; i <= 9; ++i) {
            addSolid(solidList, 0, height - i * frostTile.getHeight(), frostTile, 0, 0, m(32));
            addSolid(solidList, groundBox.getWidth() - frostTile2.getWidth(), height - i * frostTile2.getHeight(), frostTile2, frostTile2.getWidth() / 2, 0, m(32));
        }
        List<Sprite> cloudList = new ArrayList<>();
        // Each of the nine rows gets four pairs of clouds, at 0, 0.4, 0.7 and 0.9 of a frost-tile
        // height below the row's top. Rows after the first start half a tile higher. With a
        // 200-pixel tile, row 2 gives tops 300, 480, 540 and 580.
        for (int i = 0; i < 9; ++i) {
            int leftCloudLeft = m(8);
            int rightCloudRight = width - m(8);
            int cloudTop = i * frostTile.getHeight() + (int) (i == 0 ? 0 : frostTile.getHeight() * -0.5);
            addCloud(cloudList, leftSprites[0], leftCloudLeft, cloudTop);
            // Right clouds are placed by subtracting their width, so their right edges line up at
            // width minus m(8), mirroring the left clouds' m(8) margin.
            addCloud(cloudList, rightSprites[0], rightCloudRight - rightSprites[0].getWidth(), cloudTop);
            cloudTop = i * frostTile.getHeight() + (int) (frostTile.getHeight() * 0.4);
            addCloud(cloudList, leftSprites[1], leftCloudLeft, cloudTop);
            addCloud(cloudList, rightSprites[1], rightCloudRight - rightSprites[1].getWidth(), cloudTop);

            cloudTop = i * frostTile.getHeight() + (int) (frostTile.getHeight() * 0.7);
            addCloud(cloudList, leftSprites[0], leftCloudLeft, cloudTop);
            addCloud(cloudList, rightSprites[0], rightCloudRight - rightSprites[0].getWidth(), cloudTop);

            cloudTop = i * frostTile.getHeight() + (int) (frostTile.getHeight() * 0.9);
            addCloud(cloudList, leftSprites[1], leftCloudLeft, cloudTop);
            addCloud(cloudList, rightSprites[1], rightCloudRight - rightSprites[1].getWidth(), cloudTop);
        }

        // The ground box spans the level width and sits in row 1.
        addSolid(solidList, 0, y(1), groundBox);
        List<Sprite> objectList = new ArrayList<>();
        // Stairs of type 2 go into objectList; types 20 to 25 below go into solidList.
        int col = width - m(72);
        addStair(objectList, 2, col, y(150));
        addStair(objectList, 2, col - m(72), y(150));
        addStair(objectList, 2, width - m(72), y(149));
        addStair(objectList, 2, width - m(72), y(148));
        addStair(solidList, 20, x(9) + m(16), y(63 - 6));
        addStair(solidList, 22, w(6) + m(16), y(4 - 2));
        // This stair is placed relative to the hero's current sprite, m(8) left of its x and m(20)
        // above its y.
        addStair(solidList, 23, (int) hero.getCurrentSprite().getX() - m(8),
                (int) hero.getCurrentSprite().getY() - m(20));
        // Stair types 24 and 25 return Checkpoint objects.
        Checkpoint checkpoint1 = addStair(solidList, 24, w(3), y(120));
        Checkpoint checkpoint2 = addStair(solidList, 24, w(8), y(71));
        Checkpoint checkpoint3 = addStair(solidList, 24, x(6), y(25));
        Checkpoint checkpoint4 = addStair(solidList, 25, w(9), y(3));
        // All three earlier checkpoints point to the type-25 checkpoint as their next one.
        checkpoint3.setNextCheckpoint(checkpoint4);
        checkpoint1.setNextCheckpoint(checkpoint4);
        checkpoint2.setNextCheckpoint(checkpoint4);

        // The movement value also chooses the crop in this class's addPlatform. 12 and 13 are
        // cropped only for tiles as wide as block01pTile or block01iTile.
        addPlatform(objectList, 12, x(2), y(144), block01pTile);
        addPlatform(objectList, 10, x(9), y(146), block02Tile);
        addPlatform(objectList, 10, x(6), y(146), block02Tile);
        addPlatform(objectList, 10, x(8), y(144), block02Tile);
        addPlatform(objectList, 10, x(10), y(142), block02Tile);
        addWarningSprite(objectList, 2762, w(10), y(140), block01Tile);
        addPlatform(objectList, 10, x(6), y(139), block02Tile);
        addPlatform(objectList, 10, x(4), y(137), block02Tile);
        addPlatform(objectList, 10, x(6), y(135), block02Tile);
        addPlatform(objectList, 10, x(8), y(133), block01Tile);
        addPlatform(objectList, 10, w(6), y(133), block01Tile);
        addPlatform(objectList, 10, x(4), y(133), block01Tile);
        addPlatform(objectList, 10, w(2), y(133), block01Tile);
        addPlatform(objectList, 12, x(10), y(131), block02pTile);
        addPlatform(objectList, 10, x(1), y(131), block02Tile);

        // Movement 25 platforms take the AirBoxSprite path, with m(6) added to the column.
        addPlatform(objectList, 25, x(3), y(129), block01vTile);
        addPlatform(objectList, 25, w(9), y(128), block02vTile);

        addPlatform(objectList, 10, w(10), y(127), block01Tile);
        addPlatform(objectList, 10, x(7), y(127), block01Tile);
        addPlatform(objectList, 10, w(5), y(127), block01Tile);
        addPlatform(objectList, 10, x(3), y(127), block01Tile);
        addPlatform(objectList, 10, x(8), y(125), block01Tile);
        addPlatform(objectList, 10, w(6), y(125), block01Tile);
        addPlatform(objectList, 10, x(4), y(125), block01Tile);
        addPlatform(objectList, 10, w(2), y(125), block01Tile);
        addPlatform(objectList, 10, w(11), y(123), block02Tile);

        // These platforms come from an id rather than a tile and go through the base method, which
        // this class does not override.
        addPlatformById(objectList, 16, w(8), y(119), 1049);
        addPlatformById(objectList, 16, w(11), y(115), 1049);
        addPlatformById(objectList, 16, w(3), y(115), 1049);
        addPlatformById(objectList, 16, w(7), y(110), 1049);
        addPlatform(objectList, 10, x(2), y(109), block02Tile);
        addPlatform(objectList, 10, w(11), y(109), block02Tile);
        addPlatform(objectList, 13, w(9), y(107), block02iTile);
        addPlatform(objectList, 13, x(4), y(107), block02iTile);
        addPlatform(objectList, 13, w(6), y(105), block01iTile);
        addPlatform(objectList, 13, w(9), y(103), block02iTile);
        addPlatform(objectList, 13, x(4), y(103), block02iTile);
        addPlatform(objectList, 13, w(10), y(101), block01iTile);
        addPlatform(objectList, 13, w(2), y(101), block01iTile);

        addPlatform(objectList, 10, x(9), y(99), block02Tile);
        addWarningSprite(objectList, 2761, x(7), y(99), block02pTile);
        addPlatform(objectList, 10, x(5), y(99), block02Tile);
        addWarningSprite(objectList, 2761, x(4), y(99), block02pTile);
        addPlatform(objectList, 10, x(2), y(99), block02Tile);

        addPlatform(objectList, 10, x(10), y(97), block02Tile);
        addPlatform(objectList, 10, w(10), y(95), block02Tile);
        addWarningSprite(objectList, 2761, x(10), y(93), block02pTile);
        addPlatform(objectList, 10, x(9), y(93), block02Tile);
        addWarningSprite(objectList, 2761, x(7), y(93), block02pTile);
        addPlatform(objectList, 10, x(5), y(93), block02Tile);
        addWarningSprite(objectList, 2761, x(4), y(93), block02pTile);
        addPlatform(objectList, 10, x(2), y(93), block02Tile);

        addPlatform(objectList, 10, w(10), y(91), block01Tile);
        addPlatform(objectList, 10, w(2), y(91), block01Tile);
        addPlatform(objectList, 10, w(9), y(89), block02Tile);
        addPlatform(objectList, 10, w(4), y(89), block02Tile);
        addWarningSprite(objectList, 2762, w(7), y(87), block01Tile);
        addPlatform(objectList, 10, w(9), y(85), block02Tile);
        addPlatform(objectList, 10, w(4), y(85), block02Tile);
        addPlatform(objectList, 10, w(10), y(83), block01Tile);
        addPlatform(objectList, 10, w(2), y(83), block01Tile);

        addPlatform(objectList, 11, x(4), y(79), block01bTile);
        addPlatform(objectList, 11, w(10), y(76), block02bTile);


        addPlatform(objectList, 11, x(4), y(73), block01bTile);
        addPlatform(objectList, 11, x(11), y(70), block02bTile);
        addPlatform(objectList, 10, w(10), y(68), block02Tile);
        addPlatform(objectList, 10, x(5), y(68), block02Tile);
        addPlatform(objectList, 10, x(2), y(68), block02Tile);
        addPlatform(objectList, 10, x(9), y(66), block02Tile);
        addPlatform(objectList, 12, x(4), y(66), block02pTile);
        addPlatform(objectList, 10, x(1), y(66), block02Tile);
        addPlatform(objectList, 10, w(11), y(65), block02Tile);
        addPlatform(objectList, 10, w(8), y(64), block02Tile);
        addPlatform(objectList, 10, w(2), y(64), block02Tile);
        addPlatform(objectList, 10, x(9), y(62), block02Tile);
        addPlatform(objectList, 10, x(6), y(62), block02Tile);
        addPlatform(objectList, 12, x(4), y(63), block02pTile);
        addPlatform(objectList, 10, x(1), y(62), block02Tile);
        addPlatform(objectList, 10, w(3), y(60), block02Tile);
        addPlatform(objectList, 10, x(1), y(58), block02Tile);
        addPlatform(objectList, 11, x(11), y(58), block02bTile);

        addPlatform(objectList, 25, x(5), y(59), block02vTile);
        addPlatform(objectList, 25, x(5), y(58), block01vTile);
        addPlatform(objectList, 10, w(3), y(56), block01Tile);
        addPlatform(objectList, 10, x(5), y(56), block01Tile);
        addPlatform(objectList, 10, w(9), y(56), block01Tile);
        addPlatform(objectList, 10, w(4), y(53), block01Tile);
        addPlatform(objectList, 10, w(6), y(53), block01Tile);

        addPlatform(objectList, 10, w(2), y(51), block02Tile);
        addPlatform(objectList, 11, x(11), y(51), block02bTile);

        // Half a cell is subtracted so this platform sits off the w(9) grid position.
        addPlatform(objectList, 25, w(9) - (int) cellSize / 2, y(53), block01vTile);
        addPlatform(objectList, 25, w(9) - (int) cellSize / 2, y(51), block01vTile);

        addPlatform(objectList, 10, w(4), y(49), block01Tile);
        addPlatform(objectList, 10, w(6), y(49), block01Tile);
        addPlatform(objectList, 10, x(8), y(49), block01Tile);
        addPlatform(objectList, 10, x(10), y(49), block01Tile);

        addPlatform(objectList, 10, w(3), y(47), block02Tile);
        addPlatform(objectList, 10, w(2), y(45), block02Tile);

        addWarningSprite(objectList, 2762, x(10), y(43), block01Tile);
        addWarningSprite(objectList, 2762, x(7), y(43), block01Tile);
        addWarningSprite(objectList, 2762, x(4), y(43), block01Tile);
        addPlatformById(objectList, 16, w(11), y(41), 1049);
        addWarningSprite(objectList, 2762, w(10), y(37), block01Tile);
        addWarningSprite(objectList, 2762, w(7), y(37), block01Tile);
        addWarningSprite(objectList, 2762, w(4), y(37), block01Tile);
        addPlatformById(objectList, 16, w(2), y(35), 1049);
        addPlatform(objectList, 13, w(8), y(33), block02iTile);

        addPlatform(objectList, 10, w(1), y(31), block01Tile);
        addPlatform(objectList, 10, w(4), y(31), block01Tile);
        addPlatform(objectList, 10, w(6), y(31), block01Tile);
        addPlatform(objectList, 10, w(9), y(31), block01Tile);
        addPlatform(objectList, 10, x(9), y(29), block01Tile);
        addPlatform(objectList, 10, x(6), y(27), block01Tile);
        addPlatform(objectList, 10, x(4), y(27), block01Tile);
        addPlatform(objectList, 12, w(10), y(26), block02pTile);
        addPlatform(objectList, 10, x(2), y(25), block02Tile);
        addPlatform(objectList, 10, x(4), y(23), block02Tile);
        addPlatform(objectList, 10, x(2), y(21), block02Tile);
        addPlatformById(objectList, 16, x(10), y(22), 1049);
        addPlatform(objectList, 10, w(10), y(19), block02Tile);
        addWarningSprite(objectList, 2761, x(8), y(19), block02Tile);
        addWarningSprite(objectList, 2761, w(6), y(19), block02Tile);
        addPlatform(objectList, 10, x(4), y(19), block02Tile);
        addPlatform(objectList, 10, x(2), y(17), block02Tile);
        addPlatform(objectList, 10, x(4), y(15), block02Tile);
        addPlatform(objectList, 12, x(9), y(15), block02pTile);
        addPlatform(objectList, 13, w(6), y(13), block01iTile);

        addPlatform(objectList, 11, w(4), y(9), block02bTile);
        addPlatform(objectList, 11, w(10), y(9), block02bTile);
        addWarningSprite(objectList, 2762, w(7), y(7), block01Tile);
        addPlatform(objectList, 10, w(9), y(5), block02Tile);
        addPlatform(objectList, 10, w(4), y(5), block02Tile);
        addPlatform(objectList, 10, w(10), y(3), block01Tile);
        addPlatform(objectList, 10, w(2), y(3), block01Tile);

        // The lists are handed over in this fixed order, and the hero is added on its own after
        // all of them.
        addAllObjects(solidList);
        addAllObjects(cloudList);
        addAllObjects(objectList);
        addAllObjects(enemyList);
        addAllObjects(trapList);
        addAllObjects(hazardList);
        addObjects(hero);
        return this;
    }

    @Override
    public void clear() {
        // Only references are dropped; init() must run again before tiles or addPlatform's width
        // checks are used.
        Arrays.fill(leftSprites, null);
        Arrays.fill(rightSprites, null);
        // A new array of the same length, all null, replaces the old one so init() can fill it
        // again.
        cloudSprites = new BitmapSprite[cloudSprites.length];
        groundBox = null;
        frostTile = null;
        frostTile2 = null;
        block01Tile = null;
        block02Tile = null;
        block01bTile = null;
        block02bTile = null;
        block01iTile = null;
        block02iTile = null;
        block01pTile = null;
        block02pTile = null;
        block01vTile = null;
        block02vTile = null;
        super.clear();
        // Music stops after the base clear() has run.
        music.stop();
    }

    @Override
    public void initLevel() {
        // The cast needs the background drawable to be a nine-patch. Its height is the screen
        // height plus m(16), and its width is the screen width.
        NinePatchDrawable grass = (NinePatchDrawable) context.getDrawable(R.drawable.background_03);
        int bgWidth = screenWidth;
        int bgHeight = screenHeight + m(16);
        painter = new NinePatchSprite(grass, bgWidth, bgHeight);
    }

    @Override
    public int getLevel() {
        // Always 2 for this screen; init() passes the same number to progress.isStageLocked when
        // deciding on the third boss.
        return 2;
    }
}
