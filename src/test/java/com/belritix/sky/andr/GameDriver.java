package com.belritix.sky.andr;

import static org.robolectric.Shadows.shadowOf;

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
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Drives the game under Robolectric as a device would: MainActivity through its lifecycle,
 * frames through the view's own per-frame method on a bitmap, touches and Back. Robolectric
 * gives a SurfaceView no surface, so the frames are drawn here, at the view's frame period in
 * real time (the game times itself with the wall clock), with the main looper's clock advanced
 * by the same period so posted work runs between frames.
 */
public class GameDriver {
    public ActivityController<MainActivity> controller;
    public MainActivity activity;
    public GameSurfaceView view;
    public Bitmap frame;
    public Canvas canvas;
    public long downTime;

    /**
     * Puts back what a new process starts with, since static fields outlive a test: the ads SDK not
     * yet set up, loads not failing, no ad tier.
     */
    public static void newProcess() {
        AdLoads.failLoadsWithCode = -1;
        AdManager.loadStage.set(0);
        q2 init = q2.c();
        synchronized (init.b) {
            init.d = false;
            init.e = false;
            init.a.clear();
        }
    }

    public GameDriver start() {
        // The host's media decoder: every sound asset plays as a one-second clip.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        view = (GameSurfaceView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        Point size = new Point();
        activity.getWindowManager().getDefaultDisplay().getRealSize(size);
        frame = Bitmap.createBitmap(size.x, size.y, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(frame);
        return this;
    }

    public int scene() {
        return activity.appSession.currentSceneId;
    }

    public void frame() {
        long start = System.currentTimeMillis();
        view.drawFrame(canvas);
        long period = view.framePeriod();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(period));
        long wait = start + period - System.currentTimeMillis();
        if (wait > 0) {
            try {
                Thread.sleep(wait);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    public void runFor(long ms) {
        long end = System.currentTimeMillis() + ms;
        do {
            frame();
        } while (System.currentTimeMillis() < end);
    }

    /** Runs frames until the condition holds or maxMs pass; returns whether it holds. */
    public boolean runUntil(BooleanSupplier condition, long maxMs) {
        long end = System.currentTimeMillis() + maxMs;
        while (!condition.getAsBoolean()) {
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
        MotionEvent event = MotionEvent.obtain(downTime, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    public void tap(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        frame();
        touch(MotionEvent.ACTION_UP, x, y);
        frame();
    }

    /** A down, moves and an up over a few frames. */
    public void swipe(float x1, float y1, float x2, float y2) {
        touch(MotionEvent.ACTION_DOWN, x1, y1);
        frame();
        for (int i = 1; i <= 4; i++) {
            touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 4, y1 + (y2 - y1) * i / 4);
            frame();
        }
        touch(MotionEvent.ACTION_UP, x2, y2);
        frame();
    }

    public void back() {
        activity.onBackPressed();
        frame();
    }

    public void pause() {
        controller.pause().stop();
    }

    public void resume() {
        controller.restart().resume();
    }

    /** Destroys the activity and creates a new one; the app's files stay. */
    public void restart() {
        controller.pause().stop().destroy();
        start();
    }

    public File shot(String name) throws IOException {
        File file = new File("target/play/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            frame.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
