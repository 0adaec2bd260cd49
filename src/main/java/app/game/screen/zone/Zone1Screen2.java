/*
 * Builds and runs one vertical level screen. The constructor sizes the level from a ground sprite
 * and a tile atlas and loads its background music. init loads the tile and box sprites, creates
 * the player, and fills six local lists with enemies, pickups, bosses, traps, wall tiles, random
 * background tiles, stairs, platforms and portals. It then hands each list to the base screen, in
 * a fixed order, and adds the player last. The player must exist before anything that passes it
 * on, and the sprite fields filled in init are nulled again by clear. One music object is shared:
 * update starts it while state is 2, and gameOver, completeStage and clear stop it.
 */
package app.game.screen.zone;

import android.app.Activity;
import android.graphics.drawable.NinePatchDrawable;
import android.util.Log;

import app.ads.Assets;
import app.ads.GameSetup;
import app.audio.MusicPlayer;
import app.audio.SilentMusic;
import app.audio.SoundManager;
import app.files.AssetFile;
import app.files.FileLocations;
import app.files.FileType;
import app.game.room.BaseRoom;
import app.game.room.CollisionGrid;
import app.cache.view.AirBoxSprite;
import app.cache.view.Boss;
import app.cache.view.BoxEntity;
import app.cache.view.Enemy;
import app.cache.view.Hero;
import app.cache.view.Pickup;
import app.cache.view.Sprite;
import app.cache.view.WarningSprite;
import app.cache.task.BaseGameScreen;
import app.graphics.BitmapAtlas;
import app.graphics.BitmapSprite;
import app.graphics.NinePatchSprite;
import app.graphics.Painter;
import com.belritix.sky.R;
import app.achievements.Achievements;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Level screen whose getLevel reports 1, so shared game code treats it as level 1.
 */
public class Zone1Screen2 extends BaseGameScreen {

    /**
     * Holds the two decoration graphics that addItemAt picks between by index. init fills both
     * slots, and clear empties them.
     */
    public final BitmapSprite[] backgroundTiles = new BitmapSprite[2];
    /**
     * These box and tile sprites are null until init loads them and null again after clear. Helper
     * calls that pass them, and the placement code that reads their sizes, belong between those
     * two points.
     */
    public BitmapSprite groundTile, caveTileset, stoneTile, boxSmall, boxSmallAlt;
    public BitmapSprite boxMedium, boxLarge, boxLargeAlt, boxWide;

    /**
     * Set by init through createPlayer. addPortal and the Boss branches of spawnEnemy hand this
     * reference on, so they need init to have set it first.
     */
    public Hero player;
    /**
     * Started by playStageMusic and stopped by gameOver, completeStage and clear. The object
     * itself is kept after clear.
     */
    public MusicPlayer music;


    /**
     * Level width is the width of the ground sprite loaded at half scale. Height is nine atlas
     * heights, so an atlas 400 pixels high gives a level 3600 high. init uses these two values for
     * the collision grid, the wall columns, the decoration rows and the right-hand stairs. The
     * sprite and atlas loaded here are only local; init loads them again into fields.
     */
    public Zone1Screen2(GameSetup gameSetup, Activity context, SoundManager soundLoader, int screenWidth, int screenHeight) {
        super(context, gameSetup, soundLoader, screenWidth, screenHeight);
        BitmapSprite ground = Assets.loadSprite(this.context, 0.5f, R.raw.ground_box_022);

        BitmapAtlas atlas = Assets.loadAtlas(this.context, 2018);
        width = ground.getWidth();
        height = 9 * atlas.getHeight();
        try {
            // Any exception from loading the asset is caught below, so a missing or unreadable
            // music file never stops the screen from being built.
            music = soundLoader.loadMusic(new AssetFile(FileLocations.shared.assets, "sounds/background_music2.mp3", FileType.Internal));
        } catch (Exception e) {
            Log.w("Zone1Screen.music", e);
            // Falls back to silent music so music is never null. gameOver, completeStage, clear and
            // playStageMusic all call it without a null check.
            music = new SilentMusic();
        }
    }

