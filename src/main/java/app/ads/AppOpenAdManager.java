package app.ads;

import android.app.Activity;
import android.content.Context;
import android.os.RemoteException;
import android.util.Log;

import app.stats.CounterRecord;

import c.c.b.d.a.u.a_2;
import c.c.b.d.a.y.a.d4;
import c.c.b.d.a.y.a.g2;
import c.c.b.d.a.y.a.m0;
import c.c.b.d.a.y.a.w3;
import c.c.b.d.a.y.a.x3;
import c.c.b.d.k.a.fo;
import c.c.b.d.k.a.he0;
import c.c.b.d.k.a.hv;
import c.c.b.d.k.a.m40;
import c.c.b.d.k.a.ot;
import c.c.b.d.k.a.vd0;
import c.c.b.d.k.a.wt;

import java.util.Date;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Manages loading and showing app open ads.
 */
public class AppOpenAdManager {

  /**
   * Counts how many more app open ads may be shown. It starts at 2, and each show decrements it. A
   * null value is treated as 0, which blocks showing.
   */
  public static final AtomicReference<Long> restartCount = new AtomicReference<>(2L);

  /**
   * Keep track of the time an app open ad is loaded to ensure you don't show an expired ad.
   */
  public long loadTime = 0;
  public boolean isLoading;
  public boolean isShowing;

  /**
   * Keep track of the app open ad.
   */
  public a_2 appOpenAd = null;

  /**
   * Constructor.
   */
  public AppOpenAdManager() {
    isLoading = false;
    isShowing = false;
  }

  /**
   * Check if app open ad exists and can be shown.
   */
  public final boolean isAdAvailable() {
    // An ad older than 4 hours (14,400,000 ms) counts as unavailable even while appOpenAd is still
    // set.
    boolean loadedRecently = (new Date()).getTime() - loadTime < 1000 * 60 * 60 * 4;
    return appOpenAd != null && loadedRecently;

  }

  /**
   * Request an app open ad.
   */
  public void loadAd(Context context) {
    // Do not load ad if there is an unused ad or one is already loading.
    if (isLoading || isAdAvailable()) {
      return;
    }
    // A null context returns before isLoading is set, so a later call with a valid context can
    // still start a load.
    if (context == null) {
      return;
    }

    // Set before the request goes out, so repeated calls return early until a load callback clears
    // it, or the direct path below finds it cannot send the request.
    isLoading = true;
    c.c.b.d.a.f adRequest = new c.c.b.d.a.f(new c.c.b.d.a.f.a_2());
    CounterRecord deviceStats = GameSetup.gameStats.deviceStats;
    deviceStats.count++;
    // Holds the request start time until a callback replaces it with the elapsed time.
    deviceStats.lastTimeMillis = System.currentTimeMillis();

    a_2.a_3 loadCallback =
        new a_2.a_3() {
          @Override
          public void b(Object o) {
            // Called when the ad loads successfully.
            a_2 ad = (a_2) o;
            Log.d("AppOpenAdManager", "Ad was loaded.");
            CounterRecord stats = GameSetup.gameStats.deviceStats;
            stats.hits++;
            // Elapsed milliseconds since the request. For example, a request at 10,000 and a load
            // at 12,500 store 2,500.
            stats.lastTimeMillis = System.currentTimeMillis() - GameSetup.gameStats.deviceStats.lastTimeMillis;

            appOpenAd = ad;
            isLoading = false;
            loadTime = (new Date()).getTime();
          }

          @Override
          public void a(c.c.b.d.a.m loadAdError) {
            Log.d("AppOpenAdManager", loadAdError.b);
            CounterRecord stats = GameSetup.gameStats.deviceStats;
            stats.misses++;
            stats.lastTimeMillis = System.currentTimeMillis() - GameSetup.gameStats.deviceStats.lastTimeMillis;

            // Clearing isLoading lets the next loadAd call retry. appOpenAd is left as it was.
            isLoading = false;
          }
        };
    // Validate the request, then load the ad either through the executor or directly.
    c.c.b.d.e.a_2.i(context, "Context cannot be null.");
    c.c.b.d.e.a_2.i("ca-app-pub-0000000000000000/0000000000", "adUnitId cannot be null.");
    c.c.b.d.e.a_2.i(adRequest, "AdRequest cannot be null.");
    c.c.b.d.e.a_2.d("#008 Must be called on the main UI thread.");
    wt.c(context);
    // When both checked flags are true, the load goes through vd0.b and this method returns.
    // Otherwise it falls through to the direct path below.
    if ((Boolean) hv.d.e()) {
      ot flag = wt.E7;
      if ((Boolean) c.c.b.d.a.y.a.s.d.c.a(flag)) {
        vd0.b.execute(new c.c.b.d.a.u.b_2(context, "ca-app-pub-0000000000000000/0000000000", adRequest, 1, loadCallback));
        return;
      }
    }
    g2 requestData = adRequest.a;
    m40 adapterCreator = new m40();
    w3 requestConverter = w3.a;
    try {
      x3 adSize = x3.I0();
      c.c.b.d.a.y.a.p clientProvider = c.c.b.d.a.y.a.r.f.b;
      Objects.requireNonNull(clientProvider);
      m0 adLoader = (m0) new c.c.b.d.a.y.a.h(clientProvider, context, adSize, "ca-app-pub-0000000000000000/0000000000", adapterCreator)
          .d(context, false);
      d4 orientation = new d4(1);
      if (adLoader != null) {
        adLoader.x1(orientation);
        adLoader.h3(new fo(loadCallback, "ca-app-pub-0000000000000000/0000000000"));
        adLoader.m3(requestConverter.a(context, requestData));
      } else {
        isLoading = false;
      }
    } catch (RemoteException e) {
      he0.i("#007 Could not call remote method.", e);
      isLoading = false;
    }
  }

  /**
   * Show the ad if one isn't already showing.
   */
  public void showAdIfAvailable(final Activity activity) {
    DefaultOptionsListener defaultListener = DefaultOptionsListener.INSTANCE;
    // If the app open ad is already showing, do not show the ad again.
    if (isShowing) {
      Log.d("AppOpenAdManager", "The app open ad is already showing.");
      return;
    }

    // If the app open ad is not available yet, load the ad.
    if (!isAdAvailable()) {
      Log.d("AppOpenAdManager", "The app open ad is not ready yet.");
      // This call only starts a load. The ad is shown on a later call once it is available.
      loadAd(activity);
      return;
    }

    // The callback clears isShowing and appOpenAd when the ad is dismissed or fails to show.
    appOpenAd.a(new AppOpenAdCallback(this, defaultListener, activity));
    Long resCount = restartCount.get();
    if (resCount == null) {
      resCount = 0L;
      restartCount.set(resCount);
    }
    // Once loadStage is 1, the count is reset to 50 on every call, so shows never run out. For
    // example, 50 becomes 49 after the show and is stored. Otherwise 2 allows two shows, and then
    // 0 stops them.
    if (AdManager.loadStage.get() == 1) {
      resCount = 50L;
    }
    if (resCount > 0) {
      isShowing = true;
      appOpenAd.b(activity);
      resCount--;
      restartCount.set(resCount);
    }
    // Logs the value after the decrement.
    Log.d("AdManager", "restartCount=" + resCount);
  }

  public interface FullScreenCallback {

  }
}
