package app.game.hud.task;

import android.content.Context;
import android.graphics.Color;

import com.belritix.sky.R;

import app.achievements.Achievements;
import app.ads.AdHost;
import app.ads.AdManager;
import app.ads.AppOpenAdManager;
import app.ads.GameSetup;
import app.ads.GameState;
import app.ads.LoadCounterRunnable;
import app.ads.ShowAdTask;
import app.stats.Stats;
import app.graphics.Painter;
import app.cache.task.CloudLayer;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Scene that waits for the announcement and ad setup, then hands off to the main control scene.
 * The waiting runs on its own single-thread scheduler.
 */
public class AnnouncementScene extends CloudLayer {
    public final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);
    public long lastChangeTime;
    public final AtomicReference<Long> startCode = new AtomicReference<>(0L);
    public final AtomicReference<String> announcementText = new AtomicReference<>();
    public boolean ready;
    public boolean announced;
    public final AdHost host;

    @Override
    public void advanceState() {

        // Nothing happens until onLeave has moved the scene from state 1 to state 2.
        if (state == 2) {

            // Release the previous transition
            if (currentRoom != null) {
                currentRoom.clear();

                currentRoom = null;
            }

            // Create transition for from current scene to main control scene
            if (nextRoom != null) {
                Achievements.fetchLong("Life_Init", GameState.INITIAL_LIVES, new LoadCounterRunnable(GameSetup.gameStateStore));

                Achievements.fetchLong("ReStart_Ad_Count", AppOpenAdManager.restartCount, null);

                Achievements.fetchLong("alarmServiceStartCode", startCode, null);

                Stats stats = GameSetup.gameStats;
                stats.eventCount++;
                stats.label = stats.label + "1";

                // AnnouncementResetTask restarts the five-second display window whenever the
                // announcement text is not blank.
                Achievements.fetchString("startAnnouncement", announcementText, new AnnouncementResetTask(this));

                final long start = System.currentTimeMillis();

                // The first check runs 5 seconds in, then every 5 seconds. complete() runs once
                // the text is ready and shown, or after 33 seconds either way.
                scheduler.scheduleWithFixedDelay(new Runnable() {
                    @Override
                    public void run() {
                        Stats stats = GameSetup.gameStats;
                        stats.errorCount++;
                        // Stop waiting after 33 seconds
                        if (System.currentTimeMillis() - start > TimeUnit.SECONDS.toMillis(33L)) {
                            stats.warningCount++;
                            complete();

                            return;
                        }

                        // The announcement counts as shown 5 seconds after its last change
                        // (locked, so AnnouncementResetTask cannot fall between the read and the write)
                        synchronized (AnnouncementScene.this) {
                            if (!announced) {
                                // Once true, this stays true until AnnouncementResetTask clears it.
                                announced = (System.currentTimeMillis() - lastChangeTime) > TimeUnit.SECONDS.toMillis(5L);
                            }
                        }

                        if (ready && announced) {
                            stats.retryCount++;
                            complete();
                        }
                    }

                    private void complete() {
                        // Shutting down first stops any later poll from calling complete() again.
                        scheduler.shutdownNow();
                        Stats stats = GameSetup.gameStats;
                        stats.firstSeen = Stats.toElapsedMillis(stats.firstSeen);

                        AdManager adManager = (AdManager) host;
                        // onLoadedAction is set before the branch so that both the ad path and the
                        // direct path can run it.
                        adManager.onLoadedAction = new ToMainControlTask(AnnouncementScene.this);
                        // The interstitial is shown only when one is loaded and the ad stage is
                        // still 0. Otherwise the hand-off happens at once.
                        if (adManager.interstitialAd.get() != null && AdManager.loadStage.get() < 1) {
                            adManager.activity.runOnUiThread(new ShowAdTask(adManager));
                        } else {
                            adManager.onLoadedAction.run();
                        }

                        stats.label = stats.label + "2";
                    }
                }, 5L, 5L, TimeUnit.SECONDS);

                // Init the next room
                try {
                    // If initialising runs out of memory, the scene raises outOfMemory instead of
                    // crashing. The next room is cleared in both cases.
                    nextRoom.init();
                } catch (OutOfMemoryError e) {
                    outOfMemory = true;
                }

                nextRoom = null;
            }
        }
    }

    public AnnouncementScene(GameSetup setup, Context context, int width, int height) {
        super(setup, context, width, height);
        this.host = setup.uiController;
    }

    @Override
    public void onLeave(Painter painter) {
        if (state == 1) {
            // The first overlay draw enables the hand-off in advanceState.
            state = 2;
        }

        // Null or blank text draws nothing.
        if (announcementText.get() != null && announcementText.get().trim().length() > 0) {
            String text = "Announcement!";

            applyTextStyle(painter, R.font.wendy_one_egular, 9, Color.rgb(155, 45, 48));

            int[] textBounds = painter.drawText(
                    text,
                    width / 2,
                    scale(32),
                    8);

            text = announcementText.get();

            applyTextStyle(painter, R.font.permanent_daylight_regular, 10, Color.rgb(177, 114, 103));

            // The body sits below the title, offset by twice the title's textBounds[1].
            painter.drawText(
                    text,
                    width / 2,
                    scale(32) + (textBounds[1] * 2),
                    8);
        }

    }

}