    /**
     * Runs super.init, loads the sprites, sizes the collision grid, resets the lists and then
     * places every sprite of the level, returning this screen as the room. Placement code reads
     * sprite sizes, so the loads above it must come first.
     */
    @Override
    public BaseRoom init() {
        super.init();
        groundTile = Assets.loadSprite(context, 0.5f, R.raw.ground_box_022);
        BitmapAtlas atlas = Assets.loadAtlas(context, 2018);

        // The atlas itself serves as the cave tile, and stoneTile is a BitmapSprite built from the
        // same atlas with the argument 4. The wall loop reads both of their heights.
        caveTileset = atlas;
        stoneTile = new BitmapSprite(atlas, 4);
        backgroundTiles[0] = Assets.loadSprite(context, 1.0f, R.raw.bgr204);
        backgroundTiles[1] = Assets.loadSprite(context, 1.0f, R.raw.bgr205);
        boxSmall = Assets.loadSprite(context, 1.f, R.raw.box_21s);
        boxSmallAlt = Assets.loadSprite(context, 1.f, R.raw.box_21ss);
        boxMedium = Assets.loadSprite(context, 1.f, R.raw.box_22s);
        boxLarge = Assets.loadSprite(context, 1.f, R.raw.box_231s);
        boxLargeAlt = Assets.loadSprite(context, 1.f, R.raw.box_231ss);
        Assets.loadSprite(context, 1.f, R.raw.box_24s);
        boxWide = Assets.loadSprite(context, 1.f, R.raw.box_24ss);

        // The grid covers the width and height set in the constructor, with cellSize and stepSize
        // truncated to int. It is set up before any sprite is created in this method.
        CollisionGrid.init(width, height, (int) this.cellSize, (int) stepSize, 16);

        // Clears the base screen's object lists, so repeating init does not keep sprites from an
        // earlier build.
        resetLists();

        // This must come before addPortal, the Boss cases of spawnEnemy and the stair beside the
        // player, because all of them read it. The x is width / 4 by integer division, so a
        // width of 1000 gives 250.
        player = createPlayer(width / 2 / 2, snapY(3));

        // Sprites are gathered per group here and only reach the screen through the addAllObjects
        // calls at the end. That keeps each group's order of addition fixed no matter where its
        // lines sit in the layout code.
        ArrayList<Sprite> traps = new ArrayList<>();
        ArrayList<Sprite> enemies = new ArrayList<>();
        ArrayList<Sprite> solids = new ArrayList<>();
        ArrayList<Sprite> platforms = new ArrayList<>();
        ArrayList<Sprite> items = new ArrayList<>();
        ArrayList<Sprite> objects = new ArrayList<>();

        // enemies
        addEnemy(objects, 112, snapCenterX(5), snapY(146));
        addEnemy(objects, 112, snapCenterX(10), snapY(142));
        addEnemy(objects, 1210, snapWidth(7), snapY(143));
        addEnemy(objects, 110, snapWidth(8), snapY(142));
        // Type 3320 is a Boss. It sits 16 scaled units right of column 0's centre, and spawnEnemy
        // then raises its y by 23 scaled units.
        addEnemy(objects, 3320, snapCenterX(0) + scale(16), snapY(140));
        addEnemy(objects, 110, snapCenterX(9), snapY(136));
        addEnemy(objects, 113, snapCenterX(4), snapY(134));
        addEnemy(objects, 113, snapCenterX(6), snapY(133));
        addEnemy(objects, 1211, snapWidth(5), snapY(128));
        addEnemy(objects, 1211, snapWidth(11), snapY(129));
        addEnemy(objects, 111, snapCenterX(7), snapY(126));
        addEnemy(objects, 111, snapCenterX(4), snapY(126));

        addEnemy(objects, 1211, snapWidth(5), snapY(118));
        addEnemy(objects, 1211, snapWidth(11), snapY(119));
        addEnemy(objects, 111, snapCenterX(7), snapY(116));
        addEnemy(objects, 111, snapCenterX(4), snapY(116));

        addEnemy(objects, 1213, snapWidth(5), snapY(108));
        addEnemy(objects, 1213, snapWidth(11), snapY(107));
        addEnemy(objects, 1213, snapWidth(5), snapY(106));
        addEnemy(objects, 1213, snapWidth(11), snapY(105));

        // Calling spawnEnemy with false keeps this 3323 boss still, where addEnemy would have let
        // it move.
        spawnEnemy(objects, 3323, snapWidth(7), snapY(99), false);
        addEnemy(objects, 112, snapCenterX(10), snapY(99));
        addEnemy(objects, 3321, snapCenterX(5), snapY(93));
        addEnemy(objects, 113, snapCenterX(3), snapY(90));
        // This 1213 pickup is placed with move false, so it stays put, unlike the 1213 pickups
        // added through addEnemy at rows 105 to 108.
        spawnEnemy(objects, 1213, snapWidth(8), snapY(84), false);
        addEnemy(objects, 113, snapCenterX(9), snapY(79));
        addEnemy(objects, 112, snapCenterX(6), snapY(82));
        addEnemy(objects, 112, snapCenterX(1), snapY(74));
        addEnemy(objects, 112, snapCenterX(10), snapY(74));
        addEnemy(objects, 1212, snapWidth(5), snapY(70));
        addEnemy(objects, 1212, snapWidth(12), snapY(70));

        addEnemy(objects, 113, snapCenterX(11), snapY(63));
        addEnemy(objects, 113, snapCenterX(5), snapY(63));
        addEnemy(objects, 112, snapCenterX(11), snapY(62));
        addEnemy(objects, 1213, snapWidth(8), snapY(54));
        addEnemy(objects, 112, snapCenterX(9), snapY(50));
        addEnemy(objects, 112, snapCenterX(5), snapY(50));
        addEnemy(objects, 113, snapCenterX(4), snapY(45));
        addEnemy(objects, 112, snapCenterX(9), snapY(44));
        spawnEnemy(objects, 3323, snapWidth(8), snapY(38), false);
        addEnemy(objects, 113, snapWidth(11), snapY(37));
        addEnemy(objects, 112, snapWidth(2), snapY(32));
        addEnemy(objects, 112, snapWidth(11), snapY(32));

        addEnemy(objects, 1212, snapWidth(5), snapY(26));
        addEnemy(objects, 1212, snapWidth(12), snapY(26));
        addEnemy(objects, 112, snapWidth(1), snapY(11));
        addEnemy(objects, 112, snapWidth(11), snapY(11));

        // These two are spawned only once hero 1 is unlocked (progress.isStageLocked(1)).
        if (progress.isStageLocked(1)) {
            // Both go through spawnEnemy with false. The default-branch type 113 and the boss type
            // 3321 would move if added through addEnemy, but here both stay still.
            spawnEnemy(objects, 113, snapCenterX(4), snapY(6), false);
            spawnEnemy(objects, 3321, snapWidth(9), snapY(1), false);
        }

        // These use the base createEnemy factory instead of spawnEnemy, so no per-type offset from
        // spawnEnemy applies. Any shift, such as the scale(8) added below, is written into the x
        // argument.
        enemies.add(createEnemy(8, snapWidth(2), snapY(148)));
        enemies.add(createEnemy(8, snapWidth(4), snapY(138)));
        enemies.add(createEnemy(8, snapCenterX(10), snapY(136)));
        enemies.add(createEnemy(0, snapWidth(5), snapY(120)));
        enemies.add(createEnemy(8, snapCenterX(5), snapY(113)));
        enemies.add(createEnemy(2, snapCenterX(1) + scale(8), snapY(133)));
        enemies.add(createEnemy(2, snapCenterX(9) + scale(8), snapY(133)));
        enemies.add(createEnemy(0, snapWidth(5), snapY(97)));
        enemies.add(createEnemy(8, snapWidth(9), snapY(91)));

        enemies.add(createEnemy(2, snapCenterX(9) + scale(8), snapY(78)));
        enemies.add(createEnemy(2, snapCenterX(9) + scale(8), snapY(59)));
        enemies.add(createEnemy(0, snapWidth(5), snapY(47)));
        enemies.add(createEnemy(8, snapCenterX(5), snapY(37)));
        enemies.add(createEnemy(2, snapWidth(7) + scale(8), snapY(19)));

        enemies.add(createEnemy(8, snapWidth(2) + scale(8), snapY(9)));
        enemies.add(createEnemy(8, snapWidth(10) + scale(8), snapY(9)));

        // Traps come from the base createTrap with kinds 0 to 3 and are placed at the grid point
        // given, with no extra offset here.
        traps.add(createTrap(2, snapCenterX(11), snapY(139)));
        traps.add(createTrap(0, snapCenterX(4), snapY(145)));
        traps.add(createTrap(1, snapCenterX(5), snapY(138)));
        traps.add(createTrap(3, snapCenterX(10), snapY(124)));
        traps.add(createTrap(3, snapCenterX(2), snapY(124)));
        traps.add(createTrap(3, snapCenterX(2), snapY(100)));

        traps.add(createTrap(1, snapCenterX(6), snapY(89)));
        traps.add(createTrap(2, snapCenterX(2), snapY(80)));

        traps.add(createTrap(2, snapCenterX(12), snapY(80)));
        traps.add(createTrap(0, snapCenterX(6), snapY(77)));
        traps.add(createTrap(0, snapCenterX(9), snapY(55)));
        traps.add(createTrap(3, snapCenterX(11), snapY(67)));
        traps.add(createTrap(2, snapCenterX(6), snapY(60)));
        traps.add(createTrap(0, snapCenterX(9), snapY(55)));
        traps.add(createTrap(1, snapWidth(4), snapY(42)));
        traps.add(createTrap(0, snapCenterX(6), snapY(30)));
        traps.add(createTrap(2, snapWidth(7), snapY(14)));
        traps.add(createTrap(3, snapCenterX(6), snapY(6)));

        // Builds two wall columns of nine tiles each. Cave tiles sit at x 0 and stone tiles sit
        // against the ground sprite's right edge. With i from 1 to 9, y runs from height minus one
        // tile down to height minus nine tiles. For the cave column that reaches 0 when the atlas
        // height matches the one the constructor measured.
        for (int i = 1; i <= 9; i++) {
            addSolid(solids, 0, height - (i * caveTileset.getHeight()), caveTileset, 0, 0, scale(32));
            addSolid(solids, groundTile.getWidth() - stoneTile.getWidth(), height - (i * stoneTile.getHeight()), stoneTile, stoneTile.getWidth() / 2, 0, scale(32));
        }

        // For each of nine bands one atlas tile high, places two background tiles at 30 and 70
        // percent of the band's height. For a tile 400 high and i = 2, y is 800, and the tiles
        // land at 920 and 1080. Each tile's x and its choice of graphic are drawn from
        // Sprite.random, so the decoration differs on every init.
        for (int i = 0; i < 9; i++) {
            int x = width / 2;
            int y = i * caveTileset.getHeight();

            // Shifts the tile 32 scaled units left or right of the level's horizontal centre,
            // chosen by a coin flip. x is reset to the centre before the second tile, so the two
            // shifts are independent.
            x += Sprite.random.nextBoolean() ? -scale(32) : scale(32);
            int y1 = y + ((int) (caveTileset.getHeight() * 0.3));
            addItemAt(items, x, y1, Sprite.random.nextBoolean() ? 0 : 1);

            x = width / 2;
            x += Sprite.random.nextBoolean() ? -scale(32) : scale(32);
            y1 = y + ((int) (caveTileset.getHeight() * 0.7));
            addItemAt(items, x, y1, Sprite.random.nextBoolean() ? 0 : 1);
        }


        // Places the full-width ground sprite as a solid at x 0 on row 1, beneath the player's
        // start row 3.
        addSolid(solids, 0, snapY(1), groundTile);

        // The type 1 stairs sit 72 scaled units in from the right edge. Rows 148 to 150 stack in
        // one column, and one more stair sits another 72 units to the left on row 150.
        addStair(platforms, 1, width - scale(72), snapY(150));
        addStair(platforms, 1, width - scale(72) - scale(72), snapY(150));

        addStair(solids, 22, snapCenterX(7) + scale(16), snapY(102));
        addStair(solids, 22, snapWidth(6) + scale(16), snapY(2));
        addStair(platforms, 1, width - scale(72), snapY(149));
        addStair(platforms, 1, width - scale(72), snapY(148));
        // This stair is placed from the player sprite's current float position, truncated to int,
        // with 8 scaled units taken from x and 20 from y. It therefore follows wherever
        // createPlayer put the player.
        addStair(solids, 23, (int) player.getCurrentSprite().getX() - scale(8), (int) player.getCurrentSprite().getY() - scale(20));

        // Platform types pair with graphics: 10 with the small boxes, 11 with boxMedium, 12 with
        // boxWide and 13 with the large boxes. Only types 10 and 12 get the extra crop in the
        // addPlatform override below.
        addPlatform(platforms, 11, snapWidth(10), snapY(146), boxMedium);
        addPlatform(platforms, 10, snapCenterX(5), snapY(146), boxSmallAlt);
        addPlatform(platforms, 10, snapWidth(2), snapY(146), boxSmallAlt);

        addPlatform(platforms, 10, snapCenterX(9), snapY(144), boxSmallAlt);
        addPlatform(platforms, 10, snapCenterX(4), snapY(144), boxSmallAlt);
        addPlatform(platforms, 10, snapWidth(1), snapY(144), boxSmallAlt);

        addPlatform(platforms, 10, snapCenterX(10), snapY(142), boxSmallAlt);
        addPlatform(platforms, 10, snapWidth(8), snapY(142), boxSmallAlt);
        addPlatform(platforms, 10, snapWidth(2), snapY(142), boxSmallAlt);

        addPlatform(platforms, 10, snapCenterX(9), snapY(140), boxSmallAlt);
        addPlatform(platforms, 10, snapCenterX(6), snapY(140), boxSmallAlt);
        addPlatform(platforms, 10, snapCenterX(4), snapY(141), boxSmallAlt);
        addPlatform(platforms, 10, snapWidth(1), snapY(140), boxSmallAlt);

        addPlatform(platforms, 10, snapWidth(10), snapY(138), boxSmallAlt);
        addPlatform(platforms, 10, snapCenterX(5), snapY(138), boxSmallAlt);
        addPlatform(platforms, 10, snapWidth(2), snapY(138), boxSmallAlt);

        addPlatform(platforms, 10, snapCenterX(9), snapY(136), boxSmallAlt);
        addPlatform(platforms, 10, snapCenterX(4), snapY(136), boxSmallAlt);
        addPlatform(platforms, 10, snapWidth(1), snapY(136), boxSmallAlt);

        addPlatform(platforms, 10, snapCenterX(10), snapY(134), boxSmallAlt);
        addPlatform(platforms, 10, snapWidth(8), snapY(134), boxSmallAlt);
        addPlatform(platforms, 10, snapWidth(2), snapY(134), boxSmallAlt);

        addPlatform(platforms, 10, snapCenterX(9), snapY(132), boxSmallAlt);
        addPlatform(platforms, 10, snapCenterX(6), snapY(132), boxSmallAlt);
        addPlatform(platforms, 10, snapCenterX(4), snapY(133), boxSmallAlt);
        addPlatform(platforms, 10, snapWidth(1), snapY(132), boxSmallAlt);

        addPlatform(platforms, 13, snapWidth(10), snapY(130), boxLarge);
        addPlatform(platforms, 13, snapWidth(2), snapY(130), boxLarge);

        addPlatform(platforms, 11, snapWidth(7), snapY(126), boxMedium);
        addPlatform(platforms, 11, snapWidth(4), snapY(126), boxMedium);

        addPlatform(platforms, 11, snapWidth(10), snapY(121), boxMedium);
        addPlatform(platforms, 11, snapWidth(2), snapY(121), boxMedium);

        addPlatform(platforms, 11, snapWidth(7), snapY(116), boxMedium);
        addPlatform(platforms, 11, snapWidth(4), snapY(116), boxMedium);

        addPlatform(platforms, 11, snapWidth(10), snapY(111), boxMedium);
        addPlatform(platforms, 11, snapWidth(2), snapY(111), boxMedium);

        addPlatform(platforms, 10, snapCenterX(5), snapY(111), boxSmallAlt);
        addPlatform(platforms, 10, snapCenterX(7), snapY(109), boxSmallAlt);

        addPlatform(platforms, 10, snapCenterX(5), snapY(107), boxSmallAlt);
        addPlatform(platforms, 10, snapCenterX(7), snapY(105), boxSmallAlt);

        addPlatform(platforms, 10, snapCenterX(5), snapY(103), boxSmallAlt);
        addPlatform(platforms, 10, snapCenterX(7), snapY(101), boxSmallAlt);
        addPlatform(platforms, 10, snapCenterX(10), snapY(99), boxSmallAlt);

        // Portals share rows with ordinary platforms and use boxWide. addPortal applies the same
        // crop as types 10 and 12, so they sit in the same list as the platforms.
        addPortal(platforms, snapCenterX(9), snapY(99), boxWide);
        addPlatform(platforms, 10, snapCenterX(7), snapY(99), boxSmallAlt);
        addPortal(platforms, snapCenterX(5), snapY(99), boxWide);
        addPlatform(platforms, 10, snapCenterX(4), snapY(99), boxSmallAlt);
        addPlatform(platforms, 10, snapCenterX(2), snapY(97), boxSmallAlt);
        addPlatform(platforms, 10, snapCenterX(1), snapY(95), boxSmallAlt);

        addPortal(platforms, snapCenterX(10), snapY(93), boxWide);
        addPlatform(platforms, 10, snapCenterX(9), snapY(93), boxSmallAlt);
        addPortal(platforms, snapCenterX(7), snapY(93), boxWide);
        addPlatform(platforms, 10, snapCenterX(5), snapY(93), boxSmallAlt);
        addPortal(platforms, snapCenterX(4), snapY(93), boxWide);
        addPlatform(platforms, 10, snapCenterX(2), snapY(93), boxSmallAlt);

        addPlatform(platforms, 10, snapCenterX(1), snapY(91), boxSmallAlt);
        addPlatform(platforms, 10, snapCenterX(3), snapY(89), boxSmallAlt);
        addPlatform(platforms, 10, snapCenterX(4), snapY(87), boxSmallAlt);

        addPlatform(platforms, 10, snapCenterX(11), snapY(91), boxSmallAlt);
        addPlatform(platforms, 10, snapCenterX(9), snapY(89), boxSmallAlt);
        addPlatform(platforms, 10, snapCenterX(8), snapY(87), boxSmallAlt);

        addPlatform(platforms, 11, snapWidth(6), snapY(82), boxMedium);
        addPlatform(platforms, 10, snapCenterX(8), snapY(80), boxSmallAlt);
        addPlatform(platforms, 10, snapCenterX(9), snapY(78), boxSmallAlt);
        addPlatform(platforms, 10, snapCenterX(11), snapY(76), boxSmallAlt);

        addPlatform(platforms, 10, snapCenterX(4), snapY(80), boxSmallAlt);
        addPlatform(platforms, 10, snapCenterX(3), snapY(78), boxSmallAlt);
        addPlatform(platforms, 10, snapCenterX(1), snapY(76), boxSmallAlt);

        addPlatform(platforms, 10, snapCenterX(1), snapY(74), boxSmall);
        addPlatform(platforms, 10, snapCenterX(10), snapY(74), boxSmall);

        // Type 15 goes through the base addPlatformById with the numeric id 1039 instead of one of
        // the sprite fields loaded above.
        addPlatformById(platforms, 15, snapCenterX(6), snapY(70), 1039);

        addPlatform(platforms, 10, snapCenterX(11), snapY(66), boxSmallAlt);
        addPlatform(platforms, 10, snapCenterX(9), snapY(66), boxSmallAlt);
        addPlatform(platforms, 13, snapCenterX(5), snapY(66), boxLarge);
        addPlatform(platforms, 10, snapCenterX(2), snapY(66), boxSmallAlt);
        addPlatform(platforms, 10, snapCenterX(1), snapY(64), boxSmallAlt);
        addPlatform(platforms, 10, snapCenterX(11), snapY(62), boxSmallAlt);
        addPlatform(platforms, 10, snapCenterX(9), snapY(62), boxSmallAlt);
        addPlatform(platforms, 10, snapCenterX(5), snapY(62), boxSmallAlt);
        addPlatform(platforms, 10, snapCenterX(2), snapY(62), boxSmallAlt);
        addPlatform(platforms, 10, snapCenterX(1), snapY(60), boxSmallAlt);
        addPlatform(platforms, 10, snapCenterX(9), snapY(58), boxSmallAlt);
        addPlatform(platforms, 10, snapCenterX(5), snapY(58), boxSmallAlt);
        addPlatform(platforms, 10, snapCenterX(2), snapY(58), boxSmallAlt);

        addPlatform(platforms, 10, snapCenterX(11), snapY(56), boxSmallAlt);
        addPlatform(platforms, 10, snapCenterX(10), snapY(54), boxSmallAlt);
        addPlatform(platforms, 10, snapCenterX(11), snapY(52), boxSmallAlt);

        addPlatform(platforms, 12, snapCenterX(10), snapY(50), boxWide);
        addPlatform(platforms, 13, snapCenterX(9), snapY(50), boxLargeAlt);
        addPortal(platforms, snapCenterX(7), snapY(50), boxWide);
        addPlatform(platforms, 10, snapCenterX(5), snapY(50), boxSmallAlt);
        addPortal(platforms, snapCenterX(4), snapY(50), boxWide);
        addPlatform(platforms, 10, snapCenterX(2), snapY(50), boxSmallAlt);

        addPlatform(platforms, 11, snapWidth(1), snapY(46), boxMedium);
        addPlatform(platforms, 10, snapCenterX(10), snapY(44), boxSmallAlt);
        addPlatform(platforms, 10, snapCenterX(9), snapY(44), boxSmallAlt);
        addPlatform(platforms, 12, snapCenterX(7), snapY(44), boxWide);
        addPlatform(platforms, 10, snapCenterX(5), snapY(44), boxSmallAlt);
        addPlatform(platforms, 12, snapCenterX(4), snapY(44), boxWide);
        addPlatform(platforms, 10, snapCenterX(2), snapY(44), boxSmallAlt);

        addPlatform(platforms, 11, snapWidth(12), snapY(40), boxMedium);
        addPlatform(platforms, 10, snapWidth(10), snapY(38), boxSmallAlt);
        addPlatform(platforms, 12, snapWidth(9), snapY(38), boxWide);
        addPlatform(platforms, 10, snapWidth(7), snapY(38), boxSmallAlt);
        addPlatform(platforms, 12, snapWidth(5), snapY(38), boxWide);
        addPlatform(platforms, 10, snapCenterX(3), snapY(38), boxSmallAlt);

        addPlatform(platforms, 10, snapWidth(11), snapY(36), boxSmallAlt);
        addPlatform(platforms, 10, snapCenterX(9), snapY(34), boxSmallAlt);
        addPlatform(platforms, 10, snapWidth(11), snapY(32), boxSmallAlt);
        addPlatform(platforms, 10, snapCenterX(9), snapY(30), boxSmallAlt);
        addPlatform(platforms, 12, snapWidth(6), snapY(35), boxWide);
        addPlatform(platforms, 10, snapWidth(2), snapY(36), boxSmallAlt);
        addPlatform(platforms, 10, snapWidth(4), snapY(34), boxSmallAlt);
        addPlatform(platforms, 10, snapWidth(2), snapY(32), boxSmallAlt);
        addPlatform(platforms, 10, snapWidth(4), snapY(30), boxSmallAlt);

        addPlatformById(platforms, 15, snapCenterX(6), snapY(26), 1039);
        addPlatform(platforms, 13, snapCenterX(3), snapY(20), boxLarge);
        addPlatform(platforms, 13, snapWidth(6), snapY(22), boxLarge);
        addPlatform(platforms, 13, snapWidth(10), snapY(20), boxLarge);
        addPlatform(platforms, 10, snapCenterX(6), snapY(18), boxSmallAlt);
        addPlatform(platforms, 10, snapWidth(3), snapY(16), boxSmallAlt);
        addPlatform(platforms, 10, snapWidth(5), snapY(16), boxSmallAlt);
        addPlatform(platforms, 10, snapWidth(8), snapY(16), boxSmallAlt);
        addPlatform(platforms, 10, snapWidth(10), snapY(16), boxSmallAlt);

        addPlatform(platforms, 11, snapWidth(1), snapY(11), boxMedium);
        addPlatform(platforms, 11, snapWidth(11), snapY(11), boxMedium);

        addPlatform(platforms, 10, snapWidth(2), snapY(7), boxSmall);
        addPlatform(platforms, 11, snapWidth(6), snapY(8), boxMedium);
        addPlatform(platforms, 10, snapWidth(10), snapY(7), boxSmall);

        addPlatform(platforms, 10, snapWidth(9), snapY(5), boxSmallAlt);
        addPlatform(platforms, 10, snapCenterX(4), snapY(5), boxSmallAlt);

        addPlatform(platforms, 10, snapWidth(11), snapY(3), boxSmall);
        addPlatform(platforms, 10, snapWidth(1), snapY(3), boxSmall);

        // Groups reach the screen in this order: background tiles, solids, platforms, createEnemy
        // enemies, traps, then spawnEnemy sprites. The player is added on its own after all of
        // them.
        addAllObjects(items);
        addAllObjects(solids);
        addAllObjects(platforms);
        addAllObjects(enemies);
        addAllObjects(traps);
        addAllObjects(objects);

        addObjects(player);

        return this;
    }

