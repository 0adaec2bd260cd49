/*
 * Builds and runs one stage of the game. The constructor loads the ground sprite and tile atlas to
 * fix the level width and height, and caches the music and wind sound. init then loads the other
 * sprites, sets up the collision grid and creates the hero. It also places entities, enemies,
 * traps, solids, edge tiles, stairs and platforms, and a difficulty derived from progress.level
 * picks many of their kinds. update runs cloud motion, ambient wind and music by state,
 * drawBackground paints the backdrop and clipped clouds, and completeStage, gameOver and clear
 * stop the music.
 */
package app.game.screen.zone;

import android.app.Activity;
import android.graphics.drawable.NinePatchDrawable;
import android.util.Log;

import com.belritix.sky.R;

import app.achievements.Achievements;
import app.ads.AdManager;
import app.ads.Assets;
import app.ads.GameSetup;
import app.cache.task.BaseGameScreen;
import app.cache.view.Boss;
import app.cache.view.BoxEntity;
import app.cache.view.Enemy;
import app.cache.view.Hero;
import app.cache.view.Pickup;
import app.cache.view.Sprite;
import app.game.core.engine.Engine;
import app.files.AssetFile;
import app.files.FileLocations;
import app.files.FileType;
import app.game.room.BaseRoom;
import app.game.room.CollisionGrid;
import app.game.room.ShortSpriteField;
import app.game.room.SpriteField;
import app.graphics.BitmapAtlas;
import app.graphics.BitmapSprite;
import app.graphics.NinePatchSprite;
import app.graphics.Painter;
import app.helper.ValueHelpers;
import app.audio.MusicPlayer;
import app.audio.SilentMusic;
import app.audio.Sound;
import app.audio.SoundManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class Zone1Screen extends BaseGameScreen {
	// misc
	public BitmapSprite[] cloudSprites = new BitmapSprite[4];
	/**
	 * The hero built in init; bosses take it when they are constructed, and the first stair is
	 * placed from its sprite position.
	 */
	public Hero playerGroup;
	public SpriteField backgroundRenderer;
	public BitmapAtlas blockSprite;
	public BitmapSprite groundSprite;
	public BitmapSprite tileSprite;
	public BitmapSprite tileRepeatSprite;
	public BitmapSprite plainBox;
	public BitmapSprite ironBox;
	public BitmapSprite crateBox;
	public BitmapSprite tallBox;
	public BitmapSprite steelBox;
	public BitmapSprite reinforcedBox;
	/**
	 * Set in the constructor, started by playStageMusic, and stopped on stage completion, game
	 * over and clear.
	 */
	public MusicPlayer backgroundMusic;
	/**
	 * Wall-clock milliseconds of the last ambient-sound check, compared in update against a
	 * 30-second interval.
	 */
	public long lastAmbientTime;
	/**
	 * Static, so every instance shares one sound; the constructor loads it only when the sound
	 * loader reports it is not yet loaded.
	 */
	public static Sound windSound;

	// creates a new instance
	public Zone1Screen(
		final GameSetup context, final Activity host, final SoundManager soundLoader,
		final int screenWidth, final int screenHeight
	) {
		super(host, context, soundLoader, screenWidth, screenHeight);
		final BitmapSprite ground;
		final BitmapAtlas atlas;

		// read resources
		ground  = Assets.loadSprite(this.context, 0.5f, R.raw.ground_box_01);
		atlas   = Assets.loadAtlas(this.context, 2001);

		// calculate size
		width   = ground.getWidth();
		// The level is one ground sprite wide and six atlas rows high; for example, an atlas 200
		// px high gives a height of 1200.
		height  = (6 * atlas.getHeight());

		// cache resources
		try {
			this.backgroundMusic = soundLoader.loadMusic(new AssetFile(FileLocations.shared.assets, "sounds/background_music1.mp3", FileType.Internal));
		} catch (Exception e) {
			// A failed music load is only logged and replaced by SilentMusic, so the screen is
			// still built without the music file.
			this.backgroundMusic = new SilentMusic();
			Log.w("Zone1Screen.music", e);
		}
		if (!soundLoader.isLoaded(windSound)) {
			windSound =  soundLoader.loadSound(new AssetFile(FileLocations.shared.assets, "sounds/wind.mp3", FileType.Internal));
		}
	}

	// initialize the level
	@Override
	public BaseRoom init() {
		// init base
		super.init();
		// Starts the ambient timer here, so the first wind check comes at least 30 seconds after
		// init.
		lastAmbientTime = System.currentTimeMillis();

		// create background
		backgroundRenderer = Engine.frameTime < 30? new SpriteField(): new ShortSpriteField();
		cloudSprites[0] = Assets.loadSprite(this.context, 1.0f, R.raw.cloud_01);
		cloudSprites[1] = Assets.loadSprite(this.context, 0.5f, R.raw.cloud_01);
		// Entries 2 and 3 are built from entries 0 and 1, so those two must be loaded first.
		cloudSprites[2] = new BitmapSprite(cloudSprites[0], 4);
		cloudSprites[3] = new BitmapSprite(cloudSprites[1], 4);

		// load sprites
		blockSprite = Assets.loadAtlas(this.context, 2002);
		groundSprite = Assets.loadSprite(this.context, 0.5f, R.raw.ground_box_01);
		tileSprite = Assets.loadAtlas(this.context, 2001);
		// Built from the atlas on the line above; the cast depends on tileSprite holding a
		// BitmapAtlas.
		tileRepeatSprite = new BitmapSprite((BitmapAtlas) tileSprite, 4);
		plainBox = Assets.loadSprite(context, 1.0f, R.raw.box_1s);
		ironBox = Assets.loadSprite(context, 1.0f, R.raw.box_1ss);
		crateBox = Assets.loadSprite(context, 1.0f, R.raw.box_2s);
		tallBox = Assets.loadSprite(context, 1.0f, R.raw.box_31s);
		steelBox = Assets.loadSprite(context, 1.0f, R.raw.box_4s);
		reinforcedBox = Assets.loadSprite(context, 1.0f, R.raw.box_4ss);

		// init grid
		CollisionGrid.init(width, height, (int) cellSize, (int) stepSize, 16);
		resetLists();

		// create hero
		playerGroup = createPlayer(width/2 - scale(48), snapY(3));

		//-----------------------------------------------

		// determine visible items by difficulty
		int points = progress.level, difficulty = 1;
		// Difficulty rises in steps of 500 of progress.level: 700 gives 2, 1200 gives 3 and 1600
		// gives 4, while exactly 500 stays at 1 because each check is strict.
		if (points > 500) difficulty = 2;
		if (points > 1000) difficulty = 3;
		if (points > 1500) difficulty = 4;

		// spawn entities
		final ArrayList<Sprite> entities = new ArrayList<>();
		// addEntity applies each kind's position offset; the guarded calls add extra entities only
		// from difficulty 3 or 4.
		addEntity(entities, 112, snapWidth(7), snapY(93));
		if (difficulty > 2) {
			addEntity(entities, 112, snapWidth(1), snapY(93));
			addEntity(entities, 112, snapWidth(8), snapY(84));
		}
		addEntity(entities, 1211, snapWidth(5), snapY(83));
		addEntity(entities, 3320, snapCenterX(1), snapY(74));
		if (difficulty > 2) addEntity(entities, 3320, snapWidth(7), snapY(66));
		if (difficulty > 2) addEntity(entities, 111, snapWidth(7), snapY(64));
		if (difficulty > 2) addEntity(entities, 1210, snapWidth(7), snapY(58));
		if (difficulty > 3) addEntity(entities, 110, snapWidth(7), snapY(52));
		if (difficulty > 3) addEntity(entities, 111, snapWidth(2), snapY(45));
		addEntity(entities, 1210, snapWidth(5), snapY(36));
		addEntity(entities, 112, snapWidth(1), snapY(31));
		addEntity(entities, 112, snapWidth(2), snapY(21));
		if (difficulty > 3) addEntity(entities, 3322, snapWidth(1), snapY(1));

		// spawn enemies
		final ArrayList<Sprite> enemies = new ArrayList<>();
		final ArrayList<Sprite> traps = new ArrayList<>();
		enemies.add(createEnemy(7, snapWidth(4) + scale(8), snapY(97)));
		enemies.add(createEnemy(0, snapWidth(5), snapY(79)));
		enemies.add(createEnemy(1, snapWidth(1) + scale(8), snapY(80)));
		enemies.add(createEnemy(7, snapWidth(0) + scale(8), snapY(72)));
		enemies.add(createEnemy(1, snapWidth(3) + scale(8), snapY(53)));
		enemies.add(createEnemy(0, snapWidth(1), snapY(41)));
		// Above level 0 this enemy sits at row 28; at level 0 or below it moves to row 20, and the
		// next line adds another enemy at row 29.
		enemies.add(progress.level > 0 ?
			createEnemy(1, snapWidth(5) + scale(4), snapY(28)):
			createEnemy(1, snapWidth(5) + scale(4), snapY(20))
		);
		if (progress.level <= 0) enemies.add(createEnemy(7, snapWidth(5) - scale(16), snapY(29)));
		enemies.add(createEnemy(7, snapWidth(1), snapY(16)));
		enemies.add(createEnemy(7, snapCenterX(5), snapY(11)));

		// spawn traps
		traps.add(createTrap(0, snapCenterX(1), snapY(94)));
		traps.add(createTrap(0, snapCenterX(2), snapY(61)));
		// Trap kind 3 replaces kind 2 at this spot from difficulty 3.
		traps.add(difficulty >= 3?
			createTrap(3, snapCenterX(6), snapY(55)):
			createTrap(2, snapCenterX(6), snapY(55))
		);
		traps.add(createTrap(2, snapCenterX(4), snapY(48)));
		traps.add(createTrap(0, snapCenterX(4), snapY(34)));
		traps.add(createTrap(2, snapCenterX(7), snapY(22)));
		// Kind 1 replaces kind 2 here only at difficulty 4.
		traps.add(difficulty >= 4?
			createTrap(1, snapCenterX(3), snapY(7)):
			createTrap(2, snapCenterX(3), snapY(7))
		);

		//-----------------------------------------------

		// create stairs
		final ArrayList<Sprite> solids = new ArrayList<>();
		final ArrayList<Sprite> tiles = new ArrayList<>();
		// Each of the six passes adds one solid at the left edge and one at the right, counting up
		// from the bottom. Pass i puts its top at height minus i tile heights, so pass 1 rests on
		// the floor and pass 6 reaches y 0 when the tile height matches the constructor's atlas.
		for (int i = 1; i <= 6; i += 1) {
			addSolid(solids, 0, height - (i * tileSprite.getHeight()), tileSprite, 0, 0, scale(32));
			// The right solid is placed so its right side meets the ground sprite's right side,
			// and its offset argument is its own width less scale(32).
			addSolid(solids, groundSprite.getWidth() - tileRepeatSprite.getWidth(), height - (i * tileRepeatSprite.getHeight()), tileRepeatSprite, tileRepeatSprite.getWidth() - scale(32), 0, scale(32));
		}

		//-----------------------------------------------

		// create edge borders
		addSolid(solids, 0, snapY(1), groundSprite);
		// Each of six rows puts four blocks on each side. For example, with tile height 100, row 2
		// uses y 150, 240, 270 and 290, while row 0 uses 0 instead of shifting half a tile.
		for (int i = 0; i < 6; i += 1) {
			final int leftX = scale(8);
			// The block sprite's width is used so each right-hand block ends scale(8) before the
			// level edge.
			final int rightX = width - blockSprite.getWidth() - scale(8);
			int y = i * tileSprite.getHeight();
			addTile(tiles, leftX, y + (int) (tileSprite.getHeight() * (i == 0? 0.0: -0.5)));
			addTile(tiles, rightX, y + (int) (tileSprite.getHeight() * (i == 0? 0.0: -0.5)));
			addTile(tiles, leftX, y + (int) (tileSprite.getHeight() * 0.4));
			addTile(tiles, rightX, y + (int) (tileSprite.getHeight() * 0.4));
			addTile(tiles, leftX, y + (int) (tileSprite.getHeight() * 0.7));
			addTile(tiles, rightX, y + (int) (tileSprite.getHeight() * 0.7));
			addTile(tiles, leftX, y + (int) (tileSprite.getHeight() * 0.9));
			addTile(tiles, rightX, y + (int) (tileSprite.getHeight() * 0.9));
		}

		//-----------------------------------------------

		// create stairs
		addStair(solids, 23, (int) playerGroup.sprite.posX - scale(8), (int) playerGroup.sprite.posY - scale(20));
		addStair(solids, 21, snapWidth(2), snapY(2));

		//-----------------------------------------------

		// create platforms
		final ArrayList<Sprite> platforms = new ArrayList<>();
		// Kind-0 stairs go into the platform list, not solids: two side by side at row 100, and
		// one each at rows 99 and 98 in the right column.
		addStair(platforms, 0, width - scale(72), snapY(100));
		addStair(platforms, 0, width - scale(72) - scale(72), snapY(100));
		addStair(platforms, 0, width - scale(72), snapY(99));
		addStair(platforms, 0, width - scale(72), snapY(98));
		// In these calls, kind 10 goes with plain or iron boxes, 11 with crates, 12 with steel or
		// reinforced boxes and 13 with tall boxes. Kind 14 appears with addPlatformById and once
		// with a crate.
		addPlatform(platforms, 11, snapWidth(7), snapY(93), crateBox);
		addPlatform(platforms, 12, snapWidth(4), snapY(95), steelBox);
		addPlatform(platforms, 10, snapWidth(1), snapY(93), ironBox);
		addPlatformById(platforms, 14, snapWidth(5), snapY(89), 1035);
		addPlatform(platforms, 10, snapWidth(6), snapY(86), ironBox);
		addPlatform(platforms, 10, snapWidth(7), snapY(84), plainBox);
		addPlatform(platforms, 10, snapWidth(5), snapY(82), plainBox);
		addPlatform(platforms, 10, snapWidth(3), snapY(81), plainBox);
		// From difficulty 2, many plain boxes become iron boxes; the branches below use tall boxes
		// from difficulty 2 and steel or reinforced boxes from difficulty 3.
		addPlatform(platforms, 10, snapWidth(1), snapY(79), difficulty >= 2? ironBox: plainBox);
		addPlatform(platforms, 10, snapWidth(2), snapY(77), difficulty >= 2? ironBox: plainBox);
		if (difficulty >= 2) {
			addPlatform(platforms, 13, snapCenterX(4), snapY(75), tallBox);
		} else {
			addPlatform(platforms, 10, snapCenterX(4), snapY(75), difficulty >= 2? ironBox: plainBox);
		}
		if (difficulty >= 3) {
			addPlatform(platforms, 12, snapWidth(1), snapY(74), steelBox);
		} else {
			addPlatform(platforms, 10, snapWidth(1), snapY(74), plainBox);
		}
		addPlatformById(platforms, 14, snapWidth(7), snapY(71), 1035);
		addPlatform(platforms, 10, snapWidth(1), snapY(70), ironBox);
		addPlatform(platforms, 10, snapWidth(7), snapY(68), ironBox);
		addPlatform(platforms, 10, snapWidth(6), snapY(66), plainBox);
		addPlatform(platforms, 10, snapWidth(4), snapY(66), plainBox);
		if (difficulty >= 3) {
			addPlatform(platforms, 12, snapWidth(3), snapY(68), reinforcedBox);
		} else {
			addPlatform(platforms, 10, snapWidth(3), snapY(68), ironBox);
		}
		addPlatform(platforms, 10, snapWidth(2), snapY(66), ironBox);
		addPlatform(platforms, 10, snapWidth(1), snapY(64), ironBox);
		if (difficulty >= 3) {
			addPlatform(platforms, 12, snapWidth(3), snapY(64), steelBox);
			addPlatform(platforms, 12, snapWidth(7), snapY(64), steelBox);
		} else {
			addPlatform(platforms, 10, snapWidth(3), snapY(64), plainBox);
			addPlatform(platforms, 10, snapWidth(7), snapY(64), plainBox);
		}
		addPlatform(platforms, 11, snapWidth(5), snapY(59), crateBox);
		addPlatform(platforms, 10, snapWidth(7), snapY(57), plainBox);
		addPlatform(platforms, 10, snapWidth(4), snapY(57), plainBox);
		addPlatform(platforms, 10, snapWidth(2), snapY(56), ironBox);
		if (difficulty >= 3) {
			addPlatform(platforms, 12, snapWidth(6), snapY(54), reinforcedBox);
		} else {
			addPlatform(platforms, 10, snapWidth(6), snapY(54), difficulty >= 2? ironBox: plainBox);
		}
		addPlatform(platforms, 10, snapWidth(1), snapY(54), difficulty >= 2? ironBox: plainBox);
		addPlatform(platforms, 10, snapWidth(3), snapY(52), difficulty >= 2? ironBox: plainBox);
		addPlatform(platforms, 10, snapWidth(1), snapY(50), plainBox);
		addPlatform(platforms, 10, snapWidth(4), snapY(50), plainBox);
		addPlatform(platforms, 10, snapWidth(7), snapY(52), ironBox);
		addPlatform(platforms, 11, snapWidth(6), snapY(46), crateBox);
		if (difficulty >= 3) {
			addPlatform(platforms, 12, snapWidth(4), snapY(47), reinforcedBox);
		} else {
			addPlatform(platforms, 10, snapWidth(4), snapY(47), ironBox);
		}
		addPlatform(platforms, 13, snapWidth(2), snapY(45), tallBox);
		addPlatform(platforms, 10, snapWidth(5), snapY(43), difficulty >= 2? ironBox: plainBox);
		addPlatform(platforms, 10, snapWidth(7), snapY(41), ironBox);
		addPlatform(platforms, 10, snapWidth(1), snapY(39), ironBox);
		addPlatform(platforms, 12, snapWidth(3), snapY(39), steelBox);
		addPlatform(platforms, 10, snapWidth(6), snapY(39), difficulty >= 2? ironBox: plainBox);
		addPlatform(platforms, 10, snapWidth(8), snapY(37), ironBox);
		addPlatform(platforms, 10, snapWidth(6), snapY(35), difficulty >= 2? ironBox: plainBox);
		addPlatform(platforms, 11, snapWidth(7), snapY(30), crateBox);
		if (difficulty >= 2) {
			addPlatform(platforms, 13, snapWidth(4), snapY(32), tallBox);
		} else {
			addPlatform(platforms, 10, snapWidth(4), snapY(32), plainBox);
		}
		addPlatform(platforms, 10, snapWidth(1), snapY(31), ironBox);
		addPlatform(platforms, 10, snapWidth(3), snapY(29), difficulty >= 2? ironBox: plainBox);
		addPlatform(platforms, 10, snapWidth(5), snapY(27), difficulty >= 2? ironBox: plainBox);
		addPlatform(platforms, 10, snapWidth(3), snapY(25), difficulty >= 2? ironBox: plainBox);
		addPlatform(platforms, 10, snapWidth(5), snapY(23), difficulty >= 2? ironBox: plainBox);
		if (difficulty >= 2) {
			addPlatform(platforms, 13, snapWidth(2), snapY(21), tallBox);
		} else {
			addPlatform(platforms, 10, snapWidth(2), snapY(21), plainBox);
		}
		if (difficulty >= 3) {
			addPlatform(platforms, 12, snapWidth(7), snapY(21), reinforcedBox);
		} else {
			addPlatform(platforms, 10, snapWidth(7), snapY(21), ironBox);
		}
		addPlatform(platforms, 10, snapWidth(5), snapY(19), difficulty >= 2? ironBox: plainBox);
		if (difficulty >= 3) {
			addPlatform(platforms, 12, snapWidth(4), snapY(16), reinforcedBox);
		} else {
			addPlatform(platforms, 10, snapWidth(4), snapY(16), difficulty >= 2? ironBox: plainBox);
		}
		addPlatform(platforms, 10, snapWidth(1), snapY(14), plainBox);
		addPlatform(platforms, 11, snapWidth(7), snapY(14), crateBox);
		addPlatform(platforms, 10, snapWidth(5), snapY(12), ironBox);
		addPlatform(platforms, 10, snapWidth(3), snapY(10), difficulty >= 2? ironBox: plainBox);
		if (difficulty >= 3) {
			addPlatform(platforms, 12, snapWidth(6), snapY(9), reinforcedBox);
		} else {
			addPlatform(platforms, 10, snapWidth(6), snapY(9), difficulty >= 2? ironBox: plainBox);
		}
		addPlatform(platforms, 10, snapWidth(1), snapY(8), ironBox);
		addPlatform(platforms, 10, snapWidth(3), snapY(6), plainBox);
		// Only the kind number of this crate changes: 11 from difficulty 3, and 14 below that.
		if (difficulty >= 3) {
			addPlatform(platforms, 11, snapCenterX(6), snapY(3), crateBox);
		} else {
			addPlatform(platforms, 14, snapCenterX(6), snapY(3), crateBox);
		}

		//-----------------------------------------------

		// register objects
		addAllObjects(solids);
		addAllObjects(tiles);
		addAllObjects(platforms);
		addAllObjects(enemies);
		addAllObjects(traps);
		addAllObjects(entities);
		addObjects(playerGroup);

		// update label
		GameSetup.stats.label = ValueHelpers.appendAndGet2(new StringBuilder(), GameSetup.stats.label, "7");
		return this;
	}

	// stops the music, resets the level flag and unlocks the achievement
	@Override
	public void completeStage() {
		// Music stops before the base completion runs.
		backgroundMusic.stop();
		super.completeStage();
		// Resets the first slot of the array at index 1 of the jumpers store once the stage is
		// complete.
		gameContext.gameStateStore.jumpers.get(1)[0] = 0;
		// Any exception is only logged, including a failed cast of context to Activity, so the stage
		// still completes.
		try {
			Achievements.unlock((Activity) context, context.getString(R.string.train_level_hero));
		} catch (Exception e) {
			Log.w("Achievement", e);
		}
	}

	// stops the music at game over
	@Override
	public void gameOver() {
		backgroundMusic.stop();
		super.gameOver();
	}

	// updates the game logic
	@Override
	public void update() {
		// State 0 sizes the cloud field, 3 moves the clouds and plays ambient sound, and 2 starts
		// the music through playStageMusic. Any other state only runs the base update.
		switch (state) {
			case 0:
				backgroundRenderer.setup(cloudSprites.length, screenWidth, screenHeight);
				break;
			case 3:
				backgroundRenderer.move(cloudSprites);
				// After 30 seconds with sound on, each check has a one-in-two chance to play the
				// wind at full volume, and the timer resets either way. This way wind plays at
				// most once per 30 seconds, and with sound off the timer is left as it is.
				if (gameContext.settingsStore.soundOn && System.currentTimeMillis() - lastAmbientTime > 30 * 1000) {
					if ((new Random()).nextBoolean()) {
						windSound.play(1.0f);
					}
					lastAmbientTime = System.currentTimeMillis();
				}
				break;
			case 2:
				playStageMusic();
				break;
		}
		// The base update runs after the state step in every state.
		super.update();
	}

	// draws the background
	@Override
	public void drawBackground(final Painter painter) {
		// Draws the backdrop from initLevel if one is set, then draws the clouds inside a clip
		// that trims frameWidth and frameHeight from every side. save and restore keep the clip
		// from affecting later drawing.
		if (this.painter != null) this.painter.render(painter);
		painter.canvas.save();
		painter.canvas.clipRect(
			viewport.frameWidth,
			viewport.frameHeight,
			viewport.viewWidth - viewport.frameWidth,
			viewport.viewHeight - viewport.frameHeight
		);
		backgroundRenderer.draw(painter, painter.paint, cloudSprites);
		painter.canvas.restore();
	}

	// raised when the screen stops
	@Override
	public void onLeave(final Painter painter) {
		super.onLeave(painter);
	}

	// clears the level
	@Override
	public void clear() {
		// The new array drops the cloud sprites but keeps the slot count for the next init.
		cloudSprites = new BitmapSprite[cloudSprites.length];
		blockSprite = null;
		groundSprite = null;
		tileSprite = null;
		tileRepeatSprite = null;
		plainBox = null;
		ironBox = null;
		crateBox = null;
		tallBox = null;
		steelBox = null;
		reinforcedBox = null;
		super.clear();
		backgroundMusic.stop();
	}

	// starts the background music when music is enabled
	@Override
	public void playStageMusic() {
		if (gameContext.settingsStore.musicOn) {
			// Looping and volume are set before play, so playback starts with both already
			// applied.
			backgroundMusic.setLooping(true);
			this.backgroundMusic.setVolume(0.7f);
			backgroundMusic.play();
		}
	}

	// creates the background
	@Override
	public void initLevel() {
		// The backdrop spans the screen width and the level height, less element 1 of the host's
		// getViewSize, plus scale(16). For example, 1200, 100 and 16 give 1116. The host must be
		// an AdManager, or the cast throws.
		final NinePatchDrawable background = (NinePatchDrawable) context.getDrawable(R.drawable.background_01);
		painter = new NinePatchSprite(
			background,
			screenWidth, height - ((AdManager) host).getViewSize()[1] + scale(16)
		);
	}

	// releases the background
	@Override
	public void releaseLevel() {
		// With the painter cleared, drawBackground skips the backdrop until initLevel runs again.
		painter = null;
	}

	// create a new tile
	public final BoxEntity addTile(final List<Sprite> sprites, final int x, final int y) {
		// Uses blockSprite, so init must load it before adding tiles; the block is returned as
		// well as added.
		final BoxEntity block = new BoxEntity(x, y, blockSprite);
		sprites.add(block);
		return block;
	}

	// create a new entity
	public final void addEntity(final List<Sprite> sprites, final int kind, final int x, final int y) {
		final Sprite entity;
		// Kind chooses the class and offset: 111 and 112 add scale(24) or scale(14) to x and
		// scale(48) to y, and pickups keep the spot. Bosses subtract scale(23), scale(38) or
		// scale(48) from y by kind, and any other kind becomes an enemy with scale(8) added to x
		// and scale(14) taken from y.
		switch (kind) {
			case 111: {
				final Enemy enemy = new Enemy(kind, gameContext, context, this, soundLoader, x + scale(24), y + scale(48), false);
				// Each created object is activated before it goes into the list.
				enemy.activate();
				entity = enemy;
				break;
			}
			case 112: {
				final Enemy enemy = new Enemy(kind, gameContext, context, this, soundLoader, x + scale(14), y + scale(48), false);
				enemy.activate();
				entity = enemy;
				break;
			}
			case 1210:
			case 1211: {
				final Pickup pickup = new Pickup(kind, gameContext, context, this, soundLoader, x, y, false);
				pickup.activate();
				entity = pickup;
				break;
			}
			case 3320: {
				// Bosses receive playerGroup, so boss kinds must be added after the hero is
				// created.
				final Boss boss = new Boss(kind, playerGroup, gameContext, context, this, soundLoader, x, y - scale(23), false);
				boss.activate();
				entity = boss;
				break;
			}
			case 3321: {
				final Boss boss = new Boss(kind, playerGroup, gameContext, context, this, soundLoader, x, y - scale(38), false);
				boss.activate();
				entity = boss;
				break;
			}
			case 3322:
			case 3323: {
				final Boss boss = new Boss(kind, playerGroup, gameContext, context, this, soundLoader, x, y - scale(48), false);
				boss.activate();
				entity = boss;
				break;
			}

			default: {
				final Enemy enemy = new Enemy(kind, gameContext, context, this, soundLoader, x + scale(8), y - scale(14), false);
				enemy.activate();
				entity = enemy;
				break;
			}
		}
		sprites.add(entity);
	}

	// gets the level
	@Override
	public int getLevel() {
		// Reports level 0 for this screen, whatever the player's progress.
		return 0;
	}
}
