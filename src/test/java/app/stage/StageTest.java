/*
 * Plays the game's stage scenes end to end under Robolectric by starting a GameDriver, waiting for
 * scene 200, resetting the saved GameState and then entering a zone through GameSetup. Each zone
 * is driven with synthetic taps, swipes and held touches while frames are stepped. Helpers find
 * the hero among the zone's active entities, inject enemies, items and solid blocks into that
 * entity list, and count collision-grid cells that still hold a sprite it no longer covers.
 * Assertions read the zone's flags, the hero's position and velocity, the run's progress counters
 * and what is saved afterwards. AdManager.loadStage and the leaderboards client are static, so
 * they are reset before and after every test to keep tests from leaking into each other.
 */
package app.stage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.view.MotionEvent;

import app.ads.AdManager;
import app.ads.GameSetup;
import app.ads.GameState;
import app.cache.task.BaseGameScreen;
import app.cache.view.ActorSprite;
import app.cache.view.Checkpoint;
import app.cache.view.CoinSprite;
import app.cache.view.Enemy;
import app.cache.view.Hero;
import app.cache.view.Sprite;
import app.cache.view.WarningSprite;
import app.game.hud.task.MainControlScreen;
import app.game.hud.task.StageSelectScreen;
import app.game.room.CollisionGrid;
import app.game.screen.zone.Zone1Screen;
import app.graphics.AnimatedSprite;
import app.graphics.BitmapSprite;

import c.c.b.d.k.g.GamesStore;