    /**
     * Portals are built with the player and this screen, so it must be set first. Their insets
     * match those of platforms with id 10 or 12.
     */
    public final WarningSprite addPortal(List<Sprite> list, int x, int y, BitmapSprite graphic) {
        // Each portal is built with the fixed id 2761 and is given the player and this screen,
        // which is why player must be set first.
        WarningSprite portal = new WarningSprite(context, player, this, gameContext, soundLoader, 2761, x, y, graphic);
        portal.sprite.cropRightBottom(scale(12), 0, scale(14), scale(8));
        list.add(portal);
        return portal;
    }

    @Override
    public AirBoxSprite addPlatform(List<Sprite> list, int type, int x, int y, BitmapSprite graphic, int... insets) {
        AirBoxSprite platform = super.addPlatform(list, type, x, y, graphic, insets);
        if (type == 10 || type == 12) {
            platform.sprite.cropRightBottom(scale(12), 0, scale(14), scale(8));
        }
        return platform;
    }

    /**
     * Wraps backgroundTiles[index] in a BoxEntity at the given point and appends it. Any index
     * other than 0 or 1 throws ArrayIndexOutOfBoundsException, and init passes only 0 or 1. Called
     * after clear, it would wrap a null graphic.
     */
    public final BoxEntity addItemAt(List<Sprite> items, int x, int y, int index) {
        BoxEntity item = new BoxEntity(x, y, backgroundTiles[index]);
        items.add(item);
        return item;
    }

