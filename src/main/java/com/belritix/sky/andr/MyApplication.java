/*
 * Records the current activity and, when the whole process returns to the foreground, may show an
 * app-open ad in it. onCreate registers this object for activity callbacks and with
 * ProcessLifecycleOwner, whose ON_START reaches onMoveToForeground through
 * MyApplication_LifecycleAdapter.
 */
package com.belritix.sky.andr;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import app.ads.AdManager;
import app.ads.AppOpenAdManager;

import c.c.b.d.a.y.a.q2;

public class MyApplication extends Application implements Application.ActivityLifecycleCallbacks, LifecycleObserver {

    /**
     * Can be null when passed to showAdIfAvailable, because any activity's destruction clears it.
     */
    public Activity currentActivity;
    public AppOpenAdManager appOpenAdManager;

    @Override
    public void onCreate() {
        super.onCreate();
        registerActivityLifecycleCallbacks(this);

        appOpenAdManager = new AppOpenAdManager();
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onMoveToForeground() {
        try {
            q2.c().b();
            // An ad is shown only when MainActivity.startedOnce is false and loadStage is below 2;
            // an IllegalStateException from q2 or from the show is logged as "Hold init" and
            // ignored.
            if (!MainActivity.startedOnce && AdManager.loadStage.get() < 2) {
                appOpenAdManager.showAdIfAvailable(currentActivity);
            }
        } catch (IllegalStateException e) {
            Log.d("SkyApplication", "Hold init");
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // While isShowing is true, a newly started activity is not recorded.
        if (!appOpenAdManager.isShowing)
            currentActivity = activity;
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        currentActivity = null;
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

}
