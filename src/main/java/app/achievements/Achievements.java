/*
 * Gathers static helpers that the game's scenes and services call. load and attach build the
 * shared CloudBackground and HudPanel once under the class lock. getInstance and the hudPanel
 * field then hand the same objects to every later caller. The reward path runs scheduleAlarm,
 * whose PendingIntent from rewardIntent starts AlarmNotificationService; resetAlarms cancels it
 * with an equal PendingIntent. postNotification shows a RemoteViews from buildRewardView as a
 * grouped notification followed by its summary. unlock and the remote-config fetches pass their
 * work to listener objects (ClaimCheckListener and the RemoteConfig handlers) instead of returning
 * a value.
 */
package app.achievements;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import app.ads.GameSetup;
import app.cache.task.CloudBackground;
import app.cache.task.HudPanel;
import app.push.ClaimCheckListener;
import app.push.RemoteConfigLongHandler;
import app.push.RemoteConfigStringHandler;

import c.c.b.d.k.g.l;
import c.c.b.d.k.g.n;
import c.c.b.d.k.g.r0;
import c.c.b.d.k.g.s0;
import c.c.b.d.k.g.w0;

import com.belritix.sky.R;
import com.belritix.sky.andr.services.AlarmNotificationService;

import java.util.concurrent.atomic.AtomicReference;

/**
 * The game's static helpers: the shared cloud background and HUD panel of the menus, dp scaling,
 * Play Games achievements, remote-config fetches, and the reward notification with its alarm.
 */
public final class Achievements {

    /**
     * The HUD panel of the menu scenes; read and written under the Achievements.class lock.
     */
    public static HudPanel hudPanel;
    /**
     * Null until the first load(). It is only read and written inside synchronized static methods,
     * so it shares the Achievements.class lock with hudPanel.
     */
    static CloudBackground background;

    // ---------------------- Background and HUD ----------------------

    /**
     * Builds the shared cloud background once; later calls keep it (every scene has the same size).
     */
    public static synchronized void load(Context context, int width, int height, int color) {
        // Later calls return at once, whatever width, height or color they pass, so the first
        // caller's values stay.
        if (background == null) {
            CloudBackground cloudBackground = new CloudBackground(context, width, height, color, null);
            // The sprites load before the field is set, so getInstance, which takes the same lock,
            // never returns a background without its clouds.
            CloudBackground.loadCloudSprites(cloudBackground);
            background = cloudBackground;
        }
    }

    /**
     * Returns null until load() has run once.
     */
    public static synchronized CloudBackground getInstance() {
        return background;
    }

    /**
     * Builds the shared HUD panel once and lays it out.
     */
    public static synchronized void attach(Context context, int width, int height) {
        // The same once-only rule as load() applies: a size passed later is ignored.
        if (hudPanel == null) {
            HudPanel panel = new HudPanel(context, width, height, null);
            // Layout runs before the panel is published, for the same reason as the background's
            // sprites.
            HudPanel.computeLayout(panel);
            hudPanel = panel;
        }
    }

    /**
     * Scales a size by the UI scale, as BaseRoom.scale does.
     */
    public static int dpToPx(int size) {
        // Truncates toward zero: with uiScale 1.5, a size of 20 gives 30 and a size of 5 gives 7.
        return (int) (size * GameSetup.uiScale);
    }

    // ---------------------- Play Games achievements ----------------------

    /**
     * Loads the achievements and unlocks the given one unless it is already unlocked.
     */
    public static void unlock(Activity activity, String achievementId) {
        c.c.b.d.j.a_2 achievementsClient = c.c.b.d.e.a_2.D();
        n games = ((w0) achievementsClient).a;
        games.a.c(new l(new r0(true))).e(new ClaimCheckListener(achievementId, achievementsClient, activity));
    }

    /**
     * Adds steps to an incremental achievement.
     */
    public static void increment(Context context, String achievementId, int steps) {
        n games = ((w0) c.c.b.d.e.a_2.D()).a;
        games.a.c(new l(new s0(achievementId, steps)));
    }

    // ---------------------- Remote config ----------------------

