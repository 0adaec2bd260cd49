/*
 * Hosts the game and ties its session to the activity lifecycle. onCreate resets the static
 * statistics in GameSetup.gameStats, builds a GameSetup session and the GameSurfaceView that draws
 * it, hides the system bars, starts the tracker library and, once per install, queues an
 * install-referrer lookup on the Feedback executor. onPause and onStop set appSession.isReady to
 * true, and onStart and onResume set it to false; the pause and resume callbacks also pause or
 * resume the banner ad view and the sound. onStop credits new ad views to achievements and saves
 * the game state. onDestroy saves again, writes settings.bin, frees ads, scenes and sound, and
 * logs the statistics to Firebase.
 */
package com.belritix.sky.andr;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;
import android.view.View;

import app.ads.AdManager;
import app.ads.GameSetup;
import app.game.core.feedback.Feedback;
import app.sky.game.platform.GameSurfaceView;
import app.sky.game.platform.InstallReferrerTask;
import app.sky.game.platform.UiVisibilityListener;
import app.audio.MusicPlayer;
import app.audio.SoundManager;
import app.stats.Stats;
import app.game.room.BaseRoom;
import app.cache.task.BaseGameScreen;
import app.game.hud.task.MainControlScreen;

import app.achievements.Achievements;

import c.c.b.d.a.y.a.j2;
import c.c.b.d.a.y.a.m0;
import c.c.b.d.k.a.he0;
import c.c.b.d.k.g.r1;
import c.d.b.b_2;

import com.android.installreferrer.api.InstallReferrerClient;
import com.belritix.sky.R;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.BufferedWriter;
import java.io.File;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Arrays;

public class MainActivity extends Activity {

    /**
     * Set to true in onCreate; MyApplication shows an app-open ad on foreground only while this is
     * false.
     */
    public static boolean startedOnce = true;
    /**
     * Total ad views already credited to achievements; onStop passes only the difference, e.g.
     * total 7 with 4 credited gives an increment of 3.
     */
    public static int lastAdsViewCount;
    /**
     * Its activity, executor and lastAdType are used for the referrer lookup and the Firebase
     * events; it is released as the last step of onDestroy.
     */
    public Feedback referrerTracker;
    /**
     * Created in onCreate; every lifecycle method below uses it without a null check, and only
     * onBackPressed tests for null.
     */
    public GameSetup appSession;

