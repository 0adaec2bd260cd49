/*
 * Keeps the activity and one single-thread executor per instance, plus a static lastAdType shared
 * with the ad callbacks. The static event methods have empty bodies, so calling them sends and
 * stores nothing.
 */
package app.game.core.feedback;

import android.app.Activity;
import android.content.Context;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Analytics and install-referrer holder of MainActivity: its activity, a background executor and
 * the type of the last ad shown.
 */
public class Feedback {

    /**
     * Type of the last full-screen ad shown, set by the ad callbacks: 0 the start interstitial, 1 a
     * box interstitial, 2 a rewarded ad, 3 an app-open ad. MainActivity sends that ad's counters.
     */
    public static final AtomicReference<Integer> lastAdType = new AtomicReference<>(0);

    /**
     * Not final, because release clears it; code that runs after release sees null.
     */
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
        // shutdown still lets an already queued task, such as the referrer query, run, but rejects
        // new ones. The activity is dropped after that, so the instance no longer refers to it.
        executor.shutdown();
        activity = null;
    }

    // The shop and reward tasks call these after a purchase or a reward; they send nothing.
    public static void showReward(Context context, int lives, int cost) {
    }

    public static void show(Context context, int lives, int cost) {
    }

    public static void play(Context context, int lives, int cost) {
    }

    public static void pulse(Context context, int code) {
    }

    public static void play(Context context, int code) {
    }

    public static void trigger(Context context, int code) {
    }

    // Called before a stage starts; nothing is held back to be sent.
    public static void flushEvents() {
    }
}
