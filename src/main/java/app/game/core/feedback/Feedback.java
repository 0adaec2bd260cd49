package app.game.core.feedback;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Analytics and install-referrer holder of MainActivity: its activity, a background executor, the
 * type of the last ad shown, and the shop events the tasks send.
 */
public class Feedback {

    /**
     * Type of the last full-screen ad shown, set by the ad callbacks: 0 the start interstitial, 1 a
     * box interstitial, 2 a rewarded ad, 3 an app-open ad. MainActivity sends that ad's counters.
     */
    public static final AtomicReference<Integer> lastAdType = new AtomicReference<>(0);

    public Activity activity;
    // One background thread, used for the install-referrer query.
    public final ExecutorService executor = Executors.newSingleThreadExecutor();

    public Feedback(Activity activity) {
        this.activity = activity;
    }

    /**
     * Stops the executor and drops the activity; called last in MainActivity.onDestroy.
     */
    public void release() {
        executor.shutdown();
        activity = null;
    }

    /**
     * Lives gained in the shop for coins, or through an ad at no cost.
     */
    public static void showReward(Context context, int lives, int cost) {
        logEvent(context, "buy_lives", "lives_count", lives, "lives_cost", cost);
    }

    public static void show(Context context, int lives, int cost) {
        showReward(context, lives, cost);
    }

    public static void play(Context context, int lives, int cost) {
        showReward(context, lives, cost);
    }

    /**
     * Coins gained in the shop's coin tab; code 0 is the rewarded ad, 1 a sold life, 2 traded points.
     */
    public static void pulse(Context context, int code) {
        logEvent(context, "buy_coins", "coins_code", code, null, 0);
    }

    public static void play(Context context, int code) {
        pulse(context, code);
    }

    public static void trigger(Context context, int code) {
        pulse(context, code);
    }

    /**
     * Events are logged as they happen, so nothing waits to be sent when a stage starts.
     */
    public static void flushEvents() {
    }

    static void logEvent(Context context, String name, String key, long value, String key2, long value2) {
        try {
            Bundle eventParams = new Bundle();
            eventParams.putLong(key, value);
            if (key2 != null) {
                eventParams.putLong(key2, value2);
            }
            FirebaseAnalytics.getInstance(context).logEvent(name, eventParams);
        } catch (Exception e) {
            Log.w("Tracker", e);
        }
    }
}
