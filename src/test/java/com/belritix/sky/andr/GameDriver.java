/*
 * Runs the game's MainActivity under Robolectric and steps it one frame at a time, so tests can
 * act on it the way a player and the device would. start must come first: it fills controller,
 * activity, view, frame and canvas, and restart calls it again to replace them all. Each frame
 * draws onto the off-screen bitmap, runs due alarms and started services, advances the main
 * looper, then sleeps out the rest of the period. The services map and startId belong to the
 * driver, not the activity, so they carry across restarts. newProcess and mediaDecoder set static
 * state that every driver in the JVM shares.
 */
package com.belritix.sky.andr;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import app.ads.AdManager;
import app.sky.game.platform.GameSurfaceView;

import c.c.b.d.a.y.a.AdLoads;
import c.c.b.d.a.y.a.q2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.time.Duration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Drives the game under Robolectric as a device would: MainActivity through its lifecycle,
 * frames through the view's own per-frame method on a bitmap, touches and Back. Robolectric
 * gives a SurfaceView no surface, so the frames are drawn here, at the view's frame period in
 * real time (the game times itself with the wall clock), with the main looper's clock advanced
 * by the same period so posted work runs between frames. Between frames it also runs the services
 * that the app starts and fires its alarms when they are due.
 */
public class GameDriver {
    public ActivityController<MainActivity> controller;
    public MainActivity activity;
    public GameSurfaceView view;
    /**
     * Sized to the display's real size by start; canvas draws into it and shot saves it as a PNG.
     */
    public Bitmap frame;
    public Canvas canvas;
    /**
     * Set only on ACTION_DOWN and reused by later moves and the up, so they form one gesture.
     */
    public long downTime;
    /** The services that the app started, created once, by class name; they outlive a restart. */
    public final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    /**
     * One counter shared by all services and pre-incremented, so the first start command of any
     * service gets id 1.
     */
    public int startId;

    /**
     * Puts back what a new process starts with, since static fields outlive a test: the ads SDK not
     * yet set up, loads not failing, no ad tier.
     */
    public static void newProcess() {
        // -1 is also the value LaunchTest.tearDown restores; tests set a code such as 3 to make
        // loads fail.
        AdLoads.failLoadsWithCode = -1;
        AdManager.loadStage.set(0);
        q2 init = q2.c();
        // The three resets happen under the lock on init.b, so code holding that lock never sees
        // only some of them done.
        synchronized (init.b) {
            init.d = false;
            init.e = false;
            init.a.clear();
        }
    }