    /**
     * Always passes move as true. To keep a type that honours move still, call
     * spawnEnemy directly.
     */
    public final void addEnemy(List<Sprite> objects, int id, int x, int y) {
        spawnEnemy(objects, id, x, y, true);
    }

    /**
     * Builds an enemy by type, shifts it by a per-type offset from the grid point, initializes it
     * and appends it to the list. move only reaches types 1212, 1213, 3321, 3322, 3323 and
     * types not listed here. All other types are always built still. A type not listed here
     * becomes a plain Enemy offset by 8 and 24 scaled units.
     */
    public final void spawnEnemy(List<Sprite> enemyList, int enemyType, int x, int y, boolean move) {
        Sprite enemy;
        switch (enemyType) {
            // Offsets differ per type. If scale returned its argument unchanged, a type 111 at
            // (100, 500) would land at (124, 548), and a type 3322 at the same point at (100,
            // 452).
            case 110:
                enemy = new Enemy(enemyType, gameContext, context, this, soundLoader, x + scale(8), y - scale(14), false);
                break;
            case 111:
                enemy = new Enemy(enemyType, gameContext, context, this, soundLoader, x + scale(24), y + scale(48), false);
                break;
            case 112:
                enemy = new Enemy(enemyType, gameContext, context, this, soundLoader, x + scale(14), y + scale(48), false);
                break;
            case 1210:
            case 1211:
                // Pickup types 1210 and 1211 use the grid point unchanged and are always still.
                // Types 1212 and 1213 below differ only in passing move through.
                enemy = new Pickup(enemyType, gameContext, context, this, soundLoader, x, y, false);
                break;
            case 1212:
            case 1213:
                enemy = new Pickup(enemyType, gameContext, context, this, soundLoader, x, y, move);
                break;
            case 3320:
                // Boss types are the only ones given the player reference. They keep x and are
                // raised by 23, 38 or 48 scaled units depending on type.
                enemy = new Boss(enemyType, player, gameContext, context, this, soundLoader, x, y - scale(23), false);
                break;
            case 3321:
                enemy = new Boss(enemyType, player, gameContext, context, this, soundLoader, x, y - scale(38), move);
                break;
            case 3322:
            case 3323:
                enemy = new Boss(enemyType, player, gameContext, context, this, soundLoader, x, y - scale(48), move);
                break;
            default:
                enemy = new Enemy(enemyType, gameContext, context, this, soundLoader, x + scale(8), y + scale(24), move);
        }

        ((Enemy) enemy).activate();
        enemyList.add(enemy);
    }

