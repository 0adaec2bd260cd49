/*
 * Tests the player's progress from end to end through the running app and the GamesStore files.
 * reset signs the process out, clears the ad tier and resets the ads count MainActivity keeps;
 * each test then builds its own driver. The helpers reach the profile by setting scene 11 and
 * waiting for 250, sign in by tapping its button 1, and win a stage by forcing completeStage and
 * running RestartTask. GamesStore reads and writes the same files the app uses, so tests seed
 * leaderboard scores and check unlocked achievements through it. Files in the app's files dir,
 * such as game_state.bin and snapshots/sky-state, survive restarts within a test.
 */
package com.belritix.sky.andr;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;

import app.ads.AdManager;
import app.ads.GameSetup;
import app.ads.GameState;
import app.cache.task.BaseGameScreen;
import app.cache.task.RestartTask;
import app.game.hud.task.RoomControlScreen;
import app.graphics.Painter;

import c.c.b.d.k.g.GamesStore;
import c.c.b.d.k.g.a1;
import c.c.b.d.k.g.p0;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/**
 * The player's progress: local save, cloud snapshot and its merge, sign-in, leaderboard,
 * achievements and the ad tiers they lead to, through the game services stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ProgressTest {
    /**
     * The leaderboard and achievement ids the app reports to; the ads viewer tiers are unlocked at
     * 20, 30 and 60 ads shown in the tests below.
     */
    static final String BOARD = "leaderboard_top_players";
    static final String BRONZE = "achievement_bronze_ads_viewer";
    static final String SILVER = "achievement_silver_ads_viewer";
    static final String GOLD = "achievement_gold_ads_viewer";
    static final String DIAMOND = "achievement_diamond_ads_viewer";

    Context app;
    GameDriver game;
    GameState store = GameSetup.gameStateStore;

    @Before
    public void reset() {
        // A new process: signed out, no ad tier, no ads passed to the achievements yet.
        app = RuntimeEnvironment.getApplication();
        // Clears the sign-in flag and the three clients from the shared bundle, as a new process
        // would start.
        signOutProcess();
        AdManager.loadStage.set(0);
        // Static, so without this reset one test's ads count would carry into the next.
        MainActivity.lastAdsViewCount = 0;
    }

    /**
     * Leaves the files alone; only the in-memory sign-in state is cleared.
     */
    static void signOutProcess() {
        GameSetup.AssetBundle bundle = GameSetup.assetBundleStore;
        bundle.signedIn = false;
        bundle.achievementsClient = null;
        bundle.leaderboardsClient = null;
        bundle.snapshotsClient = null;
    }

    File file(String name) {
        // Resolved under the app's files dir, the same place the app saves to.
        return new File(app.getFilesDir(), name);
    }

    RoomControlScreen openProfile() {
        // Scene 11 leads to the profile, which is current as 250.
        game.activity.appSession.setScene(11);
        assertTrue(game.runUntilScene(250, 5000));
        RoomControlScreen profile = (RoomControlScreen) game.activity.appSession.getScene(250);
        // The buttons' hit boxes exist once the panel has been drawn.
        assertTrue(game.runUntil(() -> profile.state == 1 && profile.buttonBounds[3][2] > 0, 3000));
        return profile;
    }

    void tapButton(RoomControlScreen profile, int button) {
        // Each box holds x, y, width and height; the tap lands at its centre, using integer
        // division.
        int[] b = profile.buttonBounds[button];
        game.tap(b[0] + b[2] / 2, b[1] + b[3] / 2);
        // 200 ms of frames let the tap's work finish before the caller checks its result.
        game.runFor(200);
    }

    /** Signs in with Login on the profile, then re-enters the profile. */
    RoomControlScreen signIn() {
        tapButton(openProfile(), 1);
        assertTrue(game.runUntil(() -> GameSetup.assetBundleStore.signedIn, 2000));
        // Scene 14 returns to the menu; the profile is entered again so it reads the new sign-in
        // state.
        game.activity.appSession.setScene(14);
        assertTrue(game.runUntilScene(211, 5000));
        return openProfile();
    }

    void winStage(int stage, int points) {
        // Selecting stage n by key 61 shows scene 1002 + n, so stage 2 is scene 1004.
        game.activity.appSession.setSceneByKey(61, stage);
        assertTrue(game.runUntilScene(1002 + stage, 15000));
        BaseGameScreen zone = (BaseGameScreen) game.activity.appSession.getScene(1002 + stage);
        // The points are written into progress.level; the leaderboard test expects 2500 here to be
        // submitted as the score.
        zone.progress.level = points;
        // The top stairs end the stage; closing the dialog leaves through RestartTask.
        zone.completeStage();
        // Run directly on the test thread rather than through a dialog tap.
        new RestartTask(zone).run();
        // Scene 210 is where a won stage ends up.
        assertTrue(game.runUntilScene(210, 5000));
    }

    boolean unlocked(String id) {
        // Reads a fresh GamesStore each call, so it sees what the app has written so far.
        for (c.c.b.d.j.r.a_2 a : new GamesStore(app).achievements()) {
            if (a.o().equals(id)) {
                return a.a0() == c.c.b.d.j.r.a_2.UNLOCKED;
            }
        }
        // An id with no entry counts as locked.
        return false;
    }

    void showAds(int total) {
        // The count the ad callbacks keep (here: box interstitials shown).
        GameSetup.gameStats.loadStats.showCount = total;
    }

    @Test
    public void stateIsSavedOnStopAndDestroyAndReadBackAtStart() throws Exception {
        game = new GameDriver().start();
        store.lives = 5;
        store.level = 1234;
        store.coins = 7;
        store.score = 2000;
        store.bonus = 2;
        // Sets the first entry of stage 3 and of jumper 3 to values that can be told apart after
        // reloading.
        store.stages.get(3)[0] = 0;
        store.jumpers.get(3)[0] = 1;
        game.pause();
        // The stop wrote exactly what serializeState produces for the current store.
        assertArrayEquals(store.serializeState(), Files.readAllBytes(file("game_state.bin").toPath()));
        game.resume();
        game.controller.pause().stop();
        // Changed after the stop and before destroy; reading back 9 shows that destroy saves
        // again.
        store.coins = 9;
        game.controller.destroy();
        // A new process starts from the file.
        store.initDefaults();
        game.start();
        // Each value comes back from the file, including the coins saved at destroy.
        assertEquals(Arrays.asList(5, 1234, 9, 2000, 2),
                Arrays.asList(store.lives, store.level, store.coins, store.score, store.bonus));
        // The lists keep their sizes: 6 stages and 5 jumpers.
        assertEquals(6, store.stages.size());
        assertEquals(0, (int) store.stages.get(3)[0]);
        assertEquals(5, store.jumpers.size());
        assertEquals(1, (int) store.jumpers.get(3)[0]);
    }

    @Test
    public void brokenSaveFileIsDeletedAndDefaultsComeBack() throws Exception {
        GameState saved = new GameState();
        saved.initDefaults();
        saved.lives = 9;
        saved.coins = 40;
        saved.bonus = 3;
        byte[] bytes = saved.serializeState();
        // Cut in the stage list: the head of the state is read before the stream ends.
        Files.write(file("game_state.bin").toPath(), Arrays.copyOf(bytes, bytes.length / 2));
        // 99 is set only to see it replaced by the default of 0.
        store.coins = 99;
        game = new GameDriver().start();
        // The unreadable file is deleted, not left in place for the next start.
        assertFalse(file("game_state.bin").exists());
        assertEquals(GameState.INITIAL_LIVES.get().intValue(), store.lives);
        assertEquals(Arrays.asList(0, 0, 0, 0), Arrays.asList(store.coins, store.level, store.score, store.bonus));
        assertEquals(6, store.stages.size());
        for (int i = 0; i < 6; i++) {
            // The defaults leave the first three stages at 0 and the rest at 1.
            assertEquals(i < 3 ? 0 : 1, (int) store.stages.get(i)[0]);
        }
        assertEquals(5, store.jumpers.size());
    }

    @Test
    public void localSaveGoesToTheSnapshotAndASignedInStartMergesIt() throws Exception {
        game = new GameDriver().start();
        signIn();
        store.lives = 6;
        store.level = 100;
        store.coins = 50;
        store.score = 900;
        game.pause();
        // Runs the posted work that copies the save to the snapshot.
        shadowOf(Looper.getMainLooper()).idle();
        byte[] local = Files.readAllBytes(file("game_state.bin").toPath());
        // The snapshot holds the same bytes as the local save.
        assertArrayEquals(local, Files.readAllBytes(file("snapshots/sky-state").toPath()));
        game.controller.destroy();

        // Another device left a different local state; this start is a returning signed-in player.
        GameState other = store.clone();
        other.lives = 2;
        other.level = 500;
        other.coins = 5;
        other.score = 1000;
        Files.write(file("game_state.bin").toPath(), other.serializeState());
        // Clears the in-memory sign-in so this start has to sign in again on its own.
        signOutProcess();
        game.start();
        assertTrue(game.runUntilScene(200, 5000));
        // Taps once per frame until the splash gives way to the next scene.
        assertTrue(game.runUntil(() -> {
            game.tap(180, 320);
            return game.scene() != 200;
        }, 8000));
        // 50 coins can only come from the snapshot, since the local file holds 5.
        assertTrue(game.runUntil(() -> store.coins == 50, 20000));
        assertTrue(GameSetup.assetBundleStore.signedIn);
        // The larger of each value (the start has set the local lives to the starting lives).
        assertEquals(Arrays.asList(6, 500, 50, 1000), Arrays.asList(store.lives, store.level, store.coins, store.score));
    }

    @Test
    public void loginSignsInKeepsTheClientsAndPullsTheBestScore() {
        // The player's best on the leaderboard, from another device.
        new GamesStore(app).submit(BOARD, 5000);
        game = new GameDriver().start();
        RoomControlScreen profile = openProfile();
        assertFalse(profile.signedIn);
        tapButton(profile, 1);
        // The leaderboard's 5000 becomes the local score after login.
        assertTrue(game.runUntil(() -> store.score == 5000, 2000));
        GameSetup.AssetBundle bundle = GameSetup.assetBundleStore;
        assertTrue(bundle.signedIn);
        assertNotNull(bundle.achievementsClient);
        assertNotNull(bundle.leaderboardsClient);
        assertNotNull(bundle.snapshotsClient);
        // The sign-in is also recorded in GamesStore's own files.
        assertTrue(new GamesStore(app).signedIn());
        // The profile shows the change only once it is entered again.
        assertFalse(profile.signedIn);
        game.activity.appSession.setScene(14);
        assertTrue(game.runUntilScene(211, 5000));
        profile = openProfile();
        final Map<String, Integer> colors = new HashMap<>();
        // Draws the profile through a Painter that records the colour of every text it draws.
        profile.draw(new Painter(game.canvas) {
            @Override
            public int[] drawTextAligned(Paint paint, String text, int x, int y, int flags) {
                // The mask drops alpha, so only the RGB part is compared.
                colors.put(text, paint.getColor() & 0xffffff);
                return super.drawTextAligned(paint, text, x, y, flags);
            }
        });
        int dim = Color.rgb(100, 100, 100) & 0xffffff;
        int bright = Color.WHITE & 0xffffff;
        // When signed in, Login is drawn dim and the other two buttons bright.
        assertEquals(Arrays.asList(dim, bright, bright),
                Arrays.asList(colors.get("Login"), colors.get("Leader board"), colors.get("Achievements")));
    }

    @Test
    public void leaderboardOpensItsScreenAndAWonStageSubmitsItsScore() {
        game = new GameDriver().start();
        RoomControlScreen profile = signIn();
        tapButton(profile, 2);
        // Tapping button 2 starts the leaderboard screen for a result.
        IntentForResult started = shadowOf(game.activity).getNextStartedActivityForResult();
        assertEquals(9004, started.requestCode);
        assertEquals(a1.ACTION, started.intent.getAction());
        // The intent names the app's leaderboard.
        assertEquals(BOARD, started.intent.getStringExtra(a1.EXTRA_LEADERBOARD_ID));

        winStage(0, 2500);
        // Winning stage 0 with 2500 points puts 2500 on the board.
        assertEquals(2500, (long) new GamesStore(app).score(BOARD));
    }

    @Test
    public void achievementsOpenTheirScreenAndAWonStageUnlocksItsZone() {
        game = new GameDriver().start();
        RoomControlScreen profile = signIn();
        // Button 3 opens the achievements screen.
        tapButton(profile, 3);
        IntentForResult started = shadowOf(game.activity).getNextStartedActivityForResult();
        assertEquals(9005, started.requestCode);
        assertEquals(p0.ACTION, started.intent.getAction());

        winStage(2, 300);
        // A further 200 ms of frames lets the unlock reach the store.
        game.runFor(200);
        // Winning stage 2 unlocks the snowy achievement but not the train one.
        assertTrue(unlocked("achievement_snowy_level_hero"));
        assertFalse(unlocked("achievement_train_level_hero"));
    }

    @Test
    public void eachStopAddsTheAdsShownSinceTheLastStop() {
        game = new GameDriver().start();
        signIn();
        showAds(20);
        game.pause();
        // 20 ads by the first stop unlock bronze.
        assertTrue(unlocked(BRONZE));
        game.resume();
        showAds(29);
        game.pause();
        // 29 steps of 30: the second stop added 9, not 29.
        assertFalse(unlocked(SILVER));
        game.resume();
        showAds(30);
        game.pause();
        // 30 is one more than 29, so this stop adds 1 and reaches 30 for silver.
        assertTrue(unlocked(SILVER));
        game.resume();
        // A new activity counts its ads from 0 again: 30 more make 60 for gold.
        game.restart();
        showAds(30);
        game.pause();
        assertTrue(unlocked(GOLD));
        // Diamond stays locked at 60.
        assertFalse(unlocked(DIAMOND));
    }

    @Test
    public void unlockedAdsViewerAchievementsRaiseTheAdTierAtStart() {
        game = new GameDriver().start();
        signIn();
        // The tier starts at 0 for a signed-in player who has no unlocked tiers yet.
        assertEquals(0, AdManager.loadStage.get());
        showAds(60);
        // The stop unlocks bronze, silver and gold; the next start reads them at the splash.
        game.restart();
        AdManager ads = game.activity.appSession.uiController;
        // Waits for the banner to be created and loaded after the restart.
        assertTrue(game.runUntil(() -> ads.adView != null && ads.adView.loaded, 5000));
        game.runFor(200);
        // Three unlocked tiers give tier 3.
        assertEquals(3, AdManager.loadStage.get());
        // From tier 3 the banner is not shown.
        assertNull(ads.adView.getParent());
    }
}