    /**
     * The host's media decoder: every sound asset plays as a one-second clip, but the menu and zone
     * tracks, which the game loops, last an hour: Robolectric's player doubles its queued messages
     * on every loop. Assets are told apart by their offset in the resource package.
     */
    public static void mediaDecoder() {
        AssetManager assets = RuntimeEnvironment.getApplication().getAssets();
        Map<Long, String> names = new HashMap<>();
        Set<DataSource> looped = new HashSet<>();
        try {
            for (String name : assets.list("sounds")) {
                try (AssetFileDescriptor fd = assets.openFd("sounds/" + name)) {
                    // Keyed by start offset because the transform below only receives the
                    // descriptor and offset; two assets at the same offset would overwrite each
                    // other.
                    names.put(fd.getStartOffset(), name);
                }
                // main.mp3 and every file whose name starts with background_music get the long
                // duration.
                if (name.equals("main.mp3") || name.startsWith("background_music")) {
                    looped.add(DataSource.toDataSource(name));
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        // Maps each opened descriptor back to its asset name, so the DataSource the player sees
        // equals the one built from the name above; an unknown offset yields null.
        DataSource.setFileDescriptorTransform((fd, offset) -> names.get(offset));
        // Durations are in milliseconds: 3,600,000 is one hour and 1000 is one second.
        ShadowMediaPlayer.setMediaInfoProvider(
                source -> new ShadowMediaPlayer.MediaInfo(looped.contains(source) ? 3_600_000 : 1000, 0));
    }

    public GameDriver start() {
        // Installed before setup so any sound prepared while the activity is created already gets
        // these durations.
        mediaDecoder();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // The game view is taken as the first child of the content frame; a different layout would
        // make this cast fail.
        view = (GameSurfaceView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        Point size = new Point();
        // getRealSize includes the system bars, so the bitmap covers the whole display.
        activity.getWindowManager().getDefaultDisplay().getRealSize(size);
        frame = Bitmap.createBitmap(size.x, size.y, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(frame);
        return this;
    }

    public int scene() {
        return activity.appSession.currentSceneId;
    }

    public void frame() {
        // Read before drawing so the sleep below also absorbs the time spent drawing and running
        // the system step.
        long start = System.currentTimeMillis();
        view.drawFrame(canvas);
        runSystem();
        long period = view.framePeriod();
        // Advances Robolectric's clock, not the wall clock, so delayed posts due within one period
        // run now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(period));
        // With a 16 ms period and 10 ms of work the wait is 6 ms; with 20 ms of work it is -4 and
        // there is no sleep, so the frame simply runs late.
        long wait = start + period - System.currentTimeMillis();
        if (wait > 0) {
            try {
                Thread.sleep(wait);
            } catch (InterruptedException e) {
                // Restores the interrupt flag so callers further up can still see it.
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * What Android does between frames: fires each alarm whose time has come, then runs each
     * service that was started (created once, then onStartCommand with the start's intent).
     */
    public void runSystem() {
        Context app = RuntimeEnvironment.getApplication();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            // RTC alarms compare with the wall clock; the others compare with elapsedRealtime,
            // which idleFor in frame advances.
            boolean wall = alarm.getType() == AlarmManager.RTC || alarm.getType() == AlarmManager.RTC_WAKEUP;
            if (alarm.getTriggerAtMs() <= (wall ? System.currentTimeMillis() : SystemClock.elapsedRealtime())) {
                alarms.fireAlarm(alarm);
            }
        }
        Intent intent;
        // Drains the queue completely, so a service started from inside another service's start
        // command is also run in this same call.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            String name = intent.getComponent().getClassName();
            ServiceController<? extends Service> service = services.get(name);
            if (service == null) {
                try {
                    // Built and created only on its first start; later starts reuse the
                    // controller, so onCreate runs once per driver.
                    service = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create();
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
                services.put(name, service);
            }
            // Each start passes its own intent with flags 0.
            service.withIntent(intent).startCommand(0, ++startId);
        }
    }

    public void runFor(long ms) {
        long end = System.currentTimeMillis() + ms;
        // A do-while, so at least one frame runs even when ms is 0 or negative.
        do {
            frame();
        } while (System.currentTimeMillis() < end);
    }

    /** Runs frames until the condition holds or maxMs pass; returns whether it holds. */
    public boolean runUntil(BooleanSupplier condition, long maxMs) {
        long end = System.currentTimeMillis() + maxMs;
        // The condition is checked before each frame, so a condition that already holds returns
        // true without drawing a frame.
        while (!condition.getAsBoolean()) {
            // Strict comparison, so a condition first met on the check at the deadline still
            // counts as true.
            if (System.currentTimeMillis() > end) {
                return false;
            }
            frame();
        }
        return true;
    }

    public boolean runUntilScene(int id, long maxMs) {
        return runUntil(() -> scene() == id, maxMs);
    }

    public void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        if (action == MotionEvent.ACTION_DOWN) {
            downTime = now;
        }
        // The 0 is the meta state, meaning no modifier keys.
        MotionEvent event = MotionEvent.obtain(downTime, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        // Recycled once dispatch returns, so the view must not keep the event.
        event.recycle();
    }

    public void tap(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        // A frame between down and up lets the game see the press on its own before the release.
        frame();
        touch(MotionEvent.ACTION_UP, x, y);
        frame();
    }

    /** A down, moves and an up over a few frames. */
    public void swipe(float x1, float y1, float x2, float y2) {
        touch(MotionEvent.ACTION_DOWN, x1, y1);
        frame();
        for (int i = 1; i <= 4; i++) {
            // Swiping from (0,0) to (100,40) moves through (25,10), (50,20), (75,30) and (100,40);
            // the last move is the end point itself.
            touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 4, y1 + (y2 - y1) * i / 4);
            frame();
        }
        touch(MotionEvent.ACTION_UP, x2, y2);
        frame();
    }

    public void back() {
        // Calls the activity's handler directly rather than dispatching a key event.
        activity.onBackPressed();
        frame();
    }

    /** The user locks the device: the activity goes to the background and the screen goes off. */
    public void pause() {
        // Pause then stop, the order the lifecycle requires.
        controller.pause().stop();
        activity.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // Runs the broadcast receivers and any work the lifecycle posted before control returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The user unlocks the device and the activity comes back. */
    public void resume() {
        activity.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        // restart leads the stopped activity through onRestart and onStart, and resume finishes
        // bringing it back.
        controller.restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Destroys the activity and creates a new one; the app's files stay. */
    public void restart() {
        // The old activity is fully destroyed before start replaces every field; services and
        // startId stay.
        controller.pause().stop().destroy();
        start();
    }

    public File shot(String name) throws IOException {
        // Relative to the working directory, so the file lands under target/play of wherever the
        // tests run.
        File file = new File("target/play/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            frame.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