import com.belritix.sky.R;
import com.belritix.sky.andr.GameDriver;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Plays the stages (scenes 1002-1007) through GameSetup and the view's frames, with touches.
 * Native graphics: the legacy canvas throws on every sprite partly off the screen, which makes a
 * zone frame three times slower than the frame period the game's timing is written for.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StageTest {
    /**
     * Fresh per test; owns the activity and steps frames, touches and scene waits.
     */
    private GameDriver game;
    /**
     * The activity's app session, used to switch scenes and to fetch a scene object by its number.
     */
    private GameSetup setup;

    /**
     * Statics are cleared before the driver starts, because the first frames may already read
     * them. The saved state is reset only after scene 200 is reached, so later tests can rely on
     * default coins, lives and points.
     */
    @Before
    public void start() {
        AdManager.loadStage.set(0);
        GameSetup.playGames.leaderboardsClient = null;
        game = new GameDriver().start();
        setup = game.activity.appSession;
        assertTrue(game.runUntilScene(200, 5000));
        GameSetup.gameStateStore.initDefaults();
    }

    @After
    public void stop() {
        AdManager.loadStage.set(0);
        GameSetup.playGames.leaderboardsClient = null;
    }

    /**
     * Scene 61 is asked for with the zone key, and the zone itself then appears as scene 1002 +
     * key; for example, key 5 waits for 1007. The wait is 20 s because laying out a zone takes far
     * longer than a menu does.
     */
    private BaseGameScreen enter(int key) {
        setup.setSceneByKey(61, key);
        assertTrue(game.runUntilScene(1002 + key, 20000));
        return (BaseGameScreen) setup.getScene(1002 + key);
    }

    /** Enters the zone and skips its countdown with a tap. */
    private BaseGameScreen play(int key) {
        BaseGameScreen zone = enter(key);
        // State 2 is the countdown. The tap is handled synchronously, so the state is already 3
        // without a frame in between.
        assertTrue(game.runUntil(() -> zone.state == 2, 5000));
        game.tap(10, 200);
        assertEquals(3, zone.state);
        return zone;
    }

    /**
     * Scans only the first entityCount slots and returns the first Hero there. It throws an
     * AssertionError rather than returning null, so a zone without a hero fails at this point.
     */
    private static Hero hero(BaseGameScreen zone) {
        for (int i = 0; i < zone.entityCount; i++) {
            if (zone.entities[i] instanceof Hero) {
                return (Hero) zone.entities[i];
            }
        }
        throw new AssertionError("no hero");
    }

    /**
     * Compares by identity, so only that exact object counts. Tests poll this until a collected
     * item has been removed from the active slots.
     */
    private static boolean live(BaseGameScreen zone, Sprite sprite) {
        for (int i = 0; i < zone.entityCount; i++) {
            if (zone.entities[i] == sprite) {
                return true;
            }
        }
        return false;
    }

    /** Taps the middle of a hit box, after the time within which a second tap is a double tap. */
    private void tapBox(int[] box) {
        // The box is {left, top, width, height}, so {100, 40, 80, 20} is tapped at (140, 50).
        game.runFor(600);
        game.tap(box[0] + box[2] / 2f, box[1] + box[3] / 2f);
    }

    /** Runs frames until the hero stands still on something. */
    private void land(Hero hero) {
        // One frame first keeps a jump that was just started from passing the check at once. The
        // stop condition is the hero's own flags: zero vertical velocity, grounded false and not
        // dead.
        game.frame();
        assertTrue(game.runUntil(() -> hero.velocityY == 0 && !hero.grounded && !hero.dead, 5000));
    }

    @Test
    public void startLeadsThroughStageSelectToTheZoneWithCountdownAndMusic() {
        // Scene 5 leads to the main menu, scene 211.
        setup.setScene(5);
        assertTrue(game.runUntilScene(211, 10000));
        MainControlScreen menu = (MainControlScreen) setup.getScene(211);
        game.runFor(1500);
        tapBox(menu.playBounds);
        // The play tap switches to scene 4 at once, and that scene then hands over to the stage
        // select, scene 210.
        assertEquals(4, game.scene());
        assertTrue(game.runUntilScene(210, 10000));
        StageSelectScreen stages = (StageSelectScreen) setup.getScene(210);
        game.runFor(1500);
        tapBox(stages.stageBounds[0]);
        // Picking the first stage goes through scene 61 before zone 1002 appears.
        assertEquals(61, game.scene());
        assertTrue(game.runUntilScene(1002, 20000));
        Zone1Screen zone = (Zone1Screen) setup.getScene(1002);
        // "Let's go" over the laid-out zone, then the countdown, which a tap skips
        assertTrue(game.runUntil(() -> zone.state == 2, 5000));
        // At the countdown the zone is frozen and the pause button already has a nonzero width.
        assertTrue(zone.introActive && zone.frozen && zone.pauseButtonBox[2] > 0);
        game.runFor(1500);
        // After 1.5 s the countdown is still running, so only the tap ends it here.
        assertEquals(2, zone.state);
        game.tap(10, 200);
        assertEquals(3, zone.state);
        assertFalse(zone.frozen);
        long started = zone.startTime;
        game.runFor(1100);
        // startTime is wall-clock milliseconds, so 1.1 s of driven frames must also have taken at
        // least 1 s of real time.
        assertTrue(System.currentTimeMillis() - started >= 1000);
        assertTrue(zone.backgroundMusic.isPlaying());
    }

    @Test
    public void everyZoneLaysOutAndPlaysWithTheChosenHero() {
        // Set once for all six zones, before any of them is laid out.
        GameSetup.gameStateStore.bonus = 2;
        // Keys 0 to 5 cover scenes 1002 to 1007.
        for (int key = 0; key < 6; key++) {
            BaseGameScreen zone = play(key);
            Hero hero = hero(zone);
            assertEquals(1, hero.stage);
            game.swipe(100, 300, 200, 300);
            game.runFor(300);
            assertEquals(3, zone.state);
            // The view starts scrolled down with the hero below its top edge.
            assertTrue(zone.viewport.top > 0 && hero.y > zone.viewport.top);
            // Scene 62 returns to the main menu, so every zone is entered from the same scene.
            setup.setScene(62);
            assertTrue(game.runUntilScene(211, 10000));
        }
    }

    @Test
    public void swipesMoveJumpAndStopTheHero() {
        BaseGameScreen zone = play(0);
        Hero hero = hero(zone);
        land(hero);
        float x = hero.x;
        game.swipe(100, 300, 200, 300);
        assertTrue(hero.x > x);
        // One frame later the right swipe's velocity is gone, which the assert after the left
        // swipe checks: a short swipe is a step and not a run.
        game.frame();
        x = hero.x;
        game.swipe(200, 300, 100, 300);
        assertTrue(hero.x < x);
        game.frame();
        assertEquals(0f, hero.velocityX, 0f);
        // A held swipe keeps moving
        x = hero.x;
        // The finger goes down, moves 30 px left and stays there for 300 ms of frames. This must
        // carry the hero further than 20 px.
        game.touch(MotionEvent.ACTION_DOWN, 200, 300);
        game.frame();
        game.touch(MotionEvent.ACTION_MOVE, 170, 300);
        game.runFor(300);
        game.touch(MotionEvent.ACTION_UP, 170, 300);
        game.frame();
        assertTrue(hero.x < x - 20);
        // Up jumps and lands again
        float y = hero.y;
        // A swipe 100 px upward with no sideways part is a straight jump; after landing, y equals
        // the old y, so the hero is back on the same ground.
        game.swipe(180, 400, 180, 300);
        assertTrue(hero.y < y);
        land(hero);
        assertEquals(y, hero.y, 0f);
        // Up-right jumps to the right; a double tap in the air stops the sideways move
        x = hero.x;
        game.swipe(100, 400, 200, 300);
        assertTrue(hero.y < y && hero.x > x && hero.velocityX > 0);
        // The two taps come with no frame between them, so they count as a double tap while the
        // hero is still rising.
        game.tap(180, 300);
        game.tap(180, 300);
        assertEquals(0f, hero.velocityX, 0f);
        land(hero);
        // Up-left jumps to the left, and the level scrolls with the hero
        int left = zone.viewport.left;
        x = hero.x;
        game.swipe(200, 400, 100, 300);
        assertTrue(hero.y < y && hero.velocityX < 0);
        land(hero);
        assertTrue(hero.x < x - 60);
        assertTrue(zone.viewport.left < left);
    }

    @Test
    public void boostersThrowAndTeleportsCarryTheHero() {
        BaseGameScreen zone = play(0);
        Hero hero = hero(zone);
        land(hero);
        // Zone 0 puts a flying box (kind 14) just over the ground right of the start: jumping into
        // it throws the hero higher than a jump
        walkRight(400);
        game.swipe(180, 400, 180, 300);
        // Upward speed must exceed 8 scaled pixels per frame; for example, with uiScale 2
        // velocityY must fall below -16.
        assertTrue(game.runUntil(() -> hero.velocityY < -8 * GameSetup.uiScale, 2000));
        setup.setScene(62);
        assertTrue(game.runUntilScene(211, 10000));
        // Zone 5's teleports (kind 24) carry the hero to their exit (kind 25) near the start
        BaseGameScreen forest = play(5);
        Hero walker = hero(forest);
        Checkpoint gate = null;
        // The loop keeps overwriting, so the last teleport in entity order is used.
        for (int i = 0; i < forest.entityCount; i++) {
            if (forest.entities[i] instanceof Checkpoint && ((Checkpoint) forest.entities[i]).kind == 24) {
                gate = (Checkpoint) forest.entities[i];
            }
        }
        Checkpoint exit = gate.nextCheckpoint;
        walker.moveTo(gate.x, gate.y);
        // (the hero is in the grid twice at the start, and one copy stays there)
        int stale = staleCells(walker);
        // Centres the view on the gate so the gate and the hero stay in view while frames run.
        forest.viewport.centerOn((int) gate.x, (int) gate.y);
        assertTrue(game.runUntil(() -> exit.activated, 3000));
        // The hero must land within scale(48) of the exit's point offset by scale(24), on each
        // axis.
        assertEquals(exit.x + forest.scale(24), walker.x, forest.scale(48));
        assertEquals(exit.y + forest.scale(24), walker.y, forest.scale(48));
        assertTrue(exit.sprite.visible);
        // The teleport may leave no more stale cells than were there before it.
        assertTrue(staleCells(walker) <= stale);
    }

    /** Walks the hero right, a held swipe, for the given time. */
    private void walkRight(long ms) {
        // Finger down at x 100, then moved 30 px right and held for ms of frames; the frame after
        // the release applies it.
        game.touch(MotionEvent.ACTION_DOWN, 100, 300);
        game.frame();
        game.touch(MotionEvent.ACTION_MOVE, 130, 300);
        game.runFor(ms);
        game.touch(MotionEvent.ACTION_UP, 130, 300);
        game.frame();
    }

    private Enemy enemy(BaseGameScreen zone, int type, float x, float y, boolean move) {
        // The position is truncated to int, and move decides whether the enemy walks. It is
        // activated before it joins the entity list.
        Enemy enemy = new Enemy(type, setup, game.activity, zone, zone.soundLoader, (int) x, (int) y, move);
        enemy.activate();
        zone.addObjects(enemy);
        // One frame lets it join collision and update x and y before the caller reads them.
        game.frame();
        return enemy;
    }

    @Test
    public void enemiesMoveAndHazardsCostALifeUntilTheHeroRevives() {
        BaseGameScreen zone = play(0);
        Hero hero = hero(zone);
        land(hero);
        // Type 112 is built still and type 110 walking; the 500 ms check below tells them apart by
        // whether x changed.
        Enemy still = enemy(zone, 112, hero.x - 100, hero.y - 100, false);
        Enemy walker = enemy(zone, 110, hero.x + 80, hero.y - 150, true);
        float stillX = still.x;
        float walkerX = walker.x;
        game.runFor(500);
        assertEquals(stillX, still.x, 0f);
        assertNotEquals(walkerX, walker.x, 0f);
        // Jumping into a hazard costs a life; the hero falls back and revives 3 s later
        enemy(zone, 112, hero.x, hero.y - zone.scale(60), false);
        game.swipe(180, 400, 180, 300);
        assertTrue(game.runUntil(() -> hero.dead, 1000));
        // The default 3 lives drop to 2, and the revive does not give the life back.
        assertEquals(2, zone.progress.lives);
        assertTrue(game.runUntil(() -> !hero.dead, 4000));
        assertEquals(2, zone.progress.lives);
        // Falling too far costs a life too
        land(hero);
        // (a column of this zone with no platform over the ground)
        hero.moveTo(zone.width - zone.scale(84), hero.y - zone.scale(48) * 20);
        assertTrue(game.runUntil(() -> hero.dead, 8000));
        assertEquals(1, zone.progress.lives);
        assertTrue(game.runUntil(() -> !hero.dead, 4000));
        // Leaving the screen puts the hero back at the start
        land(hero);
        hero.moveTo(hero.x - zone.scale(48), hero.y);
        // Scrolling the view to the top leaves the hero below the visible area; the reset must
        // then scroll back down.
        zone.viewport.top = 0;
        assertTrue(game.runUntil(() -> hero.x == hero.startX && hero.y == hero.startY, 3000));
        assertTrue(zone.viewport.top > 0);
        // The move back to the start must leave no copy of the hero in its old cells.
        assertEquals(0, staleCells(hero));
    }

    @Test
    public void coinsLightsStarsAndTheFrozenCoinAndSpark() {
        BaseGameScreen zone = play(0);
        Hero hero = hero(zone);
        land(hero);
        int coins = zone.progress.coins;
        int points = zone.progress.level;
        // createTrap(0) is a coin, which raises progress.coins by 1.
        collect(zone, hero, zone.createTrap(0, (int) hero.x + 30, (int) hero.y));
        assertEquals(coins + 1, zone.progress.coins);
        collect(zone, hero, zone.createTrap(1, (int) hero.x + 30, (int) hero.y));
        collect(zone, hero, zone.createTrap(2, (int) hero.x + 30, (int) hero.y));
        // progress.level holds the run's points; traps 1 and 2 together add 12.
        assertEquals(points + 12, zone.progress.level);
        // The frozen coin freezes the enemies: they stop and the hero passes them
        Enemy walker = enemy(zone, 110, hero.x - 120, hero.y - 150, true);
        CoinSprite frozen = collect(zone, hero, zone.createTrap(3, (int) hero.x + 30, (int) hero.y));
        // The frozen coin's effect is checked only after the coin has left the entity list.
        assertTrue(game.runUntil(() -> !live(zone, frozen), 3000));
        assertTrue(walker.frozen);
        float x = walker.x;
        game.runFor(300);
        assertEquals(x, walker.x, 0f);
        // This hazard was added after the freeze, so notifyObjects(1, 3) is sent again to reach
        // it. Walking into it must then cost none of the default 3 lives.
        Enemy frozenHazard = enemy(zone, 112, hero.x + 60, hero.y, false);
        zone.notifyObjects(1, 3);
        walkRight(400);
        assertFalse(hero.dead);
        assertEquals(3, zone.progress.lives);
        // The spark destroys them
        CoinSprite spark = collect(zone, hero, zone.createTrap(1, (int) hero.x + 30, (int) hero.y));
        assertTrue(game.runUntil(() -> !live(zone, spark), 3000));
        // One frame after the spark is gone lets the removals it caused take effect.
        game.frame();
        assertFalse(live(zone, walker));
        assertFalse(live(zone, frozenHazard));
    }

    /** The cells of the collision grid that hold the sprite but that its graphic does not cover. */
    private static int staleCells(Sprite sprite) {
        // For each cell, the graphic's box is turned into inclusive column and row spans by
        // integer division. For example, with cellWidth 48, left 100 and drawWidth 40, only column
        // 2 is covered. Every other cell that lists the sprite counts as stale. The scan covers
        // the whole grid, so its cost is columns times rows.
        AnimatedSprite g = sprite.getSprite();
        int stale = 0;
        for (int c = 0; c < CollisionGrid.columns; c++) {
            for (int r = 0; r < CollisionGrid.rows; r++) {
                boolean under = c >= (int) (g.getLeft() / CollisionGrid.cellWidth)
                        && c <= (int) ((g.getLeft() + g.drawWidth) / CollisionGrid.cellWidth)
                        && r >= (int) (g.getTop() / CollisionGrid.cellHeight)
                        && r <= (int) ((g.getTop() + g.drawHeight) / CollisionGrid.cellHeight);
                if (!under && Arrays.asList(CollisionGrid.cells[c][r]).contains(sprite)) {
                    stale++;
                }
            }
        }
        return stale;
    }

    /** A solid block, a moving platform of w by h pixels, at x, y. */
    private WarningSprite block(BaseGameScreen zone, Hero hero, float x, float y, int w, int h) {
        // 2762 is passed through as given. The blank ARGB bitmap only gives the block its w by h
        // size.
        return new WarningSprite(game.activity, hero, zone, setup, zone.soundLoader, 2762, (int) x, (int) y,
                new BitmapSprite(Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)));
    }

    /**
     * Lifts the hero 300 px into the air, falling onto a new block under it, dx to its side; gives
     * the block.
     */
    private WarningSprite fallOnto(BaseGameScreen zone, Hero hero, float dx) {
        // The hero is lifted 300 px and stepped once before its box is read.
        hero.moveTo(hero.x, hero.y - 300);
        hero.move(1, 1);
        AnimatedSprite body = hero.sprite;
        // The block goes 2 px below the lower of the sprite's bottom now and its bottom at lastY.
        // For example, with a bottom of 500 and lastY + height of 498, floor is 502.
        float floor = Math.max(body.getTop() + body.drawHeight, hero.lastY + body.height) + 2;
        hero.velocityX = 0;
        // The fall is one step long enough to pass the block top by 4 px; in the example,
        // velocityY is 6 and the bottom would reach 506.
        hero.velocityY = floor - body.getTop() - body.drawHeight + 4;
        // 8 px tall, as wide as the hero, shifted dx from the hero's left edge.
        return block(zone, hero, body.getLeft() + dx, floor, body.drawWidth, 8);
    }

    @Test
    public void landingTakesTheNewTileAndPushesOffItsEnds() {
        BaseGameScreen zone = play(0);
        Hero hero = hero(zone);
        land(hero);
        // Past blocks that it already overlaps, the hero lands on the new one (three times, as the
        // order of the hits is by chance)
        for (int i = 0; i < 3; i++) {
            WarningSprite tile = fallOnto(zone, hero, 0);
            AnimatedSprite body = hero.sprite;
            for (int k = 0; k < 4; k++) {
                // Four full-size blocks overlap the hero's lower half before the collision runs,
                // so it has old hits to skip past.
                block(zone, hero, body.getLeft(), body.getTop() + body.drawHeight / 2f, body.drawWidth, body.drawHeight);
            }
            // The hero's handler is called directly rather than through a frame, so nothing else
            // moves first.
            hero.onEvent(0, null);
            // The hero's bottom must end flush with the new tile's top, within 0.01.
            assertEquals(tile.sprite.getTop(), hero.sprite.getTop() + hero.sprite.drawHeight, 0.01f);
        }
        // With its centre past a block's right end, the hero is pushed off to the right
        fallOnto(zone, hero, -hero.sprite.drawWidth * 3 / 4f);
        float x = hero.x;
        hero.onEvent(0, null);
        // The push is exactly 4 scaled pixels to the right.
        assertEquals(x + 4 * GameSetup.uiScale, hero.x, 0.01f);
        // A block that leaves a full cell of the grid leaves no trace in it
        float cellX = ((int) (hero.x / CollisionGrid.cellWidth) + 1) * CollisionGrid.cellWidth + 1;
        WarningSprite last = null;
        // cellCapacity blocks are made 300 px up, and only the last is then moved down beside the
        // hero.
        for (int k = 0; k < CollisionGrid.cellCapacity; k++) {
            last = block(zone, hero, cellX, hero.y - 300, 4, 4);
        }
        last.moveTo(cellX, hero.y);
        assertEquals(0, staleCells(last));
    }

    /** Adds the item just right of the hero and walks into it. */
    private <T extends Sprite> T collect(BaseGameScreen zone, Hero hero, T item) {
        // Added, one frame so it can collide, a short right swipe and another frame. The item
        // starts 30 px right of the hero in every caller, so the step reaches it.
        zone.addObjects(item);
        game.frame();
        game.swipe(100, 300, 200, 300);
        game.frame();
        return item;
    }

    @Test
    public void lifeBonusBoxAndHintsOncePerRun() {
        AdManager.loadStage.set(4);
        BaseGameScreen zone = play(0);
        Hero hero = hero(zone);
        land(hero);
        int lives = zone.progress.lives;
        // createEnemy(0) is an extra life; the life is counted once the item has been removed.
        ActorSprite life = collect(zone, hero, zone.createEnemy(0, (int) hero.x + 30, (int) hero.y));
        assertTrue(game.runUntil(() -> !live(zone, life), 5000));
        assertEquals(lives + 1, zone.progress.lives);
        // With ads off (tier 4) a bonus box gives a life or 100 points
        int points = zone.progress.level;
        ActorSprite box = collect(zone, hero, zone.createEnemy(1, (int) hero.x + 30, (int) hero.y));
        assertTrue(game.runUntil(() -> !live(zone, box), 5000));
        // Lives gained beyond the first plus points gained divided by 100. A life gives 1 + 0 and
        // 100 points give 0 + 1, so exactly one of the two outcomes makes 1.
        assertEquals(1, zone.progress.lives - (lives + 1) + (zone.progress.level - points) / 100);
        // Tier 2 always shows the interstitial, pausing the run until it closes
        AdManager.loadStage.set(2);
        ((AdManager) zone.host).loadBoxAd();
        // The ad has to be loaded before the box is touched, or no interstitial could be shown.
        assertTrue(game.runUntil(() -> ((AdManager) zone.host).isBoxAdLoaded(), 5000));
        int shown = GameSetup.gameStats.loadStats.showCount;
        ActorSprite adBox = collect(zone, hero, zone.createEnemy(2, (int) hero.x + 30, (int) hero.y));
        assertTrue(game.runUntil(() -> !live(zone, adBox), 5000));
        assertEquals(shown + 1, GameSetup.gameStats.loadStats.showCount);
        // After the interstitial closes, the run is no longer stopped.
        assertFalse(zone.stopped);
        // Each hint shows once a run
        zone.notifyObjects(11);
        assertTrue(zone.hintVisible);
        zone.hintVisible = false;
        // The flag was cleared by hand, so staying false shows that hint 11 is not raised a second
        // time.
        zone.notifyObjects(11);
        assertFalse(zone.hintVisible);
        zone.notifyObjects(13);
        assertTrue(zone.hintVisible && zone.currentHint == zone.iceMsg);
    }

    private Checkpoint topStair(BaseGameScreen zone) {
        // Among kind-0 checkpoints, the smallest y wins, which is the highest on screen. Ties go
        // to the smallest x, and null is returned if there are none.
        Checkpoint top = null;
        for (int i = 0; i < zone.entityCount; i++) {
            if (zone.entities[i] instanceof Checkpoint && ((Checkpoint) zone.entities[i]).kind == 0
                    && (top == null || zone.entities[i].y < top.y || zone.entities[i].y == top.y && zone.entities[i].x < top.x)) {
                top = (Checkpoint) zone.entities[i];
            }
        }
        return top;
    }

    /** The games services' record of the player (the stand-in keeps it in shared preferences). */
    private static SharedPreferences games() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("games_services", Context.MODE_PRIVATE);
    }

    @Test
    public void reachingTheTopStairsWinsAndCloseSavesTheRun() {
        // A signed-in player (as SignInCompleteListener leaves it)
        new GamesStore(RuntimeEnvironment.getApplication()).signIn();
        // A leaderboards client is set so the score submission at the end has somewhere to go.
        GameSetup.playGames.leaderboardsClient = c.c.b.d.e.a_2.F();
        GameState store = GameSetup.gameStateStore;
        // The saved points before the run start at 200. The run's 700 then means a gain of 500.
        store.level = 200;
        BaseGameScreen zone = play(0);
        Hero hero = hero(zone);
        zone.progress.level = 700;
        zone.progress.coins = 7;
        zone.progress.lives = 4;
        Checkpoint stair = topStair(zone);
        hero.moveTo(stair.x, stair.y);
        // Centres the view on the stair so the hero and the stair are in view while frames run.
        zone.viewport.centerOn((int) stair.x, (int) stair.y);
        assertTrue(game.runUntil(() -> zone.stageComplete, 5000));
        // The complete dialog: 3 stars (quick, +500 points, an extra life), points counting up to
        // the extra life's 1000
        assertTrue(zone.frozen);
        assertEquals(3, zone.stars);
        assertEquals(1700f, zone.scoreEnd, 0f);
        float shown = zone.scoreStart;
        game.runFor(300);
        // After 300 ms the points shown have started counting up toward scoreEnd.
        assertTrue(zone.scoreStart > shown);
        assertEquals(0, (int) store.jumpers.get(1)[0]);
        assertEquals(1, (int) store.jumpers.get(2)[0]);
        Context app = RuntimeEnvironment.getApplication();
        assertTrue(game.runUntil(() -> games().getBoolean(
                "achievement_unlocked/" + app.getString(R.string.train_level_hero), false), 3000));
        tapBox(zone.primaryButtonBox);
        assertTrue(game.runUntilScene(210, 10000));
        // The fourth life is traded for 1000 points on saving: 700 + 1000 = 1700 points, and 4 - 1
        // = 3 lives.
        assertEquals(1700, store.level);
        assertEquals(1700, store.score);
        assertEquals(7, store.coins);
        assertEquals(3, store.lives);
        assertEquals(0, (int) store.stages.get(0)[1]);
        // The same 1700 is posted to the top-players leaderboard.
        assertEquals(1700L, games().getLong("leaderboard/" + app.getString(R.string.leader_board_top_players), 0));
    }

    @Test
    public void outOfLivesOffersALifeForAnAdAndCloseLeavesUnsaved() {
        GameState store = GameSetup.gameStateStore;
        // The main menu loads the rewarded ad
        setup.setScene(5);
        assertTrue(game.runUntilScene(211, 10000));
        // The test waits for the rewarded ad to load before the run; otherwise the "+" offer below
        // would have no ad to play.
        assertTrue(game.runUntil(() -> ((AdManager) setup.uiController).isRewardedAdLoaded(), 5000));
        BaseGameScreen zone = play(0);
        Hero hero = hero(zone);
        land(hero);
        // One life and 9 coins, so the single hazard hit below ends the run.
        zone.progress.lives = 1;
        zone.progress.coins = 9;
        enemy(zone, 112, hero.x, hero.y - zone.scale(60), false);
        game.swipe(180, 400, 180, 300);
        assertTrue(game.runUntil(() -> zone.outOfLives, 6000));
        assertTrue(zone.frozen && zone.gameOverSound.isPlaying());
        assertEquals(0, zone.progress.lives);
        // "+" plays a rewarded ad for one more life; closing banks it and play goes on
        tapBox(zone.secondaryButtonBox);
        // collectedCoins becomes 1 when the reward has been granted.
        assertTrue(game.runUntil(() -> zone.collectedCoins == 1, 2000));
        tapBox(zone.primaryButtonBox);
        assertFalse(zone.outOfLives || zone.frozen);
        // The banked reward becomes the one life the run continues with.
        assertEquals(1, zone.progress.lives);
        // Out of lives again: closing leaves for the main menu and keeps nothing of the run
        land(hero);
        enemy(zone, 112, hero.x, hero.y - zone.scale(60), false);
        game.swipe(180, 400, 180, 300);
        assertTrue(game.runUntil(() -> zone.outOfLives, 6000));
        tapBox(zone.primaryButtonBox);
        assertTrue(game.runUntilScene(211, 10000));
        // Coins, lives and points are still the defaults: the 9 coins of the run were not saved.
        assertEquals(0, store.coins);
        assertEquals(3, store.lives);
        assertEquals(0, store.level);
    }

    @Test
    public void pauseContinuesOrExitsAfterConfirmation() {
        GameState store = GameSetup.gameStateStore;
        // Only this test's events remain, so the search below finds its own exit event.
        FirebaseAnalytics.events.clear();
        BaseGameScreen zone = play(0);
        zone.progress.coins = 5;
        // The back key pauses the game the same way the pause button does.
        game.back();
        assertTrue(zone.frozen);
        tapBox(zone.resumeButtonBox);
        assertFalse(zone.frozen);
        tapBox(zone.pauseButtonBox);
        assertTrue(zone.frozen);
        game.frame();
        // Menu asks "Exit? Sure?"; no goes back to the pause dialog
        tapBox(zone.menuButtonBox);
        assertTrue(zone.exitPromptShown);
        // acceptButtonBox is the "no" answer here: it closes the prompt and leaves the pause
        // dialog up.
        tapBox(zone.acceptButtonBox);
        assertFalse(zone.exitPromptShown);
        assertTrue(zone.frozen);
        tapBox(zone.menuButtonBox);
        int adRequests = GameSetup.gameStats.loadStats.showRequests;
        // declineButtonBox confirms the exit and leads to the main menu, scene 211.
        tapBox(zone.declineButtonBox);
        assertTrue(game.runUntilScene(211, 10000));
        // Ads tier 0 with few ads seen: the exit interstitial is asked for on the way out
        assertEquals(adRequests + 1, GameSetup.gameStats.loadStats.showRequests);
        FirebaseAnalytics.Event exit = null;
        // The loop keeps the last exit_stage event if there are several.
        for (FirebaseAnalytics.Event event : FirebaseAnalytics.events) {
            exit = "exit_stage".equals(event.name) ? event : exit;
        }
        assertEquals(0L, exit.params.getLong("level"));
        assertEquals(0, store.coins);
    }

    @Test
    public void starsFollowTimePointsAndLives() {
        BaseGameScreen zone = play(0);
        int[][] cases = {
            // minutes, points gained, lives, stars
            {0, 0, 3, 1}, {3, 0, 3, 0}, {0, 401, 3, 2}, {0, 400, 3, 1}, {0, 0, 4, 2}, {5, 900, 5, 2}, {1, 500, 4, 3}};
        for (int[] c : cases) {
            // Cleared each round so completeStage computes the stars again.
            zone.stageComplete = false;
            zone.progress.level = GameSetup.gameStateStore.level + c[1];
            zone.progress.lives = c[2];
            // Moved back the given minutes plus 1 s. Row {0, 401, 3, 2} against {0, 400, 3, 1}
            // shows that the gain must exceed 400 points for its star. Row {0, 0, 4, 2} shows a
            // fourth life adds one star. Rows {3, 0, 3, 0} and {5, 900, 5, 2} show that 3 or more
            // minutes lose the time star.
            zone.startTime = System.currentTimeMillis() - c[0] * 60000L - 1000;
            zone.completeStage();
            assertEquals("case " + java.util.Arrays.toString(c), c[3], zone.stars);
        }
    }
}