	@SuppressWarnings("deprecation")
	public final void hideSystemUi() {
		getWindow().getDecorView().setSystemUiVisibility(
			  View.SYSTEM_UI_FLAG_LAYOUT_STABLE
			| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
			| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_FULLSCREEN
            | View.SYSTEM_UI_FLAG_IMMERSIVE
            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new UiVisibilityListener(this));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Log.d(this.getClass().getSimpleName(), "onCreate");
        startedOnce = true;

		// gameStats is static in GameSetup, so this reset acts on the one shared object; the label
		// gets "0" per create and "9" per stop, e.g. create, stop, create leaves it ending in
		// "090".
		Stats gameStats = GameSetup.gameStats;
		gameStats.version += 1;
		gameStats.label += "0";
		gameStats.firstSeen = 0;
		gameStats.lastSeen = 0;
		gameStats.totalTime = 0;
		gameStats.eventCount = 0;
		gameStats.errorCount = 0;
		gameStats.warningCount = 0;
		gameStats.retryCount = 0;
		gameStats.dropCount = 0;
        gameStats.frameStats.reset();
        gameStats.loadStats.reset();
        gameStats.networkStats.requestCount = 0;
        gameStats.networkStats.loadCount = 0;
        gameStats.networkStats.failedCount = 0;
        gameStats.networkStats.showCount = 0;
        gameStats.networkStats.rewardCount = 0;
        gameStats.deviceStats.count = 0;
        gameStats.deviceStats.lastTimeMillis = 0L;
        gameStats.deviceStats.hits = 0;
        gameStats.deviceStats.misses = 0;
        gameStats.deviceStats.drops = 0;
        // The ad counts start again from 0, so none of them has been passed to the achievements yet.
        lastAdsViewCount = 0;
		// lastSeen is zeroed above and then set to wall-clock time; onStop converts it with
		// Stats.toElapsedMillis.
		gameStats.lastSeen = System.currentTimeMillis();

		appSession = new GameSetup(this);
		// The view takes the session, so the session has to be built first.
		GameSurfaceView view = new GameSurfaceView(this, appSession);
		view.setFitsSystemWindows(true);
		setContentView(view);
        hideSystemUi();

        // Feedback is built from this activity, whose preferences and application context the
        // steps below read through it.
        referrerTracker = new Feedback(this);

        c.d.b.c_2 trackerApi = b_2.c();
        Context applicationContext = referrerTracker.activity.getApplicationContext();
        b_2 tracker = (b_2) trackerApi;
        // When r1.v returns true for the GUID, only a level-6 failure message is logged and
        // tracker.a is not called.
        synchronized (b_2.j) {
            c.d.a.g.a.a_2 trackerLogger = b_2.i;
            c.d.b.n.b.a_2.c(trackerLogger, "Host called API: Start With App GUID " + "YOUR_APP_GUID");
            if (r1.v("YOUR_APP_GUID")) {
                c.d.a.g.a.d_2 classLogger = (c.d.a.g.a.d_2) trackerLogger;
                classLogger.a.b(6, classLogger.b, classLogger.c, "startWithAppGuid failed, invalid app guid");
            } else {
                tracker.a(applicationContext, "YOUR_APP_GUID", null);
            }
        }

        // Источник установки запрашивается только один раз
        if (!referrerTracker.activity.getPreferences(Context.MODE_PRIVATE).getBoolean("checkedInstallReferrer", false)) {
            // A null builder context throws IllegalArgumentException before any client is made or
            // any flag is stored.
            Context referrerContext = InstallReferrerClient.newBuilder(referrerTracker.activity).a;
            if (referrerContext == null) {
                throw new IllegalArgumentException("Please provide a valid Context.");
            }
            c.a.a.a.a_2 referrerClient = new c.a.a.a.a_2(referrerContext);
            // The flag below is written once the task is queued, before it runs, so later launches
            // never queue the lookup again, whatever its result.
            referrerTracker.executor.execute(new InstallReferrerTask(referrerTracker, referrerClient));
            referrerTracker.activity.getPreferences(Context.MODE_PRIVATE).edit().putBoolean("checkedInstallReferrer", true).apply();
        }
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		
		Log.d(this.getClass().getSimpleName(), "onDestroy");
		
		// The state is saved here as well as in onStop, before the rest of teardown runs.
		appSession.gameStateStore.saveToDevice(this, appSession);

        // Сохранение настроек
        GameSetup.Settings settings = appSession.settingsStore;
        // file only supplies the name; openFileOutput resolves that name in the app's files
        // directory.
        File file = new File(getFilesDir(), "settings.bin");
        // MODE_PRIVATE overwrites the file. write(int) writes one character with code 0 or 1 for
        // each flag, in the order sound, music, vibration. Any reader of settings.bin must keep
        // that order.
        try (BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(openFileOutput(file.getName(), Context.MODE_PRIVATE)))) {
            writer.write(settings.soundOn ? 1 : 0);
            writer.write(settings.musicOn ? 1 : 0);
            writer.write(settings.vibrateOn ? 1 : 0);
        } catch (Exception e) {
            // A write failure is only logged, and teardown goes on.
            Log.w("SettingsConf", e);
        }

        AdManager adManager = appSession.uiController;
        // Teardown is skipped when no banner view exists; a RemoteException is logged, and a null
        // adViewClient.i means no call is made.
        if (adManager.adView != null) {
            Log.d("AdManager.adView", "destroy");
            j2 adViewClient = adManager.adView.a;
            try {
                m0 adManagerService = adViewClient.i;
                if (adManagerService != null) {
                    adManagerService.I();
                }
            } catch (RemoteException e) {
                he0.i("#007 Could not call remote method.", e);
            }
        }

        for (BaseRoom scene : appSession.scenes.values()) {
            scene.clear();
        }

        SoundManager soundManager = appSession.soundManager;
        if (soundManager.soundPool != null) {
            synchronized (soundManager.musicPlayers) {
                // Players are stopped from a copy taken under the list's lock, so the loop never
                // walks the live list while stop() runs.
                for (MusicPlayer player : new ArrayList<>(soundManager.musicPlayers)) {
                    player.stop();
                }
            }
            // The pool is released only after every player in the copy has been stopped.
            soundManager.soundPool.release();
        }
        
        MainControlScreen.backgroundMusic = null;