    /**
     * Creates the background painter as a nine-patch stretched to the screen width and to the
     * screen height plus 16 scaled units. drawBackground reads it.
     */
    @Override
    public void initLevel() {
        // add background image

        NinePatchDrawable patch = (NinePatchDrawable) context.getDrawable(R.drawable.background_02);
        // getDrawable's result is cast to NinePatchDrawable, so a resource of any other drawable
        // kind would throw ClassCastException here.
        painter = new NinePatchSprite(patch, screenWidth, screenHeight + scale(16));
    }

    @Override
    public void releaseLevel() {
        // Once painter is null, drawBackground draws nothing until initLevel runs again.
        painter = null;
    }

    @Override
    public int getLevel() {
        return 1;
    }

    @Override
    public void gameOver() {
        // Music is stopped before the base game-over handling runs.
        music.stop();
        super.gameOver();
    }

    @Override
    public void completeStage() {
        // Steps run in order: stop the music, run the base completion, reset the stored jumper
        // value, then try the achievement.
        music.stop();
        super.completeStage();
        // Resets the first entry of jumper 2 on every completion.
        GameSetup.gameStateStore.jumpers.get(2)[0] = 0;
        // A failed unlock is only logged, so the completion still finishes.
        try {
            // The context is cast to Activity, and the achievement name comes from string
            // resources. A failing cast, lookup or unlock all land in the catch below.
            Achievements.unlock((Activity) context, context.getString(R.string.cave_level_hero));

        } catch (Exception exp) {
            Log.w("Achievement", exp);
        }
    }

