/*
 * Holds the ad state for one activity: the adView, three AtomicReference slots for loaded
 * full-screen ads, tunable thresholds, and the Runnables that callbacks run when an ad ends.
 * loadBoxAd and loadRewardedAd start requests whose anonymous callbacks fill or clear a slot and
 * update GameSetup.gameStats. showAd and showRewardedAd check a slot and post a show task to the
 * UI thread. After a show, the callback classes in this package run the stored Runnable, empty the
 * slot and, for box and rewarded ads, load the next one, so a slot holds at most one ad and is
 * refilled after use.
 */
package app.ads;

import android.app.Activity;
import android.util.Log;

import app.game.hud.task.AnnouncementScene;
import app.stats.InterstitialStats;
import app.stats.Stats;
import c.c.b.d.a.z.a_2;
import c.c.b.d.k.a.he0;
import c.c.b.d.k.a.hv;
import c.c.b.d.k.a.ot;
import c.c.b.d.k.a.vd0;
import c.c.b.d.k.a.wa0;
import c.c.b.d.k.a.wt;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

public class AdManager implements AdHost {
    /**
     * This value is shared by all instances. StageOneSetter and StageTwoSetter only raise it, and
     * AdLoadRetryListener adds the adView to the window only while it is below 3.
     */
    public static final AtomicInteger loadStage;
    public c.c.b.d.a.i adView;
    public final Activity activity;
    public AnnouncementScene tracker;
    /**
     * Counts consecutive box-ad load failures and is reset to 0 by a successful load. The
     * sixteenth failure in a row sets GameSetup.isDebugMode.
     */
    public int failCount;
    public Runnable onFinishAction;
    /**
     * Starts as an empty array, which AdLoadRetryListener.e() treats as not yet measured and
     * replaces with {width, scaled height}.
     */
    public int[] viewSize;
    public final AtomicReference<a_2> interstitialAd;
    public final AtomicReference<a_2> boxInterstitialAd;
    public final AtomicReference<c.c.b.d.a.e0.a_2> rewardedAd;
    public final AtomicReference<Long> bannerType;
    public final AtomicReference<Long> midThreshold;
    public final AtomicReference<Long> highThreshold;
    public Runnable onRewardedAdClosed;
    public Runnable onLoadedAction;
    
    static {
        loadStage = new AtomicInteger(0);
    }
    
    public AdManager(final Activity activity) {
        super();
        this.interstitialAd = new AtomicReference<a_2>();
        this.boxInterstitialAd = new AtomicReference<a_2>();
        this.rewardedAd = new AtomicReference<c.c.b.d.a.e0.a_2>();
        // A bannerType of 5 enables the single retry in AdLoadRetryListener; the default of 2
        // leaves it off. highThreshold is read there as a count out of 10.
        this.bannerType = new AtomicReference<Long>(2L);
        this.midThreshold = new AtomicReference<Long>(3L);
        this.highThreshold = new AtomicReference<Long>(8L);
        this.failCount = 0;
        this.viewSize = new int[0];
        this.activity = activity;
    }
    
    /**
     * While the size is unmeasured this returns a fresh {0, 0}, so callers can always index [0]
     * and [1]. After measurement the stored array itself is returned.
     */
    public int[] getViewSize() {
        final int[] viewSize = this.viewSize;
        if (viewSize != null && viewSize.length != 0) {
            return viewSize;
        }
        return new int[2];
    }
    
    public boolean isBoxAdLoaded() {
        return this.boxInterstitialAd.get() != null;
    }
    
    public boolean isRewardedAdLoaded() {
        return this.rewardedAd.get() != null;
    }
    
