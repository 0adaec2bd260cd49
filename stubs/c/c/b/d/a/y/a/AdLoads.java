// Stand-in for the ads SDK's own ad serving and full-screen ad screens, shared by the other stand-ins (the game never names it).
//
// There is no network: every load answers asynchronously, on the main looper, with a stand-in test ad.
// Test switch: set AdLoads.failLoadsWithCode to an error code (3 = no fill) to make every load started
// after that fail with that code, through the same load callbacks; set it back to -1 to make loads succeed.
// Only tests set it (statics outlive a test in one Robolectric sandbox: set it back). A load whose request
// has a timeout (g2.l > 0 ms) fails with code 2 if that runs out first; a load with no ad unit id fails with
// code 1. A show fails to show with code 4 when there is no activity and 1 when the ad was shown before.
package c.c.b.d.a.y.a;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import c.c.b.d.a.a_2;
import c.c.b.d.a.l;
import c.c.b.d.a.m;
import c.c.b.d.a.r;

/** Runs every stand-in ad load and show, answering on the main looper. */
public final class AdLoads {
    // -1: loads succeed. Otherwise loads fail with this code. Set only by a test.
    public static int failLoadsWithCode = -1;

    /** Hears how one load ended. */
    public interface Result {
        void loaded();

        void failed(m error);
    }

    /** One load in flight: it answers once, unless cancelled first. */
    public static final class Load {
        public final Handler main = new Handler(Looper.getMainLooper());
        public final Result to;
        public boolean over;

        Load(Result to) {
            this.to = to;
        }

        public final Runnable timeout = new Runnable() {
            @Override
            public void run() {
                if (end()) {
                    to.failed(new m(2, "Request timed out."));
                }
            }
        };

        // Ends the load (a destroyed ad view ends it early); false when it had already ended.
        public boolean end() {
            if (over) {
                return false;
            }
            over = true;
            main.removeCallbacksAndMessages(null);
            return true;
        }
    }

    private AdLoads() {
    }

    /** Starts a load; `to` hears loaded() or failed(error) on the main looper. */
    public static Load load(String adUnitId, int timeoutMs, final Result to) {
        final Load load = new Load(to);
        final m error = adUnitId == null
                ? new m(1, "Invalid request: the ad unit id is not set.")
                : failLoadsWithCode < 0 ? null
                : new m(failLoadsWithCode, failLoadsWithCode == 3 ? "No fill." : "Ad failed to load.");
        load.main.post(new Runnable() {
            @Override
            public void run() {
                if (!load.end()) {
                    return;
                }
                if (error == null) {
                    to.loaded();
                } else {
                    to.failed(error);
                }
            }
        });
        if (timeoutMs > 0) {
            load.main.postDelayed(load.timeout, timeoutMs);
        }
        return load;
    }

    /**
     * Shows a full-screen ad. There is no ad UI, so it closes again on the main looper right after
     * showing: callback d() shown, c() impression, then the reward (if any), then a() dismissed.
     * With no activity, or for an ad shown before, only b(error) failed-to-show is called.
     * Returns whether the ad was shown.
     */
    public static boolean show(Activity activity, boolean shownBefore, final l callback, final r reward) {
        final Handler main = new Handler(Looper.getMainLooper());
        if (activity == null || shownBefore) {
            final a_2 error = activity == null
                    ? new a_2(4, "There is no activity to show the ad on.")
                    : new a_2(1, "The ad has already been shown.");
            main.post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.b(error);
                    }
                }
            });
            return false;
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.d();
                    callback.c();
                }
                // The stand-in ad closes as soon as it has been seen.
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (reward != null) {
                            reward.a();
                        }
                        if (callback != null) {
                            callback.a();
                        }
                    }
                });
            }
        });
        return true;
    }
}