    @Override
    public void update() {
        // While state is 2, playStageMusic runs on every update, before the base update.
        if (state == 2) {
            playStageMusic();
        }

        // The base update runs on every call, whatever the state.
        super.update();

    }

    @Override
    public void playStageMusic() {
        // Does nothing when music is switched off in settings. It also does not stop music that is
        // already playing. When music is on, looping and volume 0.7 are reapplied before every
        // play call.
        if (GameSetup.settingsStore.musicOn) {
            music.setLooping(true);
            music.setVolume(0.7f);
            music.play();
        }
    }

    @Override
    public void clear() {
        // release tiles
        Arrays.fill(backgroundTiles, null);
        // With these fields null, init must run again before any code that reads them, such as
        // addItemAt or the placement code in init.
        groundTile = null;
        caveTileset = null;
        stoneTile = null;
        boxSmall = null;
        boxSmallAlt = null;
        boxMedium = null;
        boxLarge = null;
        boxLargeAlt = null;
        boxWide = null;

        // Base clearing runs before the music is stopped. The music object is only stopped, not
        // replaced or released, so later calls to it still find an object.
        super.clear();
        music.stop();
    }

    @Override
    public void drawBackground(Painter surface) {
        // The check covers the time before initLevel and after releaseLevel, when painter is null.
        if (painter != null) {
            painter.render(surface);
        }
    }

}