    public void loadBoxAd() {
        final c.c.b.d.a.f.a_2 builder = new c.c.b.d.a.f.a_2();
        builder.a.l = 20000;
        final c.c.b.d.a.f request = new c.c.b.d.a.f(builder);
        final InterstitialStats loadStats = GameSetup.gameStats.loadStats;
        ++loadStats.requestCount;
        // requestTime holds the start timestamp here, and either callback overwrites it with the
        // elapsed time. For example, a start at 1000 ms and a result at 1600 ms leaves 600.
        loadStats.requestTime = System.currentTimeMillis();
        a_2.a(this.activity, "ca-app-pub-0000000000000000/0000000003", request, new c.c.b.d.a.z.b_2() {
            @Override
            public void a(final c.c.b.d.a.m error) {
                final Stats gameStats = GameSetup.gameStats;
                final InterstitialStats stats = gameStats.loadStats;
                ++stats.failedCount;
                final long now = System.currentTimeMillis();
                stats.requestTime = now - stats.requestTime;
                stats.loadError = error.a;
                AdManager.this.boxInterstitialAd.set(null);
                Log.w("MainActivity", "onBoxAdFailedToLoad:" + error.toString());
                ++AdManager.this.failCount;
                // Debug mode turns on after 16 consecutive failures, and the next successful load
                // turns it off again.
                if (AdManager.this.failCount > 15) {
                    GameSetup.isDebugMode = true;
                }
            }
            
            @Override
            public void b(final Object o) {
                final a_2 value = (a_2) o;
                final Stats gameStats = GameSetup.gameStats;
                final InterstitialStats stats = gameStats.loadStats;
                ++stats.loadCount;
                stats.requestTime = System.currentTimeMillis() - gameStats.loadStats.requestTime;
                // An ad already in the slot is kept, and the new one is not stored, although it
                // still gets a BoxInterstitialCallback attached below.
                if (AdManager.this.boxInterstitialAd.get() == null) {
                    AdManager.this.boxInterstitialAd.set(value);
                }
                value.b(new BoxInterstitialCallback(AdManager.this));
                GameSetup.isDebugMode = false;
                AdManager.this.failCount = 0;
            }
        });
    }
    
    public void loadRewardedAd() {
        // Unlike loadBoxAd, nothing is set on the builder before the request is built.
        final c.c.b.d.a.f.a_2 builder = new c.c.b.d.a.f.a_2();
        final c.c.b.d.a.f request = new c.c.b.d.a.f(builder);
        GameSetup.gameStats.networkStats.requestCount++;
        final c.c.b.d.a.e0.b_2 callback = new c.c.b.d.a.e0.b_2() {
            @Override
            public void a(final c.c.b.d.a.m error) {
                GameSetup.gameStats.networkStats.failedCount++;
                AdManager.this.rewardedAd.set(null);
            }
            
            @Override
            public void b(final Object o) {
                final c.c.b.d.a.e0.a_2 value = (c.c.b.d.a.e0.a_2) o;
                AdManager.this.rewardedAd.set(value);
                GameSetup.gameStats.networkStats.loadCount++;
                value.a(new RewardedCallback(AdManager.this));
            }
        };
        c.c.b.d.e.a_2.i(activity, "Context cannot be null.");
        c.c.b.d.e.a_2.i("ca-app-pub-0000000000000000/0000000004", "AdUnitId cannot be null.");
        c.c.b.d.e.a_2.i(request, "AdRequest cannot be null.");
        c.c.b.d.e.a_2.i(callback, "LoadCallback cannot be null.");
        c.c.b.d.e.a_2.d("#008 Must be called on the main UI thread.");
        wt.c(activity);
        // When both flags hold, a c_2 task is passed to vd0.b's executor and the method returns.
        // Otherwise it logs and loads through wa0 on the calling thread, and both paths report to
        // callback.
        if ((Boolean) hv.i.e()) {
            final ot flag = wt.E7;
            if ((Boolean) c.c.b.d.a.y.a.s.d.c.a(flag)) {
                vd0.b.execute(new c.c.b.d.a.e0.c_2(activity, "ca-app-pub-0000000000000000/0000000004", request, callback));
                return;
            }
        }
        he0.b("Loading on UI thread");
        new wa0(activity, "ca-app-pub-0000000000000000/0000000004").c(request.a, callback);
    }
    
    public void showAd(final Runnable onFinishAction) {
        // The action is stored first so that either the fallback below or BoxInterstitialCallback
        // after the show runs it.
        this.onFinishAction = onFinishAction;
        final Stats gameStats = GameSetup.gameStats;
        ++gameStats.loadStats.showRequests;
        if (this.isBoxAdLoaded()) {
            this.activity.runOnUiThread(new ShowBoxAdTask(this));
        }
        else {
            // With no box ad ready, the fallback is counted, the finish action runs at once on the
            // calling thread, and a new load is posted to the UI thread.
            gameStats.frameStats.fallbacks++;
            this.onFinishAction.run();
            this.activity.runOnUiThread(this::loadBoxAd);
        }
    }
    
    public void showRewardedAd(final Runnable onReward, final Runnable onClose) {
        // onClose is stored even when no ad is loaded; in that case neither onReward nor onClose
        // is run from here.
        this.onRewardedAdClosed = onClose;
        if (this.isRewardedAdLoaded()) {
            this.activity.runOnUiThread(new AdRequestTask(this, onReward));
        }
    }
}
