/*
 * Builds and runs one vertically stacked stage screen. The constructor sizes the level from one
 * ground tile's width and nine atlas rows, and loads looping music, falling back to a silent
 * player. init loads every sprite, sets up the collision grid and the hero, fills separate lists
 * of enemies and pickups, obstacles, traps, ground and wall columns, decor and platforms, then
 * hands those lists to the base room in a fixed order. update drives the cloud layer and the music
 * from the base state, and drawBackground paints the nine-patch background made by initLevel with
 * half-transparent clouds clipped inside the viewport frame. clear and releaseLevel drop these
 * references again.
 */
package app.game.screen.zone;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;
import android.util.Log;

import app.helper.ValueHelpers;
import app.ads.Assets;
import app.ads.GameSetup;
import app.game.core.engine.Engine;
import app.audio.MusicPlayer;
import app.audio.SilentMusic;
import app.audio.SoundManager;
import app.files.AssetFile;
import app.files.FileLocations;
import app.files.FileType;
import app.graphics.BitmapAtlas;
import app.graphics.BitmapSprite;
import app.graphics.MultiRectSprite;
import app.graphics.NinePatchSprite;
import app.graphics.Painter;
import app.graphics.Viewport;
import app.game.room.BaseRoom;
import app.game.room.CollisionGrid;
import app.game.room.ShortSpriteField;
import app.cache.view.AirBoxSprite;
import app.cache.view.Boss;
import app.cache.view.BoxEntity;
import app.cache.view.Enemy;
import app.cache.view.Hero;
import app.cache.view.Pickup;
import app.cache.view.Sprite;
import app.cache.view.WarningSprite;
import app.cache.task.BaseGameScreen;
import com.belritix.sky.R;
import app.achievements.Achievements;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Zone4Screen extends BaseGameScreen {

	/**
	 * Assigned by createPlayer in init. addDoor and the Boss branches of spawnEnemy pass it on, so
	 * both must run after that assignment or they receive null.
	 */
	public Hero hero;
	/**
	 * Set up in update state 0, moved in state 3 and drawn in drawBackground, always together with
	 * the clouds array.
	 */
	public final ShortSpriteField cloudLayer = new ShortSpriteField();
	/**
	 * Not final because clear swaps in a fresh array of the same length, which keeps the count of
	 * four that cloudLayer.setup reads from clouds.length.
	 */
	public BitmapSprite[] clouds = new BitmapSprite[4];
	/**
	 * Indexes 0 and 1 form the pair drawn on every one of the nine rows; 2 and 3 are added only in
	 * the frameTime branch of init.
	 */
	public final BitmapSprite[] hills = new BitmapSprite[4];
	/**
	 * init places indexes 0 to 3 next to the first two hills on each row.
	 */
	public final BitmapSprite[] bushes = new BitmapSprite[6];

	/**
	 * Never null after the constructor: a failed load leaves a SilentMusic, so stop, play and
	 * setLooping can be called without checks.
	 */
	public MusicPlayer music;

	/**
	 * Loaded from the same resource and scale that the constructor uses for the level width; init
	 * also uses its width to put the right-hand wall column against that edge.
	 */
	public BitmapSprite groundBox;
	public BitmapSprite groundTile;
	public BitmapSprite wallTile;

	/**
	 * Sprites passed to addPlatform and addDoor in init; clear sets them all back to null.
	 */
	public BitmapSprite blockTen;
	public BitmapSprite blockOne;
	public BitmapSprite blockTwo;
	public BitmapSprite blockThree;
	public BitmapSprite blockFour;
	public BitmapSprite blockFive;
	public BitmapSprite blockSix;
	public BitmapSprite blockSeven;
	public BitmapSprite blockEight;
	public BitmapSprite blockNine;

	/**
	 * Calls super first and only then measures the level, so the width and height it writes
	 * overwrite whatever the base constructor stored.
	 */
	public Zone4Screen(GameSetup gameContext, Activity context, SoundManager soundLoader, int width, int height) {
		super(context, gameContext, soundLoader, width, height);

		BitmapSprite testTile = Assets.loadSprite(this.context, 0.5f, R.raw.ground_box_044);
		BitmapAtlas boxAtlas = Assets.loadAtlas(this.context, 2021);
		// The level is one ground box wide and nine atlas tiles high. That matches the nine rows
		// that init stacks for the ground and wall columns and for the hills.
		this.width = testTile.getWidth();
		this.height = boxAtlas.getHeight() * 9;
		// Any exception while loading the music file is caught, so building the screen never fails
		// because of a missing or unreadable music asset.
		try {
			FileLocations locations = FileLocations.shared;
			music = soundLoader.loadMusic(new AssetFile(locations.assets, "sounds/background_music4.mp3", FileType.Internal));
		} catch (Exception e) {
			Log.w("Zone4Screen.music", e);
			// Do not play music
			music = new SilentMusic();
		}

	}

	@Override
	public AirBoxSprite addPlatform(List<Sprite> list, int type, int x, int y, BitmapSprite graphic, int... bounds) {
		AirBoxSprite platform;

		if (type == 26) {
			platform = new AirBoxSprite(gameContext, soundLoader, type, x + scale(6), y, graphic);

			platform.sprite.cropRightBottom(scale(8), 0, scale(8), scale(0));
			list.add(platform);

		} else {
			// The base method creates the platform and adds it to the list, so only the crop below
			// is specific to this screen.
			platform = super.addPlatform(list, type, x, y, graphic, bounds);

			if (type == 10) {

				// The negative third argument is passed straight through to cropLeftTop; only type
				// 10 platforms are cropped this way.
				platform.sprite.cropLeftTop(scale(16), 0, -scale(8), 0);

			}

		}

		return platform;
	}

	@Override
	public void playStageMusic() {

		if (GameSetup.settingsStore.musicOn) {
			music.setLooping(true);
			music.setVolume(0.7f);
			music.play();
		}
	}

	/**
	 * Builds a WarningSprite that receives the hero and this screen, crops it and adds it to the
	 * given list. init calls it only after createPlayer, so the door never gets a null hero.
	 */
	public final WarningSprite addDoor(List<Sprite> list, int type, int x, int y, BitmapSprite graphic) {

		WarningSprite door = new WarningSprite(context, hero, this, gameContext, soundLoader, type, x, y, graphic);

		door.sprite.cropRightBottom(scale(11), 0, scale(5), scale(8));

		list.add(door);

		return door;
	}

	@Override
	public void drawBackground(Painter g) {
		if (painter != null)
			painter.render(g);

		final Canvas canvas = g.canvas;
		// The save and restore around the clip keep it from affecting anything drawn after the
		// background.
		canvas.save();

		Viewport cam = viewport;
		// Clips to the view minus a frame on each side. For example, a 480 by 800 view with a 16
		// by 20 frame keeps clouds inside the 16,20 to 464,780 rectangle.
		canvas.clipRect(cam.frameWidth, cam.frameHeight, cam.viewWidth - cam.frameWidth, cam.viewHeight - cam.frameHeight);

		// A new Paint is made on each call; alpha 125 out of 255 draws the clouds about half
		// transparent.
		final Paint paint = new Paint();
		paint.setAlpha(125);
		cloudLayer.draw(g, paint, clouds);
		canvas.restore();

	}

	@Override
	public void releaseLevel() {

		painter = null;
	}

	@Override
	public void completeStage() {

		// The music is stopped before the base class completes the stage.
		music.stop();

		super.completeStage();

		// A failed achievement unlock is only logged, so completing always finishes once the base
		// completion has run.
		try {
			Achievements.unlock((Activity) context, context.getString(R.string.magic_level_hero));
		}catch (Exception e){
			Log.w("Achievement", e);
		}
	}

	@Override
	public void gameOver() {
		music.stop();
		super.gameOver();
	}

	/**
	 * Wraps a sprite in a BoxEntity at x, y and appends it to the given list. init uses it for
	 * hills and bushes.
	 */
	public final BoxEntity addDecor(List<Sprite> paintList, BitmapSprite sprite, int x, int y) {
		BoxEntity decor = new BoxEntity(x, y, sprite);
		paintList.add(decor);
		return decor;
	}

	/**
	 * Always spawns with move set to true; call spawnEnemy directly for a standing spawn.
	 */
	public final void addEnemy(List<Sprite> list, int id, int x, int y) {
		spawnEnemy(list, id, x, y, true);
	}

	/**
	 * Chooses the class and the offset from the id. Ids 1113 to 1117 become Enemy, lifted by
	 * scale(48), or scale(68) for 1116 and 1117; 1211, 1213 and 1217 become Pickup at the given
	 * point; 3326 to 3328 become Boss, which also gets the hero. initSprite runs before the sprite
	 * is added, and any other id throws before the list changes.
	 */
	public final void spawnEnemy(List<Sprite> list, int id, int x, int y, boolean move) {
		Sprite sprite;
		switch (id) {
		case 1113:
		case 1114:
			sprite = new Enemy(id,gameContext, context, this, soundLoader, x, y - scale(48), move);

			((Enemy) sprite).initSprite();
			break;
		// Only this Enemy id is also moved right: for x = 200 it is created at 200 + scale(10), y
		// - scale(48).
		case 1115:
			sprite = new Enemy(id,gameContext, context, this, soundLoader, x+scale(10), y - scale(48), move);
			((Enemy) sprite).initSprite();
			break;
		case 1116:
		case 1117:
			sprite = new Enemy(id,gameContext, context, this, soundLoader, x, y - scale(68), move);
			((Enemy) sprite).initSprite();
			break;
		case 1211:
		case 1213:
		case 1217:
			sprite = new Pickup(id,gameContext, context, this, soundLoader, x, y, move);
			((Pickup) sprite).initSprite();
			break;
		// This Boss id is lifted by scale(46), two less than the other two Boss ids.
		case 3326:
			sprite = new Boss(id,hero, gameContext, context, this, soundLoader, x, y - scale(46), move);
			((Boss) sprite).initSprite();
			break;
		case 3327:
		case 3328:
			sprite = new Boss(id,hero, gameContext, context, this, soundLoader, x, y - scale(48), move);
			((Boss) sprite).initSprite();
			break;
		default:
			throw new RuntimeException("Unknown enemy");
		}
		list.add(sprite);

	}

	@Override
	public BaseRoom init() {
		super.init();
		clouds[0] = Assets.loadSprite(context, 1.0f, R.raw.cloud_01);
		clouds[1] = Assets.loadSprite(context, 0.5f, R.raw.cloud_01);
		// The last two clouds are built from the first two with an argument of 4, so all four come
		// from one cloud bitmap loaded at two scales.
		clouds[2] = new BitmapSprite(clouds[0], 4);
		clouds[3] = new BitmapSprite(clouds[1], 4);

		groundBox = Assets.loadSprite(context, 0.5f, R.raw.ground_box_044);
		groundTile = Assets.loadAtlas(context, 2021);
		wallTile = Assets.loadAtlas(context, 2022);

		// Each hill is cut into the listed rectangles of its bitmap, in that bitmap's own pixel
		// coordinates, by MultiRectSprite.
		List<Rect> firstHillRects = Arrays.asList(new Rect(32, 0, 128, 144), new Rect(64, 144, 272, 240),
				new Rect(80, 240, 144, 288), new Rect(80, 288, 390, 384), new Rect(192, 340, 272, 416),
				new Rect(48, 416, 256, 528), new Rect(0, 528, 144, 608), new Rect(0, 608, 128, 720),
				new Rect(48, 720, 224, 800));
		hills[0] = new MultiRectSprite(firstHillRects, Assets.loadSprite(context, 1.0f, R.raw.bgr421));
		List<Rect> secondHillRects = Arrays.asList(new Rect(272, 0, 356, 80), new Rect(320, 80, 381, 208),
				new Rect(112, 112, 240, 208), new Rect(192, 208, 368, 272), new Rect(128, 272, 288, 320),
				new Rect(0, 304, 96, 388), new Rect(96, 320, 176, 416), new Rect(176, 384, 320, 432),
				new Rect(224, 432, 368, 464), new Rect(320, 464, 381, 560), new Rect(192, 500, 240, 592),
				new Rect(192, 560, 352, 624), new Rect(112, 592, 192, 704), new Rect(192, 656, 336, 736),
				new Rect(256, 624, 336, 800));
		hills[1] = new MultiRectSprite(secondHillRects, Assets.loadSprite(context, 1.0f, R.raw.bgr422));
		List<Rect> thirdHillRects = Arrays.asList(new Rect(0, 0, 64, 128), new Rect(64, 80, 256, 160),
				new Rect(144, 160, 288, 192), new Rect(208, 192, 288, 304), new Rect(112, 240, 208, 304),
				new Rect(48, 304, 176, 432), new Rect(64, 432, 224, 464), new Rect(128, 464, 320, 496),
				new Rect(256, 496, 336, 624), new Rect(16, 624, 304, 688), new Rect(0, 688, 96, 720),
				new Rect(0, 720, 48, 800));
		hills[2] = new MultiRectSprite(thirdHillRects, Assets.loadSprite(context, 1.0f, R.raw.bgr431));
		List<Rect> fourthHillRects = Arrays.asList(new Rect(144, 0, 192, 80), new Rect(128, 80, 192, 144),
				new Rect(32, 112, 128, 176), new Rect(0, 176, 64, 304), new Rect(16, 304, 128, 336),
				new Rect(64, 336, 208, 368), new Rect(160, 368, 240, 400), new Rect(192, 400, 240, 512),
				new Rect(96, 480, 192, 544), new Rect(48, 496, 96, 560), new Rect(0, 512, 48, 640),
				new Rect(48, 592, 160, 672), new Rect(96, 672, 192, 800));
		hills[3] = new MultiRectSprite(fourthHillRects, Assets.loadSprite(context, 1.0f, R.raw.bgr432));

		bushes[0] = Assets.loadSprite(context, 1.0f, R.raw.bush401);
		bushes[1] = Assets.loadSprite(context, 1.0f, R.raw.bush402);
		bushes[2] = Assets.loadSprite(context, 1.0f, R.raw.bush403);
		bushes[3] = Assets.loadSprite(context, 1.0f, R.raw.bush404);
		bushes[4] = Assets.loadSprite(context, 1.0f, R.raw.bush405);
		bushes[5] = Assets.loadSprite(context, 1.0f, R.raw.bush406);

		blockOne = Assets.loadSprite(context, 1.0f, R.raw.block_04_01);
		blockTwo = Assets.loadSprite(context, 1.0f, R.raw.block_04_02);
		blockThree = Assets.loadSprite(context, 1.0f, R.raw.block_04_01b);
		blockFour = Assets.loadSprite(context, 1.0f, R.raw.block_04_02b);
		blockFive = Assets.loadSprite(context, 1.0f, R.raw.block_04_01i);
		blockSix = Assets.loadSprite(context, 1.0f, R.raw.block_04_02i);
		Assets.loadSprite(context, 1.0f, R.raw.block_04_01p);
		blockSeven = Assets.loadSprite(context, 1.0f, R.raw.block_04_02p);
		blockEight = Assets.loadSprite(context, 1.0f, R.raw.block_04_01v);
		blockNine = Assets.loadSprite(context, 1.0f, R.raw.block_04_02v);
		blockTen = Assets.loadSprite(context, 1.0f, R.raw.block_04_01m);
		Assets.loadSprite(context, 1.0f, R.raw.block_04_02m);

		// The grid is sized from the level size computed in the constructor and must be set up
		// before any object is created or added below.
		CollisionGrid.init(width, height,(int)cellSize, (int)stepSize, 16);

		// Resets the base room's lists before anything is added, so objects from an earlier init
		// do not carry over.
		resetLists();

		// The hero starts at a quarter of the level width, 120 for a width of 480. It is created
		// before the lists because doors, bosses and stair 23 read it.
		hero = createPlayer(width / 2 / 2, snapY(3));

		// Enemies, pickups and bosses go into this list. Calls with spawnEnemy and false create
		// standing ones; addEnemy creates moving ones, the 3326 at row 41 included.
		final List<Sprite> enemyList = new ArrayList<Sprite>();

		addEnemy(enemyList, 1217, snapWidth(9), snapY(145));
		addEnemy(enemyList, 1217, snapWidth(10), snapY(141));
		addEnemy(enemyList, 1217, snapWidth(14), snapY(137));
		addEnemy(enemyList, 1217, snapWidth(9), snapY(133));

		addEnemy(enemyList, 1117, snapWidth(16), snapY(126));
		addEnemy(enemyList, 1117, snapWidth(16), snapY(118));
		addEnemy(enemyList, 1217, snapWidth(10), snapY(115));

		spawnEnemy(enemyList, 3327, snapWidth(9), snapY(98),false);
		addEnemy(enemyList, 1115, snapWidth(9), snapY(94));

		spawnEnemy(enemyList, 3326, snapWidth(10), snapY(90),false);
		spawnEnemy(enemyList, 3326, snapWidth(8), snapY(82),false);
		addEnemy(enemyList, 1213, snapWidth(9), snapY(80));
		addEnemy(enemyList, 1213, snapWidth(10), snapY(75));

		addEnemy(enemyList, 1117, snapWidth(16), snapY(70));
		addEnemy(enemyList, 1116, snapWidth(1), snapY(70));

		addEnemy(enemyList, 1113, snapCenterX(4), snapY(55));
		addEnemy(enemyList, 1115, snapCenterX(6), snapY(59));
		addEnemy(enemyList, 1114, snapCenterX(15), snapY(58));

		addEnemy(enemyList, 1113, snapWidth(10), snapY(57));
		addEnemy(enemyList, 1115, snapWidth(8), snapY(53));

		addEnemy(enemyList, 1213, snapWidth(9), snapY(48));
		addEnemy(enemyList, 1213, snapCenterX(15), snapY(48));

		addEnemy(enemyList, 3326, snapWidth(8), snapY(41));
		spawnEnemy(enemyList, 3326, snapWidth(12), snapY(37),false);

		addEnemy(enemyList, 1213, snapWidth(9), snapY(31));

		addEnemy(enemyList, 1211, snapWidth(12), snapY(22));

		addEnemy(enemyList, 1113, snapCenterX(12), snapY(13));
		addEnemy(enemyList, 1211, snapWidth(14), snapY(7));
		addEnemy(enemyList, 1116, snapWidth(2), snapY(8));

		addEnemy(enemyList, 3328, snapWidth(10), snapY(1));

		// Filled from the base createEnemy with ids 0, 4 and 10, separate from the enemy list and
		// added to the room before it.
		final List<Sprite> obstacleList = new ArrayList<Sprite>();

		obstacleList.add(createEnemy(4, snapCenterX(2), snapY(141)));
		obstacleList.add(createEnemy(10, snapWidth(3), snapY(132)));
		obstacleList.add(createEnemy(10, snapWidth(13), snapY(132)));
		obstacleList.add(createEnemy(0, snapWidth(14), snapY(101)));

		obstacleList.add(createEnemy(10, snapCenterX(13), snapY(84)));
		obstacleList.add(createEnemy(4, snapCenterX(2), snapY(89)));
		obstacleList.add(createEnemy(0, snapWidth(9), snapY(80)));

		obstacleList.add(createEnemy(10, snapCenterX(15), snapY(64)));
		obstacleList.add(createEnemy(10, snapCenterX(4), snapY(54)));
		obstacleList.add(createEnemy(0, snapWidth(14), snapY(49)));
		obstacleList.add(createEnemy(0, snapWidth(4), snapY(49)));
		obstacleList.add(createEnemy(4, snapWidth(16), snapY(40)));
		obstacleList.add(createEnemy(10, snapWidth(16), snapY(38)));

		obstacleList.add(createEnemy(0, snapWidth(14), snapY(34)));
		obstacleList.add(createEnemy(0, snapWidth(5), snapY(34)));

		obstacleList.add(createEnemy(10, snapWidth(16), snapY(15)));

		// ValueHelpers.addZone4Trap appends to this list and calls back into spriteAt; the one
		// createTrap call at the end adds to it directly.
		final ArrayList<Sprite> spawnList = new ArrayList<Sprite>();

		ValueHelpers.addZone4Trap(this, 140, 0, snapWidth(7), spawnList);
		ValueHelpers.addZone4Trap(this, 137, 0, snapWidth(10), spawnList);
		ValueHelpers.addZone4Trap(this, 147, 2, snapWidth(13), spawnList);

		ValueHelpers.addZone4Trap(this, 125, 2, snapWidth(11), spawnList);

		ValueHelpers.addZone4Trap(this, 117, 2, snapWidth(11), spawnList);
		ValueHelpers.addZone4Trap(this, 119, 2, snapWidth(6), spawnList);
		ValueHelpers.addZone4Trap(this, 125, 2, snapWidth(6), spawnList);
		ValueHelpers.addZone4Trap(this, 130, 2, snapWidth(6), spawnList);

		ValueHelpers.addZone4Trap(this, 113, 0, snapWidth(15), spawnList);

		ValueHelpers.addZone4Trap(this, 99, 2, snapWidth(3), spawnList);
		ValueHelpers.addZone4Trap(this, 94, 2, snapWidth(3), spawnList);
		ValueHelpers.addZone4Trap(this, 92, 2, snapWidth(10), spawnList);

		ValueHelpers.addZone4Trap(this, 84, 2, snapWidth(3), spawnList);

		ValueHelpers.addZone4Trap(this, 87, 1, snapCenterX(7), spawnList);

		ValueHelpers.addZone4Trap(this, 74, 0, snapWidth(9), spawnList);
		ValueHelpers.addZone4Trap(this, 62, 3, snapCenterX(6), spawnList);

		ValueHelpers.addZone4Trap(this, 55, 2, snapWidth(16), spawnList);
		ValueHelpers.addZone4Trap(this, 58, 2, snapCenterX(4), spawnList);

		ValueHelpers.addZone4Trap(this, 41, 2, snapWidth(3), spawnList);
		ValueHelpers.addZone4Trap(this, 39, 3, snapCenterX(9), spawnList);

		ValueHelpers.addZone4Trap(this, 23, 0, snapWidth(11), spawnList);

		ValueHelpers.addZone4Trap(this, 13, 2, snapWidth(8), spawnList);
		ValueHelpers.addZone4Trap(this, 4, 2, snapWidth(7), spawnList);

		spawnList.add(createTrap(2, snapWidth(12), snapY(4)));

		final List<Sprite> blockList = new ArrayList<Sprite>();

		int i;
		// Stacks nine ground tiles on the left edge and nine wall tiles on the right, each from
		// the bottom up. With a tile height of 100 and a level height of 900, i = 1 gives y = 800
		// and i = 9 gives y = 0, so the columns fill the level exactly.
		for (i = 1; i <= 9; i++) {
			addSolid(blockList, 0, height - (groundTile.getHeight() * i), groundTile, 0, 0, scale(32));

			// The x of groundBox width minus wall width puts the wall column flush with the
			// level's right edge. The half-wall-width argument goes to addSolid as one of its
			// bounds.
			addSolid(blockList, groundBox.getWidth() - wallTile.getWidth(), height - (wallTile.getHeight() * i), wallTile,wallTile.getWidth() / 2, 0, scale(32));

		}

		final List<Sprite> paintList = new ArrayList<Sprite>();

		// The second hill layer, hills[2] and hills[3], is only added while Engine.frameTime is
		// under 30; it repeats once per ground tile height, nine times, like the ground.
		if (Engine.frameTime < 30) {
			for (i = 0; i < 9; i++) {
				// Centred on half the width, where the main hill pair below uses a third.
				int where = (width / 2);
				int posX = ValueHelpers.subtractWidth(hills[2], 2, where);

				addDecor(paintList, hills[2], posX, i * groundTile.getHeight());
				addDecor(paintList, hills[3], posX, i * groundTile.getHeight());

			}

		}

		// One repeat per ground tile row: hills[0] with two bushes on the left, and hills[1] with
		// two bushes mirrored on the right, with each bush offset from its hill's corner.
		for (i = 0; i < 9; i++) {
			int where = (width / 3);
			int posX = ValueHelpers.subtractWidth(hills[0], 2, where);
			int stair = i * groundTile.getHeight();
			addDecor(paintList, hills[0], posX, stair);
			addDecor(paintList, bushes[0], posX + scale(240), stair + scale(90));
			addDecor(paintList, bushes[1], posX + scale(40), stair + scale(400));
			// Mirrors the left hill's gap from the left edge onto the right edge. For example,
			// width 480, posX 40 and a hill 200 wide give right = 240, so hills[1] starts where a
			// 200-wide hill would end 40 from the edge.
			int right = width - posX - hills[0].getWidth();
			addDecor(paintList, hills[1], right, stair);
			addDecor(paintList, bushes[2], right + scale(100), stair + scale(110));
			addDecor(paintList, bushes[3], right + scale(80), stair + scale(520));
		}

		// The ground box goes into the decor list, so it reaches the room together with the hills
		// rather than with the solids.
		addSolid(paintList, 0, snapY(1), groundBox);

		List<Sprite> solids = new ArrayList<Sprite>();

		// Two type 4 stairs side by side, 72 and 144 scaled pixels in from the right edge; rows
		// 149 and 148 below stack two more on the first one.
		addStair(solids, 4, width - scale(72), snapY(150));
		addStair(solids, 4, (width - scale(72)) - scale(72), snapY(150));

		addStair(solids, 20, snapCenterX(14), snapY(95));

		addStair(solids, 22, snapWidth(6) + scale(16), snapY(2));

		addStair(solids, 4, width - scale(72), snapY(149));
		addStair(solids, 4, width - scale(72), snapY(148));
		// Placed just left of and above the hero's sprite, read after createPlayer, and put in the
		// ground list rather than in solids.
		addStair(blockList, 23, //
				(int) hero.getCurrentSprite().getX() - scale(8), //
				(int) hero.getCurrentSprite().getY() - scale(20));

		// From here on, every platform is placed on the snapped grid through addPlatform,
		// addPlatformById or addDoor; the type chooses the crop applied in addPlatform.
		addPlatform(solids, 10, snapWidth(14), snapY(148), blockOne);
		addPlatform(solids, 10, snapCenterX(12), snapY(146), blockOne);
		addPlatform(solids, 10, snapWidth(10), snapY(146), blockOne);
		addPlatform(solids, 10, snapWidth(6), snapY(146), blockOne);

		addPlatform(solids, 10, snapWidth(4), snapY(144), blockOne);
		addPlatform(solids, 10, snapWidth(3), snapY(142), blockTwo);
		addPlatform(solids, 10, snapWidth(2), snapY(140), blockOne);

		addPlatform(solids, 10, snapWidth(4), snapY(138), blockOne);
		addPlatform(solids, 10, snapWidth(6), snapY(136), blockOne);
		addPlatform(solids, 10, snapWidth(8), snapY(134), blockOne);
		addPlatform(solids, 10, snapWidth(10), snapY(132), blockOne);

		addPlatform(solids, 10, snapWidth(13), snapY(130), blockTwo);
		addPlatform(solids, 10, snapWidth(12), snapY(128), blockTwo);
		addPlatform(solids, 10, snapWidth(13), snapY(126), blockTwo);
		addPlatform(solids, 10, snapWidth(12), snapY(124), blockTwo);
		addPlatform(solids, 10, snapWidth(13), snapY(122), blockTwo);
		addPlatform(solids, 10, snapWidth(12), snapY(120), blockTwo);
		addPlatform(solids, 10, snapWidth(13), snapY(118), blockTwo);

		addPlatform(solids, 12, snapWidth(7), snapY(128), blockSeven);
		addPlatform(solids, 12, snapWidth(8), snapY(126), blockSeven);
		addPlatform(solids, 12, snapWidth(7), snapY(124), blockSeven);
		addPlatform(solids, 12, snapWidth(8), snapY(122), blockSeven);
		addPlatform(solids, 12, snapWidth(7), snapY(120), blockSeven);
		addPlatform(solids, 12, snapWidth(8), snapY(118), blockSeven);
		addPlatform(solids, 12, snapWidth(7), snapY(116), blockSeven);

		addPlatform(solids, 10, snapWidth(3), snapY(130), blockTwo);
		addPlatform(solids, 10, snapWidth(2), snapY(128), blockTwo);
		addPlatform(solids, 10, snapWidth(3), snapY(126), blockTwo);
		addPlatform(solids, 10, snapWidth(2), snapY(124), blockTwo);
		addPlatform(solids, 10, snapWidth(3), snapY(122), blockTwo);
		addPlatform(solids, 10, snapWidth(2), snapY(120), blockTwo);
		addPlatform(solids, 10, snapWidth(3), snapY(118), blockTwo);
		addPlatform(solids, 10, snapWidth(2), snapY(116), blockTwo);

		addPlatformById(solids, 17, snapWidth(4), snapY(111), 1065);

		addPlatformById(solids, 18, snapWidth(12), snapY(113), 1066);

		addPlatform(solids, 12, snapCenterX(5), snapY(111), blockSeven);
		addPlatform(solids, 12, snapCenterX(9), snapY(111), blockSeven);
		addPlatform(solids, 12, snapCenterX(10), snapY(111), blockSeven);
		addPlatform(solids, 12, snapCenterX(12), snapY(111), blockSeven);
		addPlatform(solids, 12, snapWidth(15), snapY(111), blockSeven);

		addPlatform(solids, 13, snapWidth(14), snapY(109), blockSix);
		addPlatform(solids, 13, snapCenterX(8), snapY(109), blockSix);
		addPlatform(solids, 13, snapWidth(10), snapY(108), blockFive);
		addPlatform(solids, 13, snapWidth(13), snapY(106), blockSix);
		addPlatform(solids, 13, snapCenterX(8), snapY(106), blockSix);
		addPlatform(solids, 13, snapWidth(14), snapY(104), blockFive);

		addPlatform(solids, 13, snapWidth(6), snapY(104), blockFive);

		addPlatform(solids, 10, snapCenterX(10), snapY(102), blockTwo);

		addPlatform(solids, 10, snapWidth(10), snapY(100), blockTwo);

		addPlatform(solids, 10, snapWidth(5), snapY(98), blockOne);
		addPlatform(solids, 10, snapWidth(8), snapY(98), blockOne);
		addPlatform(solids, 10, snapWidth(10), snapY(98), blockOne);
		addPlatform(solids, 10, snapWidth(13), snapY(98), blockOne);

		addPlatform(solids, 10, snapWidth(2), snapY(96), blockTwo);

		// Half a cell to the right of column 6. Type 26 then moves it a further scale(6) in
		// addPlatform.
		addPlatform(solids, 26, snapWidth(6) + (int) cellSize / 2, snapY(96), blockEight);

		addPlatform(solids, 26, snapWidth(13), snapY(96), blockEight);

		addPlatform(solids, 10, snapWidth(5), snapY(94), blockOne);
		addPlatform(solids, 10, snapWidth(8), snapY(94), blockOne);
		addPlatform(solids, 10, snapWidth(10), snapY(94), blockOne);
		addPlatform(solids, 10, snapWidth(13), snapY(94), blockOne);

		addPlatform(solids, 26, snapWidth(14), snapY(93), blockNine);
		addPlatform(solids, 26, snapWidth(14), snapY(92), blockEight);

		addPlatform(solids, 10, snapWidth(5), snapY(90), blockOne);
		addPlatform(solids, 10, snapWidth(8), snapY(90), blockOne);
		addPlatform(solids, 10, snapWidth(10), snapY(90), blockOne);

		addPlatform(solids, 10, snapWidth(14), snapY(90), blockTwo);

		addPlatformById(solids, 17, snapWidth(16), snapY(90), 1065);

		addPlatform(solids, 26, snapWidth(10) + (int) cellSize / 2, snapY(89), blockNine);

		addPlatform(solids, 26, snapWidth(10) + (int) cellSize / 2, snapY(88), blockEight);
		addPlatform(solids, 10, snapWidth(2), snapY(88), blockTwo);

		addPlatform(solids, 10, snapWidth(5), snapY(86), blockOne);
		addPlatform(solids, 10, snapWidth(9), snapY(86), blockTwo);
		addPlatform(solids, 10, snapWidth(10), snapY(86), blockOne);
		addPlatform(solids, 10, snapWidth(13), snapY(86), blockTwo);

		addPlatformById(solids, 17, snapWidth(16), snapY(85), 1065);

		addPlatform(solids, 26, snapWidth(10) + (int) cellSize / 2, snapY(85), blockNine);

		addPlatform(solids, 26, snapWidth(10) + (int) cellSize / 2, snapY(84), blockEight);

		addPlatform(solids, 10, snapWidth(8), snapY(84), blockTwo);

		addPlatform(solids, 10, snapWidth(5), snapY(82), blockOne);
		addPlatform(solids, 10, snapWidth(8), snapY(82), blockOne);
		addPlatform(solids, 10, snapWidth(10), snapY(82), blockOne);
		addPlatform(solids, 10, snapWidth(13), snapY(82), blockOne);

		addPlatform(solids, 11, snapWidth(15), snapY(78), blockThree);
		addPlatform(solids, 11, snapWidth(2), snapY(78), blockThree);

		addPlatform(solids, 11, snapWidth(12), snapY(73), blockThree);
		addPlatform(solids, 11, snapWidth(4), snapY(73), blockThree);

		addPlatform(solids, 11, snapWidth(9), snapY(68), blockThree);
		addPlatform(solids, 11, snapWidth(6), snapY(68), blockThree);

		addPlatform(solids, 11, snapWidth(12), snapY(63), blockThree);
		addPlatform(solids, 11, snapWidth(4), snapY(63), blockThree);

		addPlatform(solids, 10, snapCenterX(15), snapY(62), blockTwo);

		addPlatform(solids, 10, snapCenterX(10), snapY(61), blockTwo);
		addPlatform(solids, 10, snapWidth(8), snapY(61), blockTwo);
		addPlatform(solids, 10, snapWidth(2), snapY(61), blockTwo);

		addPlatform(solids, 10, snapCenterX(14), snapY(60), blockTwo);
		addPlatform(solids, 10, snapCenterX(9), snapY(59), blockTwo);
		addPlatform(solids, 10, snapCenterX(6), snapY(59), blockTwo);
		addPlatform(solids, 10, snapCenterX(4), snapY(60), blockTwo);
		addPlatform(solids, 10, snapWidth(1), snapY(59), blockTwo);
		addPlatform(solids, 10, snapWidth(15), snapY(58), blockTwo);

		addPlatform(solids, 10, snapWidth(10), snapY(57), blockTwo);
		addPlatform(solids, 10, snapCenterX(5), snapY(57), blockTwo);
		addPlatform(solids, 10, snapWidth(2), snapY(57), blockTwo);

		addPlatform(solids, 10, snapCenterX(14), snapY(56), blockTwo);
		addPlatform(solids, 10, snapCenterX(9), snapY(55), blockTwo);
		addPlatform(solids, 10, snapCenterX(4), snapY(55), blockTwo);
		addPlatform(solids, 10, snapWidth(1), snapY(55), blockTwo);
		addPlatform(solids, 10, snapWidth(15), snapY(54), blockTwo);

		addPlatform(solids, 10, snapCenterX(10), snapY(53), blockTwo);
		addPlatform(solids, 10, snapWidth(8), snapY(53), blockTwo);
		addPlatform(solids, 10, snapWidth(2), snapY(53), blockTwo);

		addPlatform(solids, 10, snapCenterX(14), snapY(52), blockTwo);
		addPlatform(solids, 10, snapCenterX(9), snapY(51), blockTwo);
		addPlatform(solids, 10, snapCenterX(6), snapY(51), blockTwo);
		addPlatform(solids, 10, snapCenterX(4), snapY(52), blockTwo);
		addPlatform(solids, 10, snapWidth(1), snapY(51), blockTwo);
		addPlatform(solids, 10, snapCenterX(10), snapY(49), blockTwo);
		addPlatform(solids, 10, snapWidth(10), snapY(47), blockTwo);

		// Doors share the solids list with the platforms. Three of type 2761 alternate with
		// blockTwo platforms along row 45.
		addDoor(solids, 2761, snapCenterX(14), snapY(45), blockSeven);

		addPlatform(solids, 10, snapCenterX(12), snapY(45), blockTwo);

		addDoor(solids, 2761, snapCenterX(10), snapY(45), blockSeven);

		addPlatform(solids, 10, snapCenterX(9), snapY(45), blockTwo);

		addDoor(solids, 2761, snapCenterX(7), snapY(45), blockSeven);

		addPlatform(solids, 10, snapCenterX(5), snapY(45), blockTwo);

		addPlatform(solids, 13, snapWidth(3), snapY(43), blockSix);

		addPlatform(solids, 10, snapWidth(5), snapY(41), blockOne);
		addPlatform(solids, 10, snapWidth(8), snapY(41), blockOne);
		addPlatform(solids, 10, snapWidth(10), snapY(41), blockOne);
		addPlatform(solids, 10, snapWidth(13), snapY(41), blockOne);

		addPlatform(solids, 10, snapCenterX(15), snapY(39), blockOne);
		addPlatform(solids, 10, snapCenterX(4), snapY(37), blockOne);
		addPlatform(solids, 10, snapWidth(6), snapY(37), blockOne);

		addPlatform(solids, 10, snapCenterX(13), snapY(37), blockOne);
		addPlatform(solids, 10, snapWidth(11), snapY(37), blockOne);

		addPlatform(solids, 12, snapWidth(16), snapY(36), blockSeven);

		addPlatform(solids, 10, snapCenterX(9), snapY(35), blockTwo);

		addPlatformById(solids, 17, snapWidth(13), snapY(30), 1065);
		
		// Three doors of type 2762 using blockTen, spaced four columns apart on row 27.
		addDoor(solids, 2762, snapWidth(14), snapY(27), blockTen);
		addDoor(solids, 2762, snapWidth(10), snapY(27), blockTen);
		addDoor(solids, 2762, snapWidth(6), snapY(27), blockTen);

		addPlatform(solids, 10, snapWidth(1), snapY(26), blockTwo);

		addPlatform(solids, 10, snapWidth(2), snapY(24), blockOne);

		addPlatform(solids, 10, snapWidth(4), snapY(22), blockOne);

		addPlatform(solids, 10, snapWidth(6), snapY(20), blockOne);

		addPlatformById(solids, 18, snapCenterX(14), snapY(21), 1066);

		addPlatform(solids, 10, snapWidth(8), snapY(18), blockOne);

		addPlatform(solids, 10, snapWidth(10), snapY(16), blockOne);

		addPlatform(solids, 10, snapWidth(16), snapY(13), blockTwo);

		addPlatform(solids, 11, snapWidth(15), snapY(8), blockFour);

		addPlatform(solids, 11, snapWidth(16), snapY(3), blockThree);

		addPlatform(solids, 10, snapWidth(14), snapY(15), blockOne);

		addPlatform(solids, 10, snapWidth(12), snapY(13), blockOne);

		addPlatform(solids, 10, snapWidth(10), snapY(11), blockOne);
		
		addPlatformById(solids, 18, snapCenterX(4), snapY(13), 1066);

		addPlatform(solids, 10, snapWidth(8), snapY(9), blockOne);

		addPlatform(solids, 10, snapWidth(6), snapY(7), blockOne);

		addPlatform(solids, 10, snapWidth(4), snapY(5), blockOne);

		addPlatform(solids, 10, snapWidth(2), snapY(3), blockOne);

		// The lists are handed to the room in this order whatever order they were filled in:
		// ground and walls, then decor, solids, obstacles, traps and enemies, with the hero last.
		addAllObjects(blockList);
		
		// Add decor
		addAllObjects(paintList);
		
		// Add solids
		addAllObjects(solids);
		
		addAllObjects(obstacleList);
		
		addAllObjects(spawnList);
		
		// Add enemies last
		addAllObjects(enemyList);
		
		addObjects(hero);

		return this;
	}

	@Override
	public void clear() {
		Arrays.fill(hills, null);
		Arrays.fill(bushes, null);
		clouds = new BitmapSprite[clouds.length];
		groundBox = null;
		groundTile = null;
		wallTile = null;
		blockTen=null;
		blockOne = null;
		blockTwo = null;
		blockThree = null;
		blockFour = null;
		blockFive = null;
		blockSix = null;
		blockSeven = null;
		blockEight = null;
		blockNine = null;
		super.clear();
		music.stop();
	}

	@Override
	public void update() {

		switch (state) {

		case 0:
			// Places the clouds once, using their count and the screen size, before
			// cloudLayer.move runs in state 3.
			cloudLayer.setup(clouds.length, screenWidth, screenHeight);
			break;
		case 2:
			playStageMusic();
			break;
		case 3:
			cloudLayer.move(clouds);
			break;

		}

		super.update();
	}

	@Override
	public int getLevel() {
		// A fixed value; this method does not read the state or the level layout.
		return 3;
	}

	// ValueHelpers.addZone4Trap passes its row here to get the trap's y.
	public int spriteAt(int row) {
		// Rows are mapped with the same snapY that places the platforms, so traps line up with
		// them.
		return snapY(row);
	}

	@Override
	public void initLevel() {
		
		final NinePatchDrawable background = (NinePatchDrawable) context.getDrawable(R.drawable.background_04);
		painter = new NinePatchSprite(background, screenWidth, screenHeight + scale(16));
		
	}

}
