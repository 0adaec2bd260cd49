/*
 * Tests the launch path with GameDriver: the splash (scene 200), loading scene 3, the main menu
 * (scene 211), Back, pause and resume, and a restart that reads saved state. setUp turns all three
 * settings flags on, clears the menu's static music and the process-level ad state, and only then
 * builds a fresh driver. tearDown puts back the static values the tests change and stops scene 3's
 * scheduler. The splash and menu helpers run frames until their scene is current, fail the test on
 * timeout, and return the scene so its fields can be read or set.
 */
package com.belritix.sky.andr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import app.ads.AdManager;
import app.ads.AppOpenAdManager;
import app.ads.GameSetup;
import app.ads.GameState;
import app.game.hud.task.AnnouncementScene;
import app.game.hud.task.MainControlScreen;
import app.game.hud.task.SplashScreen;

import c.c.b.d.a.y.a.AdLoads;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** From launch through the splash and loading scene 3 to the main menu, pause, resume and restart. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    GameDriver game;
    /**
     * Both stores are static objects the app itself reads, so writing to them changes the app's
     * state directly.
     */
    GameSetup.Settings settings = GameSetup.settingsStore;
    GameState state = GameSetup.gameStateStore;

    @Before
    public void setUp() {
        settings.soundOn = true;
        settings.musicOn = true;
        settings.vibrateOn = true;
        // Cleared so assertions on the music only ever see a player that this test's menu created.
        MainControlScreen.backgroundMusic = null;
        // Must run before start, since the new activity reads the ad state it resets.
        GameDriver.newProcess();
        game = new GameDriver().start();
    }

    @After
    public void tearDown() {
        AdLoads.failLoadsWithCode = -1;
        // 3 and 2 are the values scene3FetchesConfigShowsStartAdThenMenuDrawsWithMusic expects the
        // remote config to set.
        GameState.INITIAL_LIVES.set(3L);
        AppOpenAdManager.restartCount.set(2L);
        // Scene 3's poller must not reach a later test.
        announcement().scheduler.shutdownNow();
    }

    AnnouncementScene announcement() {
        // Some tests call this before scene 3 is ever entered, so the scene object already exists
        // once the activity has started.
        return (AnnouncementScene) game.activity.appSession.getScene(3);
    }

    SplashScreen splash() {
        assertTrue(game.runUntilScene(200, 5000));
        return (SplashScreen) game.activity.appSession.getScene(200);
    }

    /** The menu through loading scene 5, the way the other menus return to it. */
    MainControlScreen menu() {
        splash();
        // Setting scene 5 leads to 211 through loading, the same route the other menus take.
        game.activity.appSession.setScene(5);
        MainControlScreen menu = (MainControlScreen) game.activity.appSession.getScene(211);
        // The scene must be 211 and the menu's state 1 before its fields are read; the scene id
        // alone is not enough.
        assertTrue(game.runUntil(() -> game.scene() == 211 && menu.state == 1, 5000));
        return menu;
    }

    @Test
    public void splashSlidesLogosInBlinksWithIntroMusicThenFadesToScene3() {
        SplashScreen splash = splash();
        assertTrue(game.runUntil(() -> splash.state == 1, 2000));
        // Snapshot taken once state is 1; one frame later the left value must have grown and the
        // right one shrunk.
        int left = splash.leftPos[1];
        int right = splash.rightPos[1];
        game.frame();
        assertTrue(splash.leftPos[1] > left && splash.rightPos[1] < right);
        assertTrue(game.runUntil(() -> splash.state == 2, 3000));
        assertTrue(splash.introMusic.isPlaying());
        assertTrue(game.runUntil(() -> splash.fadeOverlay.fadeDone, 5000));
        int blinks = splash.blinkCount;
        // 1100 ms covers more than two 500 ms blinks, so the count must rise while the state stays
        // 2.
        game.runFor(1100);
        assertTrue(splash.blinkCount > blinks);
        assertEquals(2, splash.state);
        // Skips most of the 12 blinks (500 ms each): the 12th starts the exit fade.
        splash.blinkCount = 11;
        assertTrue(game.runUntil(() -> splash.state == 3, 1500));
        assertTrue(game.runUntilScene(3, 3000));
        // By the time scene 3 is current, MainActivity.startedOnce still reads false.
        assertFalse(MainActivity.startedOnce);
        game.frame();
        // The frame after scene 3 takes over is what stops the intro music.
        assertFalse(splash.introMusic.isPlaying());

        // Entered again after that exit, the splash waits for its blinks or a tap once more (the
        // announcement's hand-off to the menu is stopped, so it cannot take the scene meanwhile).
        announcement().scheduler.shutdownNow();
        game.activity.appSession.setScene(1);
        // Scene 1 leads back into the splash.
        assertTrue(game.runUntilScene(200, 3000));
        // runUntil must time out here: 12 blinks of 500 ms take 6 s, longer than the 3 s window,
        // so the blink count cannot still be at 11.
        assertFalse(game.runUntil(() -> splash.state > 2, 3000));
    }

    @Test
    public void tapSkipsSplashToExitFadeOnceEntryFadeIsDone() {
        SplashScreen splash = splash();
        int x = game.frame.getWidth() / 2;
        int y = game.frame.getHeight() / 2;
        assertTrue(game.runUntil(() -> splash.state == 1, 2000));
        // This first tap lands while the entry fade is still running.
        assertFalse(splash.fadeOverlay.fadeDone);
        game.tap(x, y);
        // A tap before the entry fade is done does not end the intro.
        assertFalse(splash.introFinished);
        assertTrue(game.runUntil(() -> splash.state == 2 && splash.fadeOverlay.fadeDone, 5000));
        game.tap(x, y);
        // After the fade a tap goes straight to state 3; the next assert shows it cut the 12
        // blinks short.
        assertEquals(3, splash.state);
        assertTrue(splash.blinkCount < 12);
        assertTrue(game.runUntilScene(3, 3000));
    }

    @Test
    public void scene3FetchesConfigShowsStartAdThenMenuDrawsWithMusic() {
        AnnouncementScene announcement = announcement();
        splash();
        // Values other than the remote config's, to see them fetched.
        GameState.INITIAL_LIVES.set(0L);
        AppOpenAdManager.restartCount.set(0L);
        announcement.startCode.set(-5L);
        // 42 is set only to see the fetch reset the lives to the fetched starting value of 3.
        state.lives = 42;
        game.activity.appSession.setScene(3);
        // The announcement text shows that the config fetch has finished.
        assertTrue(game.runUntil(() -> announcement.announcementText.get() != null, 3000));
        assertEquals(3, game.scene());
        assertEquals("New stages are waiting in the sky!", announcement.announcementText.get());
        // Every value set above is back to the config's: 3 starting lives, 3 lives, a restart
        // count of 2 and a start code of 0.
        assertEquals(3L, (long) GameState.INITIAL_LIVES.get());
        assertEquals(3, state.lives);
        assertEquals(2L, (long) AppOpenAdManager.restartCount.get());
        assertEquals(0L, (long) announcement.startCode.get());
        // The spinner turns and one letter of LOADING after another bounces.
        assertEquals(game.frame.getWidth() / 2, announcement.spinner.posX, 0);
        assertTrue(announcement.label.bounceIndex + announcement.label.bounceStep > 0);
        // Up to 16 s, enough for scene 3 to show the start ad before handing off to the menu.
        assertTrue(game.runUntilScene(211, 16000));
        assertEquals(1, GameSetup.gameStats.frameStats.showCount);

        MainControlScreen menu = (MainControlScreen) game.activity.appSession.getScene(211);
        assertTrue(game.runUntil(() -> menu.state == 1, 2000));
        // 300 ms of frames before checking that the music is playing.
        game.runFor(300);
        assertTrue(MainControlScreen.backgroundMusic.isPlaying());
        assertTrue(menu.gameNameImage.getWidth() > 0 && menu.healthImage.getWidth() > 0 && menu.scoreImage.getWidth() > 0);
        assertTrue(menu.extrasVisible && menu.bestScoreImage.getWidth() > 0 && menu.cupImage.getWidth() > 0);
        assertTrue(menu.playBounds[2] > 0 && menu.moreGameBounds[2] > 0);
        for (int[] box : menu.buttonHitBoxes) {
            assertTrue(box[2] > 0 && box[3] > 0);
        }
        // The hint comes back 10 to 20 s after the layout and then blinks.
        long wait = menu.nextShowTime - System.currentTimeMillis();
        // The bounds are wider than 10 to 20 s because time has already passed since the layout.
        assertTrue(wait > 8000 && wait < 20000);
        // Forces the hint to be due now, so 600 ms of frames must toggle its timer at least once.
        menu.nextShowTime = System.currentTimeMillis();
        boolean on = menu.frameTimer.on;
        game.runFor(600);
        assertTrue(menu.frameTimer.startTime != 0);
        assertTrue(menu.frameTimer.on != on);
    }

    @Test
    public void scene3WithoutStartAdGoesToMenuAtOnce() {
        // Code 3 makes every ad load fail, so no start ad can be shown.
        AdLoads.failLoadsWithCode = 3;
        AnnouncementScene announcement = announcement();
        splash();
        game.activity.appSession.setScene(3);
        // Waits until scene 3 is ready and has recorded its lastChangeTime, the time the window
        // below is measured from.
        assertTrue(game.runUntil(() -> announcement.ready && announcement.lastChangeTime != 0, 3000));
        // The announcement's 5 s window is the other test's: here it is over at the first poll.
        announcement.lastChangeTime -= 5000;
        assertTrue(game.runUntilScene(211, 7000));
        // No start ad shown, and exactly one failure counted.
        assertEquals(0, GameSetup.gameStats.frameStats.showCount);
        assertEquals(1, GameSetup.gameStats.frameStats.failedCount);
    }

    @Test
    public void backMovesTaskBackAndPauseStopsUpdatesMusicAndBannerUntilResume() {
        MainControlScreen menu = menu();
        AdManager ads = game.activity.appSession.uiController;
        // The banner exists once the menu is up.
        assertNotNull(ads.adView);
        game.runFor(200);
        assertTrue(MainControlScreen.backgroundMusic.isPlaying());
        // Back moves the task to the background without changing the scene.
        game.back();
        assertTrue(shadowOf(game.activity).isTaskMovedToBack());
        assertEquals(211, game.scene());

        game.pause();
        // After the pause isReady reads true; resume turns it false again.
        assertTrue(game.activity.appSession.isReady);
        assertFalse(MainControlScreen.backgroundMusic.isPlaying());
        // Pausing the activity also pauses the banner.
        assertTrue(ads.adView.a.i.paused);
        long toggled = menu.frameTimer.lastToggle;
        // lastToggle stays the same for 700 ms of frames, so the menu's updates have stopped.
        game.runFor(700);
        assertEquals(toggled, menu.frameTimer.lastToggle);

        View decor = game.activity.getWindow().getDecorView();
        // Clears every flag first, so the check below proves resume sets the immersive flags
        // again.
        decor.setSystemUiVisibility(0);
        game.resume();
        int hidden = View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        assertEquals(hidden, decor.getSystemUiVisibility() & hidden);
        assertFalse(game.activity.appSession.isReady);
        assertTrue(MainControlScreen.backgroundMusic.isPlaying());
        assertFalse(ads.adView.a.i.paused);
        // After resume, 700 ms of frames must toggle the timer again.
        game.runFor(700);
        assertTrue(menu.frameTimer.lastToggle != toggled);
    }

    @Test
    public void restartReadsGameStateAndEachSettingsFlagBackInItsPlace() {
        // Over the two rounds each flag has its own pair of values, so any mix-up of the order shows.
        boolean[][] rounds = {{false, true, true}, {true, false, true}};
        for (boolean[] flags : rounds) {
            state.lives = 7;
            state.level = 1234;
            state.coins = 56;
            settings.soundOn = flags[0];
            settings.musicOn = flags[1];
            settings.vibrateOn = flags[2];
            // The activity's stop and destroy write these values to the app's files before the
            // fields are overwritten.
            game.controller.pause().stop().destroy();
            // The new activity must take these from the files, not from the stores left in memory.
            state.initDefaults();
            // Inverted, so a flag left over in memory would fail the checks below.
            settings.soundOn = !flags[0];
            settings.musicOn = !flags[1];
            settings.vibrateOn = !flags[2];
            game.start();
            // Each flag must match its round's value straight after start, before the menu is
            // reached.
            assertEquals(flags[0], settings.soundOn);
            assertEquals(flags[1], settings.musicOn);
            assertEquals(flags[2], settings.vibrateOn);
            menu();
            game.runFor(200);
            assertEquals(7, state.lives);
            assertEquals(1234, state.level);
            assertEquals(56, state.coins);
            // The menu music plays exactly when musicOn is true in that round.
            assertEquals(flags[1], MainControlScreen.backgroundMusic.isPlaying());
        }
    }
}