        // Отправка статистики в Firebase
        Feedback tracker = referrerTracker;
        // Any exception in building or sending the events is logged, and referrerTracker.release()
        // below still runs.
        try {
            Bundle bundle = new Bundle();
            Stats gameStats = GameSetup.gameStats;
            String userPath = gameStats.label;
            // The label is sent only when non-null; the Log.d line shows it without the underscore
            // prefix that the bundle adds.
            if (userPath != null) {
                if (userPath.length() > 256) {
                    userPath = userPath.substring(0, 255);
                }
                bundle.putString("User_Path", "_" + userPath);
                Log.d("User.Path", userPath);
            }
            bundle.putLong("Time_ToUnlock", gameStats.firstSeen);
            bundle.putBoolean("isDemoMode", GameSetup.isDebugMode);
            // lastAdType picks the group: 1 sends loadStats as Comm_, 2 sends networkStats as
            // Rew_, 3 sends deviceStats as ReStart_, and any other value, 0 included, sends
            // frameStats as Start_.
            int adType = tracker.lastAdType.get().intValue();
            if (adType == 1) {
                bundle.putInt("Comm_Req_Count", gameStats.loadStats.requestCount);
                bundle.putLong("Comm_Req_Time", gameStats.loadStats.requestTime);
                bundle.putInt("Comm_Load_Count", gameStats.loadStats.loadCount);
                bundle.putInt("Comm_Failed_Count", gameStats.loadStats.failedCount);
                bundle.putInt("Comm_setCallback_Count", gameStats.loadStats.setCallbackCount);
                bundle.putInt("Comm_NotNull_Count", gameStats.loadStats.notNullCount);
                bundle.putInt("Comm_Load_Err", gameStats.loadStats.loadError);
                bundle.putInt("Comm_Show_Count", gameStats.loadStats.showCount);
                bundle.putInt("Comm_ShowErr_Count", gameStats.loadStats.showErrorCount);
                bundle.putInt("Comm_ShowErr_Err", gameStats.loadStats.showError);
            } else if (adType == 2) {
                bundle.putInt("Rew_Req_Count", gameStats.networkStats.requestCount);
                bundle.putInt("Rew_Load_Count", gameStats.networkStats.loadCount);
                bundle.putInt("Rew_Failed_Count", gameStats.networkStats.failedCount);
                bundle.putInt("Rew_Show_Count", gameStats.networkStats.showCount);
                bundle.putInt("Rew_Show_Rew", gameStats.networkStats.rewardCount);
            } else if (adType == 3) {
                // deviceStats maps count to Req, hits to Load, misses to Failed and drops to Show.
                bundle.putInt("ReStart_Req_Count", gameStats.deviceStats.count);
                bundle.putInt("ReStart_Load_Count", gameStats.deviceStats.hits);
                bundle.putInt("ReStart_Failed_Count", gameStats.deviceStats.misses);
                bundle.putInt("ReStart_Show_Count", gameStats.deviceStats.drops);
            } else {
                bundle.putInt("Start_Req_Count", gameStats.frameStats.requestCount);
                bundle.putLong("Start_Req_Time", gameStats.frameStats.requestTime);
                bundle.putInt("Start_Load_Count", gameStats.frameStats.loadCount);
                bundle.putInt("Start_Failed_Count", gameStats.frameStats.failedCount);
                bundle.putInt("Start_setCallback_Count", gameStats.frameStats.setCallbackCount);
                bundle.putInt("Start_NotNull_Count", gameStats.frameStats.notNullCount);
                bundle.putInt("Start_Load_Err", gameStats.frameStats.loadError);
                bundle.putInt("Start_Show_Count", gameStats.frameStats.showCount);
                bundle.putInt("Start_ShowErr_Count", gameStats.frameStats.showErrorCount);
                bundle.putInt("Start_ShowErr_Err", gameStats.frameStats.showError);
            }
            FirebaseAnalytics.getInstance(tracker.activity).logEvent("app_statistics", bundle);

            // This second event is sent whatever lastAdType is, and Count_ReStart is the same
            // drops field sent as ReStart_Show_Count.
            Bundle viewsBundle = new Bundle();
            viewsBundle.putLong("Count", gameStats.totalCount());
            viewsBundle.putLong("Count_Start", gameStats.frameStats.showCount);
            viewsBundle.putLong("Count_Comm", gameStats.loadStats.showCount);
            viewsBundle.putLong("Count_ReStart", gameStats.deviceStats.drops);
            FirebaseAnalytics.getInstance(tracker.activity).logEvent("app_ads_view", viewsBundle);
        } catch (Exception e) {
            Log.w("Tracker", e);
        }