    /**
     * Fetches and activates the remote config, then stores the key's long value in out and runs
     * done (may be null).
     */
    public static void fetchLong(String key, AtomicReference<Long> out, Runnable done) {
        c.c.d.w.j config = c.c.d.w.j.c();
        config.b().b(new RemoteConfigLongHandler(config, key, out, done));
    }

    /**
     * Fetches and activates the remote config, then stores the key's string value in out and runs
     * done.
     */
    public static void fetchString(String key, AtomicReference<String> out, Runnable done) {
        c.c.d.w.j config = c.c.d.w.j.c();
        config.b().b(new RemoteConfigStringHandler(config, key, out, done));
    }

    // ---------------------- Reward notification ----------------------

    public static RemoteViews buildRewardView(Context context) {
        // Builds a fresh RemoteViews on each call; postNotification shows it as the expanded
        // content.
        return new RemoteViews(context.getPackageName(), R.layout.reward_notification);
    }

    /**
     * Posts the notification with the given view as AlarmNotificationService posts the reward one:
     * id 101 on channel "14111", then the group summary -100.
     */
    public static void postNotification(Context context, NotificationManager manager, PendingIntent intent, RemoteViews views) {
        NotificationCompat.Builder builder;
        // Channels exist from API 26 on. Creating a channel whose id already exists only refreshes
        // its name, so doing it on every post keeps the user's settings.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel("14111", "14111", NotificationManager.IMPORTANCE_HIGH));
            builder = new NotificationCompat.Builder(context, "14111");
        } else {
            // Below API 26 there are no channels, so no channel id is needed.
            builder = new NotificationCompat.Builder(context, null);
        }
        // setCustomBigContentView sets the expanded layout, and setAutoCancel removes the
        // notification once its content intent is tapped.
        builder.setSmallIcon(R.drawable.service_icon)
                .setCustomBigContentView(views)
                .setWhen(System.currentTimeMillis())
                .setGroup("ALARM_GROUP_KEY")
                .setContentIntent(intent)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setAutoCancel(true);
        manager.notify(101, builder.build());

        // The summary shares the group key, so the system folds the reward notification under it.
        // Its channel id has no effect below API 26.
        NotificationCompat.Builder builderSummary = new NotificationCompat.Builder(context, "14111");
        builderSummary.setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle("Important information")
                .setGroup("ALARM_GROUP_KEY")
                .setGroupSummary(true);
        // This id differs from 101, so the summary does not replace the reward notification.
        // Posting again with either id replaces that one notification.
        manager.notify(-100, builderSummary.build());
    }

    /**
     * Cancels the pending reward alarm.
     */
    public static void resetAlarms(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // AlarmManager matches the alarm to cancel by intent equality, and extras do not count in
        // that match. rewardIntent therefore has to build the same component and request code that
        // scheduleAlarm used.
        alarmManager.cancel(rewardIntent(context));
    }

    /**
     * Sets the reward alarm; it starts AlarmNotificationService with the diamond ads-viewer type,
     * which posts the reward notification. The code gives no delay, so the alarm is due at once.
     */
    public static void scheduleAlarm(Context context, AlarmManager alarmManager) {
        // RTC does not wake a sleeping device. Calling set() with an equal PendingIntent replaces
        // an alarm that is already pending.
        alarmManager.set(AlarmManager.RTC, System.currentTimeMillis(), rewardIntent(context));
    }

    static PendingIntent rewardIntent(Context context) {
        // Shared by scheduleAlarm and resetAlarms. The same component and request code 0 make both
        // calls resolve to one PendingIntent.
        Intent intent = new Intent(context, AlarmNotificationService.class);
        intent.putExtra("typeAchievement", context.getString(R.string.diamond_ads_viewer));
        // FLAG_UPDATE_CURRENT rewrites the extra of an existing PendingIntent rather than keeping
        // the old one. FLAG_IMMUTABLE stops whoever fires the intent from changing it.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        // From API 26 the service has to be started as a foreground service, as AlarmServiceStarter does.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return PendingIntent.getForegroundService(context, 0, intent, flags);
        }
        return PendingIntent.getService(context, 0, intent, flags);
    }
}
