package app.ads;

import android.app.Activity;
import android.util.Log;

import app.game.core.feedback.Feedback;
import c.c.b.d.a.a_2;

import java.util.Objects;

/**
 * Implements the app open ad fullscreen content callbacks.
 */
public class AppOpenAdCallback extends c.c.b.d.a.l {

  public final AppOpenAdManager manager;
  public final Activity activity;
  /**
   * Must be a DefaultOptionsListener, because the dismiss and failure handlers cast it to that
   * type.
   */
  public final AppOpenAdManager.FullScreenCallback callback;

  public AppOpenAdCallback(AppOpenAdManager manager, AppOpenAdManager.FullScreenCallback callback, Activity activity) {
    super();
    this.manager = manager;
    this.callback = callback;
    this.activity = activity;
  }

  @Override
  public void d() {
    // Called when fullscreen content is shown.
    GameSetup.gameStats.deviceStats.drops++;
    Feedback.lastAdType.set(3);
    Log.d("AppOpenAdManager", "Ad showed fullscreen content.");
  }

  @Override
  public void a() {
    // Called when fullscreen content is dismissed.
    // Set the reference to null so isAdAvailable() returns false.
    Log.d("AppOpenAdManager", "Ad dismissed fullscreen content.");
    // The ad is cleared before loadAd runs. loadAd returns early while an unexpired ad is still
    // held.
    manager.appOpenAd = null;
    manager.isShowing = false;
    // Throws ClassCastException if callback is another FullScreenCallback type, and
    // NullPointerException if it is null.
    Objects.requireNonNull((DefaultOptionsListener) callback);
    manager.loadAd(activity);
  }

  @Override
  public void b(a_2 adError) {
    // Called when fullscreen content failed to show.
    // Set the reference to null so isAdAvailable() returns false.
    Log.d("AppOpenAdManager", adError.b);
    // Same order as on dismissal: the ad is cleared before loadAd so a fresh load can start.
    manager.appOpenAd = null;
    manager.isShowing = false;
    Objects.requireNonNull((DefaultOptionsListener) callback);
    manager.loadAd(activity);
  }
}
