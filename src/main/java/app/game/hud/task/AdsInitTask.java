/*
 * Runs once from a SplashScreen to start ad and achievement setup. The start timestamp goes into
 * the shared static gameStats, the viewer-to-setter map goes to an AchievementListener, and three
 * banner settings are fetched straight into AdManager fields. Initialisation is then started at
 * most once under the q2 settings lock: a later call only queues its AdLoader or calls it at once.
 * The first call marks the start and runs initialisation on a background executor when the flags
 * allow, otherwise on the calling thread.
 */
package app.game.hud.task;

import android.app.Activity;
import android.os.RemoteException;

import com.belritix.sky.R;

import java.util.HashMap;

import app.achievements.Achievements;
import app.ads.AchievementListener;
import app.ads.AdLoader;
import app.ads.AdManager;
import app.ads.AdsLevelFour;
import app.ads.AdsLevelThree;
import app.ads.GameSetup;
import app.ads.StageOneSetter;
import app.ads.StageTwoSetter;
import app.cache.task.TouchViewBase;
import c.c.b.d.a.y.a.m2;
import c.c.b.d.a.y.a.n2;
import c.c.b.d.a.y.a.p2;
import c.c.b.d.a.y.a.q2;
import c.c.b.d.k.a.he0;
import c.c.b.d.k.a.hv;
import c.c.b.d.k.a.m40;
import c.c.b.d.k.a.ot;
import c.c.b.d.k.a.vd0;
import c.c.b.d.k.a.wt;

/**
 * Sets up ads for the main menu. It records the start time, maps viewer string resources to
 * actions, requests achievements, then starts mobile ads initialisation with AdLoader.
 */
public final class AdsInitTask implements Runnable {

    public final SplashScreen view;
    public final Activity activity;

    public AdsInitTask(SplashScreen view, Activity activity) {
        this.view = view;
        this.activity = activity;
    }

    @Override
    public final void run() {
        TouchViewBase screen = view;
        Activity activity = this.activity;
        // The screen's sceneHost must be an AdManager; any other host type makes this cast throw
        // ClassCastException.
        AdManager adManager = (AdManager) screen.sceneHost;
        // This stores a wall-clock time in milliseconds, not a duration.
        GameSetup.gameStats.totalTime = System.currentTimeMillis();
        HashMap map = new HashMap<>();
        // Keys are the resolved resource strings, so two resources with the same text would leave
        // only the later setter in the map.
        map.put(adManager.activity.getResources().getString(R.string.bronze_ads_viewer), StageOneSetter.INSTANCE);
        map.put(adManager.activity.getResources().getString(R.string.silver_ads_viewer), StageTwoSetter.INSTANCE);
        map.put(adManager.activity.getResources().getString(R.string.gold_ads_viewer), AdsLevelThree.INSTANCE);
        map.put(adManager.activity.getResources().getString(R.string.diamond_ads_viewer), AdsLevelFour.INSTANCE);
        c.c.b.d.k.g.n achievements = ((c.c.b.d.k.g.w0) c.c.b.d.e.a_2.D()).a;
        c.c.b.d.k.g.r0 request = new c.c.b.d.k.g.r0(true);
        achievements.a.c(new c.c.b.d.k.g.l(request)).b(new AchievementListener(map));
        // With a null callback, each fetch only writes into the AdManager field it is given.
        Achievements.fetchLong("Type_Banner", adManager.bannerType, null);
        Achievements.fetchLong("Min_Banner_Value", adManager.midThreshold, null);
        Achievements.fetchLong("Mid_Banner_Value", adManager.highThreshold, null);
        AdLoader listener = new AdLoader(adManager, activity);
        q2 settings = q2.c();
        // d and e are read and set only while holding settings.b, so concurrent runs cannot both
        // reach the start branch.
        synchronized (settings.b) {
            // When d is already set, the listener is queued to be told later. When e is set, it
            // gets settings.b() right away.
            if (settings.d) {
                q2.c().a.add(listener);
            } else if (settings.e) {
                listener.a(settings.b());
            } else {
                settings.d = true;
                q2.c().a.add(listener);
                // A null activity throws here, after d has been set and the listener queued.
                if (activity == null) {
                    throw new IllegalArgumentException("Context cannot be null.");
                }
                try {
                    if (false) {
                        throw (RemoteException) null;
                    }
                    settings.f(activity);
                    settings.c_4.W1(new p2(settings));
                    settings.c_4.o1(new m40());
                } catch (RemoteException e) {
                    he0.h("MobileAdsSettingManager initialization failed", e);
                }
                wt.c(activity);
                // When hv.a and D7 are both true, initialisation goes to vd0.a. When hv.b and D7
                // are both true, it goes to vd0.b. Otherwise it runs on the calling thread.
                if ((Boolean) hv.a.e()) {
                    ot flag = wt.D7;
                    if ((Boolean) c.c.b.d.a.y.a.s.d.c.a(flag)) {
                        he0.b("Initializing on bg thread");
                        vd0.a.execute(new m2(settings, activity, listener));
                        return;
                    }
                }
                if ((Boolean) hv.b.e()) {
                    ot flag = wt.D7;
                    if ((Boolean) c.c.b.d.a.y.a.s.d.c.a(flag)) {
                        vd0.b.execute(new n2(settings, activity, listener));
                        return;
                    }
                }
                he0.b("Initializing on calling thread");
                // This path runs while still holding settings.b.
                settings.e(activity, null, listener);
            }
            return;
        }
    }
}
