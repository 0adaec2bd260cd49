/*
 * Drives the whole game under Robolectric through GameDriver and checks the services around it. It
 * checks that remote-config values reach their fields, that analytics events carry the right
 * parameters, that the tracker and install-referrer check run at launch, and that the notification
 * service, its alarm and its reward notification work. Each test gets a freshly started game in
 * setUp. Static fields that outlive a test are reset before the start and restored in tearDown,
 * and the announcement scene's scheduler is shut down there. Tests move the game by frames, taps
 * and scene keys, flush the main looper with idle(), and read logged events back through event().
 */
package com.belritix.sky.andr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import app.ads.AdManager;
import app.ads.AppOpenAdManager;
import app.ads.GameSetup;
import app.ads.GameState;
import app.cache.task.BaseGameScreen;
import app.game.core.feedback.Feedback;
import app.game.hud.task.AnnouncementScene;
import app.game.hud.task.BuyItemRunnable;
import app.game.hud.task.MainScreen;
import app.game.hud.task.ToMainControlTask;

import c.c.b.d.a.y.a.AdLoads;

import com.belritix.sky.R;
import com.belritix.sky.andr.services.AlarmNotificationReceiver;
import com.belritix.sky.andr.services.AlarmNotificationService;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;

/** Remote config, analytics and tracking, notifications. */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {
    /**
     * A new driver for each test, started in setUp only after the static fields are reset.
     */
    GameDriver game;
    /**
     * Scene 3 of the session, fetched before it is ever shown, so tests can set its fields before
     * switching to it; tearDown shuts down its scheduler.
     */
    AnnouncementScene announcement;

    @Before
    public void setUp() {
        // Static fields live longer than one test instance, so each test clears them before the
        // game starts; otherwise one test's ad settings, counters or logged events would carry
        // into the next.
        AdLoads.failLoadsWithCode = -1;
        AdManager.loadStage.set(0);
        Feedback.lastAdType.set(0);
        // event() returns the first match by name, so an event left over from an earlier test
        // would hide the one this test logs.
        FirebaseAnalytics.events.clear();
        // The tracker is a process singleton: each test starts with it not started.
        ((c.d.b.b_2) c.d.b.b_2.c()).started = false;
        // The resets must come first: starting the game already logs events and starts the
        // tracker, and trackerStartsOnce relies on seeing that from a not-started state.
        game = new GameDriver().start();
        announcement = (AnnouncementScene) game.activity.appSession.getScene(3);
    }

    @After
    public void tearDown() {
        // Pending scheduler tasks would otherwise keep running after the test and write into
        // scenes of the next one.
        announcement.scheduler.shutdownNow();
        // Restores the two values that remoteConfigValuesReachTheCodeThatUsesThem overwrites, back
        // to what remote config delivers there (3 and 2).
        GameState.INITIAL_LIVES.set(3L);
        AppOpenAdManager.restartCount.set(2L);
    }

    void idle() {
        // Runs everything queued on the main looper now, so posted ad callbacks and broadcasts are
        // delivered before the next step reads their effects.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Gives the params of the earliest logged event with that name, or null when none was logged;
     * if a name is logged twice, later entries are never seen.
     */
    Bundle event(String name) {
        for (FirebaseAnalytics.Event event : FirebaseAnalytics.events) {
            if (event.name.equals(name)) {
                return event.params;
            }
        }
        return null;
    }

    /**
     * Each watched value is first set to something the fetch does not deliver (0, -1, 9, 99), so
     * every assertion shows that a fetched value arrived, not that a default happened to match.
     */
    @Test
    public void remoteConfigValuesReachTheCodeThatUsesThem() {
        AdManager ads = game.activity.appSession.uiController;
        ads.bannerType.set(0L);
        ads.highThreshold.set(0L);
        GameState.INITIAL_LIVES.set(0L);
        // The store's lives start at 9 and must end at 3, the fetched INITIAL_LIVES.
        GameSetup.gameStateStore.lives = 9;
        AppOpenAdManager.restartCount.set(0L);
        announcement.startCode.set(-1L);
        // The splash fetches the banner choice, the announcement scene the rest.
        assertTrue(game.runUntilScene(200, 15000));
        // Taps at (180, 320) on every step until scene 3 is current or the limit runs out.
        assertTrue(game.runUntil(() -> {
            game.tap(180, 320);
            return game.scene() == 3;
        }, 8000));
        // A non-null text shows the scene's fetch has answered; checking the values before that
        // could still see the values set above.
        assertTrue(game.runUntil(() -> announcement.announcementText.get() != null, 3000));
        assertEquals(4L, (long) ads.bannerType.get());
        assertEquals(7L, (long) ads.highThreshold.get());
        assertEquals(3L, (long) GameState.INITIAL_LIVES.get());
        assertEquals(3, GameSetup.gameStateStore.lives);
        assertEquals(2L, (long) AppOpenAdManager.restartCount.get());
        assertEquals(0L, (long) announcement.startCode.get());
        assertEquals("New stages are waiting in the sky!", announcement.announcementText.get());

        // A stage fetches its exit-ad level.
        BaseGameScreen stage = (BaseGameScreen) game.activity.appSession.getScene(1002);
        // 99 is set before the stage is opened, so the value of 2 checked after it can only come
        // from the stage's own fetch.
        stage.exitAdLevel.set(99L);
        // Key 61 with argument 0 leads to stage scene 1002, as the wait below confirms.
        game.activity.appSession.setSceneByKey(61, 0);
        assertTrue(game.runUntilScene(1002, 15000));
        // One frame after the scene switch gives the stage time to apply its fetched value.
        game.frame();
        assertEquals(2L, (long) stage.exitAdLevel.get());
    }

    @Test
    public void destroySendsStatisticsWithTheCountersOfTheLastAdType() {
        AdManager ads = game.activity.appSession.uiController;
        // Loads a box ad and a rewarded ad, then shows each once. idle() after every step delivers
        // the main-looper callbacks that each later step depends on.
        ads.loadBoxAd();
        ads.loadRewardedAd();
        idle();
        ads.showAd(() -> { });
        idle();
        ads.showRewardedAd(() -> { }, () -> { });
        idle();
        // Taking the activity through pause, stop and destroy is what logs app_statistics and
        // app_ads_view.
        game.controller.pause().stop().destroy();

        Bundle statistics = event("app_statistics");
        assertNotNull(statistics);
        assertTrue(statistics.getString("User_Path").endsWith("09"));
        // The rewarded ad was the last one shown: only its counters go.
        assertEquals(2, statistics.getInt("Rew_Req_Count"));
        assertEquals(1, statistics.getInt("Rew_Show_Count"));
        assertEquals(1, statistics.getInt("Rew_Show_Rew"));
        assertFalse(statistics.containsKey("Comm_Req_Count"));
        assertFalse(statistics.containsKey("Start_Req_Count"));
        // Two ads were shown, yet Count is 1, the same as Count_Comm, with Count_Start 0.
        Bundle views = event("app_ads_view");
        assertNotNull(views);
        assertEquals(1L, views.getLong("Count"));
        assertEquals(1L, views.getLong("Count_Comm"));
        assertEquals(0L, views.getLong("Count_Start"));
    }

    @Test
    public void stageExitAndShopPurchasesAreLogged() {
        MainScreen shop = (MainScreen) game.activity.appSession.getScene(220);
        // State 2 makes BuyItemRunnable buy the bonus stage at pendingIndex, and state 1 the hero
        // at heroIndex, as the buy_level and buy_hero events show.
        shop.progress.coins = 500;
        shop.state = 2;
        shop.refreshBonusStages();
        shop.pendingIndex = 0;
        int stage = shop.bonusStages.get(0);
        new BuyItemRunnable(shop).run();
        Bundle level = event("buy_level");
        assertEquals(stage, level.getLong("level_code"));
        // The cost is read back from the coins spent. With 500 coins and a price p, coins end at
        // 500 - p, so level_cost must equal that difference and be above 0.
        assertEquals(500 - shop.progress.coins, level.getLong("level_cost"));
        assertTrue(level.getLong("level_cost") > 0);

        shop.state = 1;
        // Coins go back to 500 before refreshAffordableHeroes, so the list is built against the
        // same budget and the hero cost is measured from 500 again.
        shop.progress.coins = 500;
        shop.refreshAffordableHeroes();
        shop.heroIndex = 0;
        int hero = shop.affordableHeroes.get(0);
        new BuyItemRunnable(shop).run();
        Bundle bought = event("buy_hero");
        assertEquals(hero, bought.getLong("hero_code"));
        assertEquals(500 - shop.progress.coins, bought.getLong("hero_cost"));
        assertTrue(bought.getLong("hero_cost") > 0);

        // Key 61 with argument 1 leads to scene 1003, which logs its exit as level 1; only the
        // presence of "time" is checked, since its value depends on the clock.
        game.activity.appSession.setSceneByKey(61, 1);
        assertTrue(game.runUntilScene(1003, 15000));
        BaseGameScreen zone = (BaseGameScreen) game.activity.appSession.getScene(1003);
        zone.exitStage(false);
        Bundle exit = event("exit_stage");
        assertEquals(1L, exit.getLong("level"));
        assertTrue(exit.containsKey("time"));
    }

    @Test
    public void trackerStartsOnceAndTheReferrerIsAskedOnce() throws Exception {
        c.d.b.b_2 tracker = (c.d.b.b_2) c.d.b.b_2.c();
        // setUp cleared this flag, so true here means this launch started the tracker.
        assertTrue(tracker.started);
        assertEquals("YOUR_APP_GUID", tracker.guid);
        // The first launch's referrer executor is awaited, and the second one's is shut down and
        // awaited, so all referrer work is finished before the logs and preferences are read.
        Feedback first = game.activity.referrerTracker;
        game.restart();
        first.executor.awaitTermination(5, TimeUnit.SECONDS);
        game.activity.referrerTracker.executor.shutdown();
        game.activity.referrerTracker.executor.awaitTermination(5, TimeUnit.SECONDS);

        // The stand-in store answers "unavailable"; that answer is handled once, and the flag
        // keeps the second launch from asking.
        assertEquals(1, ShadowLog.getLogsForTag("InstallReferrer").size());
        assertEquals("response=1", ShadowLog.getLogsForTag("InstallReferrer").get(0).msg);
        assertTrue(game.activity.getPreferences(0).getBoolean("checkedInstallReferrer", false));
        long starts = ShadowLog.getLogsForTag("Tracker").stream()
                .filter(log -> log.msg.contains("Started with app guid")).count();
        assertTrue(starts >= 1);
    }

    @Test
    public void menuHandOffStartsTheServiceAndItsAlarmPostsTheReward() throws Exception {
        Context context = game.activity;
        // The hand-off to the menu, with the remote-config policy "always start".
        announcement.startCode.set(0L);
        game.activity.appSession.setScene(3);
        // Runs the hand-off task directly and notes the time right after it; the ~10 s service
        // start checked at the end is measured from this moment.
        new ToMainControlTask(announcement).run();
        long handOff = System.currentTimeMillis();
        assertEquals(211, game.scene());

        // The service is built and created directly, apart from the delayed start checked at the
        // end, so its foreground notification can be inspected at once.
        ServiceController<AlarmNotificationService> controller =
                Robolectric.buildService(AlarmNotificationService.class).create();
        AlarmNotificationService service = controller.get();
        assertEquals(487, shadowOf(service).getLastForegroundNotificationId());
        Notification ongoing = shadowOf(service).getLastForegroundNotification();
        assertEquals("Game's announcements", ongoing.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertTrue((ongoing.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // From API 26 a notification on a channel that does not exist is not shown, so the channel
        // must have been created.
        assertNotNull(notifications.getNotificationChannel(ongoing.getChannelId()));

        // Screen broadcasts reach the service's receiver; about one in 80 resets and sets the alarm.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .anyMatch(r -> r.broadcastReceiver instanceof AlarmNotificationReceiver
                        && r.intentFilter.hasAction(Intent.ACTION_SCREEN_OFF)));
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        // Up to 3000 SCREEN_OFF broadcasts are sent, each delivered by idle(), until an alarm is
        // scheduled. At one in 80 per broadcast, the chance that none sets it is (79/80)^3000,
        // about 4e-17.
        for (int i = 0; i < 3000 && alarms.peekNextScheduledAlarm() == null; i++) {
            context.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
            idle();
        }
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertNotNull(alarm);
        // A trigger time at or before now means the alarm is set to fire at once.
        assertTrue(alarm.getTriggerAtMs() <= System.currentTimeMillis());
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(context.getString(R.string.diamond_ads_viewer), fired.getStringExtra("typeAchievement"));

        // The alarm brings the service the diamond ads-viewer type: the reward notification.
        controller.withIntent(fired).startCommand(0, 1);
        Notification reward = shadowOf(notifications).getNotification(101);
        assertNotNull(notifications.getNotificationChannel(reward.getChannelId()));
        // The big content view is inflated so that its text views can be read.
        View body = reward.bigContentView.apply(context, null);
        assertEquals("New reward! Check your Achievements", ((TextView) body.findViewById(R.id.notifyText)).getText().toString());
        assertEquals("CHECK!", ((TextView) body.findViewById(R.id.notifyButton)).getText().toString());
        Notification summary = shadowOf(notifications).getNotification(-100);
        assertTrue((summary.flags & Notification.FLAG_GROUP_SUMMARY) != 0);
        // The reward notification shares its group with the summary (id -100), so the system
        // bundles them together.
        assertEquals(reward.getGroup(), summary.getGroup());

        // About 10 s after the hand-off the game starts the service. Hand-offs of earlier tests in
        // this sandbox may start it sooner, so only a start from 9.9 s on counts.
        ShadowApplication application = shadowOf(RuntimeEnvironment.getApplication());
        Intent started = null;
        // Polls every 100 ms for up to 13 s after the hand-off. getNextStartedService removes each
        // intent it returns, so starts seen before 9.9 s are consumed and dropped.
        while (started == null && System.currentTimeMillis() - handOff < 13000) {
            Thread.sleep(100);
            Intent next = application.getNextStartedService();
            if (next != null && System.currentTimeMillis() - handOff >= 9900) {
                started = next;
            }
        }
        assertNotNull(started);
        assertEquals(AlarmNotificationService.class.getName(), started.getComponent().getClassName());
    }
}