        // Released last, because the Firebase calls above still use tracker.activity.
        referrerTracker.release();
    }

	@Override
	public void onPause() {
		super.onPause();
		
		Log.d(this.getClass().getSimpleName(), "onPause");
		
        appSession.isReady = true;

        AdManager adManager = appSession.uiController;
        if (adManager.adView != null) {
            Log.d("AdManager.adView", "pause");
            // The banner is paused only when it exists; onResume resumes it under a further
            // loadStage check.
            adManager.adView.b();
        }
        appSession.soundManager.pause();
	}

	@Override
	public void onResume() {
		super.onResume();
		
        hideSystemUi();
		Log.d(this.getClass().getSimpleName(), "onResume");
        appSession.isReady = false;

        AdManager adManager = appSession.uiController;
        // The banner is resumed only while loadStage is below 3; at 3 or higher it stays as
        // onPause left it.
        if (adManager.adView != null && AdManager.loadStage.get() < 3) {
            Log.d("AdManager.adView", "resume");
            j2 adViewClient = adManager.adView.a;
            try {
                m0 adManagerService = adViewClient.i;
                if (adManagerService != null) {
                    adManagerService.x();
                }
            } catch (RemoteException e) {
                he0.i("#007 Could not call remote method.", e);
            }
        }
        appSession.soundManager.resume();
    }
	
	@Override
	public void onStart() {
		super.onStart();

		Log.d(this.getClass().getSimpleName(), "onStart");
        appSession.isReady = false;
	}

	@Override
	public void onStop() {
		super.onStop();
	
		Log.d(this.getClass().getSimpleName(), "onStop");
        appSession.isReady = true;
        // Music is released on every stop; onDestroy also clears
        // MainControlScreen.backgroundMusic.
        MainControlScreen.releaseMusic();

		Stats gameStats = GameSetup.gameStats;
		gameStats.label += "9";
		// Turns the wall-clock lastSeen stored in onCreate into a value from
		// Stats.toElapsedMillis, and does so on every stop.
		gameStats.lastSeen = Stats.toElapsedMillis(gameStats.lastSeen);
		
		// Игровые задания
        int adsView = gameStats.totalCount();
		try { Achievements.increment(this, getString(R.string.bronze_ads_viewer), adsView - lastAdsViewCount);} catch(Exception e) { Log.w("Achievement1", e); }
		try { Achievements.increment(this, getString(R.string.silver_ads_viewer), adsView - lastAdsViewCount);} catch(Exception e) { Log.w("Achievement2", e); }
		try { Achievements.increment(this, getString(R.string.gold_ads_viewer), adsView - lastAdsViewCount);} catch(Exception e) { Log.w("Achievement3", e); }
		try { Achievements.increment(this, getString(R.string.diamond_ads_viewer), adsView - lastAdsViewCount);} catch(Exception e) { Log.w("Achievement4", e); }
		// Updated even when increments fail, so those views are never offered again.
		lastAdsViewCount = adsView;
		
		// Saving on every stop keeps progress when the process ends without reaching onDestroy.
		appSession.gameStateStore.saveToDevice(this, appSession);
	}

	@Override
	public void onBackPressed() {
	    if (appSession != null) {
            // Scenes 210, 250, 251 and 220 go back to 5, 14, 17 and 51; scenes 1002 to 1007 are
            // frozen in place and must be BaseGameScreen instances for the cast; 211 and all other
            // ids move the task to the back without finishing it.
            if (appSession.currentSceneId != 211) {
                if (appSession.currentSceneId == 210) {
                    appSession.setScene(5);
                } else if (appSession.currentSceneId == 250) {
                    appSession.setScene(14);
                } else if (appSession.currentSceneId == 251) {
                    appSession.setScene(17);
                } else if (appSession.currentSceneId == 220) {
                    appSession.setScene(51);
                } else if (Arrays.asList(1002, 1003, 1004, 1005, 1006, 1007).contains(appSession.currentSceneId)) {
                    ((BaseGameScreen) appSession.getScene(appSession.currentSceneId)).frozen = true;
                } else {
                    moveTaskToBack(true);
                }
            } else {
                moveTaskToBack(true);
            }
        } else {
            // The default back handling runs only before a session exists.
            super.onBackPressed();
        }
	}
}
