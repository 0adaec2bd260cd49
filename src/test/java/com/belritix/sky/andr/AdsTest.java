/*
 * Checks the ad flows around the game: the SDK init, the banner, interstitials, rewarded ads and
 * the app-open ad. setUp resets static counters, starts a new process and activity, and keeps the
 * AdManager and the application. Tests either let the splash run the ads init or deliver its
 * completion with initDone, then idle the main looper so posted load, show and close callbacks run
 * before asserts. AdLoads.failLoadsWithCode makes loads fail with that code, and -1 lets them
 * succeed. tearDown restores it and the ad tier, and stops the announcement scene's scheduler so
 * its threads do not outlive the test. Results are read from the Stats counters, AdManager state,
 * Feedback.lastAdType and the ad objects' flags.
 */
package com.belritix.sky.andr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.lifecycle.Lifecycling;

import app.ads.AdLoader;
import app.ads.AdManager;
import app.ads.AppOpenAdManager;
import app.ads.GameSetup;
import app.cache.task.BaseGameScreen;
import app.cache.task.RewardCheckTask;
import app.game.core.feedback.Feedback;
import app.game.hud.task.AnnouncementScene;
import app.game.hud.task.SplashScreen;
import app.stats.Stats;

import c.c.b.d.a.y.a.AdLoads;
import c.c.b.d.a.y.a.m0;
import c.c.b.d.a.y.a.q2;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Ads init, the banner, interstitials and rewarded ads, the app-open ad. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    GameDriver game;
    AdManager ads;
    MyApplication app;
    /**
     * Read from the static GameSetup.gameStats when the test object is built, before setUp runs.
     */
    Stats stats = GameSetup.gameStats;

    @Before
    public void setUp() {
        // Each test starts with a restart count of 2; the cap test below shows two app-open ads
        // bringing it to 0.
        AppOpenAdManager.restartCount.set(2L);
        Feedback.lastAdType.set(0);
        GameSetup.isDebugMode = false;
        // A new process is started before the activity, so no process-level state from an earlier
        // test carries over.
        GameDriver.newProcess();
        game = new GameDriver().start();
        ads = game.activity.appSession.uiController;
        app = (MyApplication) game.activity.getApplication();
    }

    @After
    public void tearDown() {
        AdLoads.failLoadsWithCode = -1;
        AdManager.loadStage.set(0);
        AppOpenAdManager.restartCount.set(2L);
        ((AnnouncementScene) game.activity.appSession.getScene(3)).scheduler.shutdownNow();
    }

    void idle() {
        // Runs everything queued on the main looper, so callbacks the ads code posts have finished
        // by the next assert.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What the ads SDK's init tells its listener when it is done. */
    void initDone() {
        // The completion goes to an AdLoader made for this manager and activity. Each call starts
        // the loads again, so a test can call it more than once.
        new AdLoader(ads, game.activity).a(new c.c.b.d.a.x.b_2());
        idle();
    }

    /** Taps the splash until it hands over to the announcement scene. */
    void leaveSplash() {
        assertTrue(game.runUntilScene(200, 15000));
        assertTrue(game.runUntil(() -> {
            // The tap is repeated on every poll until scene 3 is current, for up to 8 s.
            game.tap(180, 320);
            return game.scene() == 3;
        }, 8000));
    }

    /** The activity goes to the background and comes back (the process's ON_STOP / ON_START). */
    void backAndForth() {
        // Pause then resume stands in for a trip to the background. The idle lets the app-open
        // code posted by these steps run.
        game.pause();
        game.resume();
        idle();
    }

    @Test
    public void splashInitLoadsBannerStartInterstitialAndAppOpenAd() {
        assertFalse(q2.c().e);
        // The banner has a size, the start interstitial is loaded and the app-open ad is loaded,
        // all from the splash alone.
        assertTrue(game.runUntil(() -> ads.viewSize.length > 0 && ads.interstitialAd.get() != null
                && app.appOpenAdManager.appOpenAd != null, 15000));
        assertTrue(q2.c().e);
        // Remote config Type_Banner 4 picks one of the three banner units.
        assertEquals(4L, (long) ads.bannerType.get());
        // Any of the three units ending in 1, 2 or 3 passes.
        assertTrue(ads.adView.getAdUnitId().matches("ca-app-pub-0000000000000000/100000000[123]"));
        assertEquals(1, stats.frameStats.requestCount);
        assertEquals(1, stats.frameStats.setCallbackCount);
        assertTrue(((AnnouncementScene) game.activity.appSession.getScene(3)).ready);
        assertEquals(1, stats.deviceStats.hits);
    }

    @Test
    public void bannerTakesItsHeightOffTheScreenAndFollowsTheActivity() {
        SplashScreen splash = (SplashScreen) game.activity.appSession.getScene(200);
        // Before the banner arrives, the offset is the full 640 px height.
        assertEquals(640, splash.getBottomOffset());
        assertTrue(game.runUntil(() -> ads.viewSize.length > 0, 15000));
        assertTrue(ads.adView.isAttachedToWindow());
        assertEquals(640 - ads.adView.getHeight(), splash.getBottomOffset());
        // 640 - 590 means the attached banner is 50 px tall.
        assertEquals(590, splash.getBottomOffset());

        // The banner object is kept, so the flags can be read after the activity lifecycle calls.
        m0 banner = ads.adView.a.i;
        game.controller.pause();
        assertTrue(banner.paused);
        game.controller.resume();
        assertFalse(banner.paused);
        game.controller.pause().stop().destroy();
        assertTrue(banner.destroyed);
    }

    @Test
    public void bannerNoFillIsRetriedOnceForTypeFiveAndNotShownFromTierThree() {
        // Every load fails with code 3 until the test clears it.
        AdLoads.failLoadsWithCode = 3;
        ads.bannerType.set(5L);
        ads.highThreshold.set(10L);
        initDone();
        // The first no-fill brings a new banner on the other unit; its own no-fill ends there.
        c.c.b.d.a.i retried = ads.adView;
        // After the first no-fill, a new banner on unit ...0001 has replaced the first one.
        assertEquals("ca-app-pub-0000000000000000/0000000001", retried.getAdUnitId());
        idle();
        // Its own no-fill leaves the same view in place, so the retry happens only once.
        assertSame(retried, ads.adView);
        // Other banner types are not retried.
        ads.bannerType.set(4L);
        initDone();
        c.c.b.d.a.i plain = ads.adView;
        idle();
        assertSame(plain, ads.adView);
        // With type 4 the failed banner stays, unloaded and not replaced.
        assertFalse(plain.loaded);

        // From tier 3 a loaded banner is kept paused, off the screen, and the activity does not
        // resume it.
        AdLoads.failLoadsWithCode = -1;
        AdManager.loadStage.set(3);
        initDone();
        assertTrue(ads.adView.loaded);
        // The loaded banner has no parent view, so it takes no room on screen.
        assertNull(ads.adView.getParent());
        assertTrue(ads.adView.a.i.paused);
        backAndForth();
        // The resume after backAndForth leaves the banner paused.
        assertTrue(ads.adView.a.i.paused);
    }

    @Test
    public void interstitialsAndRewardedAdsRunTheGameCallbacks() {
        initDone();
        ads.loadBoxAd();
        ads.loadRewardedAd();
        idle();

        // The start interstitial: the hand-off to the menu runs when it closes.
        AtomicInteger handOff = new AtomicInteger();
        // onLoadedAction is run when the start interstitial closes; the counter shows it ran once.
        ads.onLoadedAction = handOff::incrementAndGet;
        game.activity.runOnUiThread(new app.ads.ShowAdTask(ads));
        idle();
        assertEquals(1, handOff.get());
        assertEquals(1, stats.frameStats.showCount);
        // Feedback.lastAdType records the last ad kind: 0 for the start interstitial here, then 1,
        // 2 and 3 below.
        assertEquals(0, (int) Feedback.lastAdType.get());

        // A box interstitial (stage exit, bonus box): the game goes on when it closes, and the
        // next one is loaded.
        AtomicInteger goOn = new AtomicInteger();
        ads.showAd(goOn::incrementAndGet);
        idle();
        assertEquals(1, goOn.get());
        assertEquals(1, stats.loadStats.showCount);
        assertEquals(1, (int) Feedback.lastAdType.get());
        // Closing the box ad starts the next load, which the idle has completed.
        assertTrue(ads.isBoxAdLoaded());

        // A rewarded extra life in a stage: no reward task, the life comes when the ad closes.
        BaseGameScreen stage = (BaseGameScreen) game.activity.appSession.getScene(1002);
        // Reset first, so the single reward shows up as exactly 1.
        stage.collectedCoins = 0;
        new RewardCheckTask(stage).run();
        idle();
        assertEquals(1, stage.collectedCoins);
        assertEquals(1, stats.networkStats.showCount);
        assertEquals(1, stats.networkStats.rewardCount);
        assertEquals(2, (int) Feedback.lastAdType.get());
        assertTrue(ads.isRewardedAdLoaded());

        // A rewarded ad from the shop or a locked stage: reward first, then the close action.
        StringBuilder order = new StringBuilder();
        ads.showRewardedAd(() -> order.append("reward "), () -> order.append("close"));
        idle();
        // The reward callback runs before the close callback.
        assertEquals("reward close", order.toString());
        assertEquals(2, stats.networkStats.rewardCount);
    }

    @Test
    public void failedLoadsAreCountedAndTheGameGoesOnWithoutTheAd() {
        AdLoads.failLoadsWithCode = 3;
        initDone();
        ads.loadRewardedAd();
        idle();
        // The start interstitial: the announcement scene may go on to the menu at once.
        assertEquals(1, stats.frameStats.failedCount);
        // loadError keeps the failure code that was given, 3.
        assertEquals(3, stats.frameStats.loadError);
        assertNull(ads.interstitialAd.get());
        // The announcement scene is ready even though the interstitial failed.
        assertTrue(((AnnouncementScene) game.activity.appSession.getScene(3)).ready);
        // The rewarded ad: its offers stay hidden and a show request does nothing.
        assertEquals(1, stats.networkStats.failedCount);
        assertFalse(ads.isRewardedAdLoaded());
        // The app-open ad: a later start may load again.
        assertEquals(1, stats.deviceStats.misses);
        // isLoading is false after the miss, so a later start can load again.
        assertFalse(app.appOpenAdManager.isLoading);

        // A box interstitial: the game's action runs at once and another load is asked for.
        ads.loadBoxAd();
        idle();
        assertEquals(1, stats.loadStats.failedCount);
        AtomicInteger goOn = new AtomicInteger();
        ads.showAd(goOn::incrementAndGet);
        // With no ad loaded, the action runs at once, before any idle.
        assertEquals(1, goOn.get());
        // The failed show asks for one more load, so there are 2 requests.
        assertEquals(2, stats.loadStats.requestCount);
        // After more than 15 failed box loads in a row the shop button is disabled.
        for (int i = 0; i < 14; i++) {
            ads.loadBoxAd();
            idle();
        }
        assertTrue(GameSetup.isDebugMode);
        AdLoads.failLoadsWithCode = -1;
        ads.loadBoxAd();
        idle();
        // One successful box load clears the flag again.
        assertFalse(GameSetup.isDebugMode);
    }

    @Test
    public void appOpenAdShowsWhenTheGameReturnsAfterTheSplash() {
        // The process lifecycle reaches the app through its generated adapter.
        assertEquals("SingleGeneratedAdapterObserver",
                Lifecycling.lifecycleEventObserver(app).getClass().getSimpleName());
        // Before the ads init has completed a return is held: nothing is loaded or shown.
        MainActivity.startedOnce = false;
        // With startedOnce false, the return neither loads nor shows an app-open ad.
        backAndForth();
        assertEquals(0, stats.deviceStats.count);
        MainActivity.startedOnce = true;

        // The splash inits the ads; while it is up a return shows nothing.
        assertTrue(game.runUntil(() -> app.appOpenAdManager.isAdAvailable(), 15000));
        backAndForth();
        assertEquals(0, stats.deviceStats.drops);

        leaveSplash();
        backAndForth();
        // Once the splash has been left, a return shows the ad: one drop, ad kind 3, and the
        // restart count falls from 2 to 1.
        assertEquals(1, stats.deviceStats.drops);
        assertEquals(3, (int) Feedback.lastAdType.get());
        assertEquals(1L, (long) AppOpenAdManager.restartCount.get());
        // Once dismissed, the next one is loaded.
        assertTrue(app.appOpenAdManager.isAdAvailable());
    }

    @Test
    public void appOpenAdIsCappedAndFollowsTheTiers() {
        assertTrue(game.runUntil(() -> app.appOpenAdManager.isAdAvailable(), 15000));
        MainActivity.startedOnce = false;
        // Three returns with a count of 2 show two ads, which brings the count to 0; the third
        // return shows nothing.
        for (int i = 0; i < 3; i++) {
            backAndForth();
        }
        assertEquals(2, stats.deviceStats.drops);
        assertEquals(0L, (long) AppOpenAdManager.restartCount.get());
        // Tier 1 lifts the cap; tier 2 shows none.
        AdManager.loadStage.set(1);
        backAndForth();
        assertEquals(3, stats.deviceStats.drops);
        // Tier 1 shows the ad even at a count of 0, and the count is then 49.
        assertEquals(49L, (long) AppOpenAdManager.restartCount.get());
        AdManager.loadStage.set(2);
        backAndForth();
        // Under tier 2 no further ad is shown.
        assertEquals(3, stats.deviceStats.drops);
    }
}
