/*
 * The loop thread lives from surfaceCreated to surfaceDestroyed and shares the running flag with
 * the UI thread. Each pass locks the canvas and lets drawFrame update and paint the current scene,
 * timing itself into Engine.frameTime. It then posts the canvas and sleeps, so that a pass lasts
 * at least framePeriod. Touches arrive on the UI thread and go to whichever scene is current.
 */
package app.sky.game.platform;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import app.ads.GameSetup;
import app.game.core.engine.Engine;
import app.game.room.BaseRoom;
import app.graphics.Painter;

/**
 * Runs the game loop on its own thread while the surface lives: each frame updates and draws the
 * current scene of GameSetup, and touches go to that scene.
 */
public class GameSurfaceView extends SurfaceView implements SurfaceHolder.Callback, Runnable {
    /** Shortest frame period in ms, the lower bound of BaseRoom.frameRate. */
    public static final long FRAME_PERIOD = 30;

    public final GameSetup setup;
    public Thread gameThread;
    /**
     * volatile because the UI thread clears it in surfaceDestroyed while the loop thread reads it
     * on every pass.
     */
    public volatile boolean running;

    public GameSurfaceView(Activity activity, GameSetup setup) {
        super(activity);
        this.setup = setup;
        getHolder().addCallback(this);
        setFocusable(true);
    }

    /** Time in ms until the next frame may start. */
    public long framePeriod() {
        // A frame that took 12 ms gives 30, so the loop sleeps about 18 ms; one that took 45 ms
        // gives 45, so the next frame starts almost at once.
        return Math.max(FRAME_PERIOD, Engine.frameTime);
    }

    /**
     * One frame on the given canvas. The scene is read anew each frame, since loading rooms, ad
     * callbacks and Back change it from other threads. isReady is true while the activity is
     * paused, and then the scene is drawn but not updated.
     */
    public void drawFrame(Canvas canvas) {
        long start = SystemClock.uptimeMillis();
        BaseRoom scene = setup.getCurrentScene();
        if (!setup.isReady) {
            scene.update();
        }
        Painter painter = new Painter(canvas);
        canvas.drawColor(Color.BLACK);
        scene.drawBackground(painter);
        scene.draw(painter);
        // The overlay pass: dialogs, and the loading rooms' step to their next state.
        scene.onLeave(painter);
        // Only update and drawing are timed; locking and posting the canvas are not.
        Engine.frameTime = SystemClock.uptimeMillis() - start;
    }

    @Override
    public void run() {
        SurfaceHolder holder = getHolder();
        while (running) {
            long start = SystemClock.uptimeMillis();
            // lockCanvas can return null while the surface is not available; the frame is then
            // skipped, but the loop still waits out its period.
            Canvas canvas = holder.lockCanvas();
            if (canvas != null) {
                try {
                    drawFrame(canvas);
                } finally {
                    // Posting in finally releases the lock even if drawFrame throws.
                    holder.unlockCanvasAndPost(canvas);
                }
            }
            long wait = start + framePeriod() - SystemClock.uptimeMillis();
            if (wait > 0) {
                SystemClock.sleep(wait);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        setup.getCurrentScene().recordTouch(event);
        return true;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Set before the thread starts, so the thread's first check of the loop condition passes.
        running = true;
        gameThread = new Thread(this, "GameLoop");
        gameThread.start();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The surface is gone once this returns, so the loop must have stopped drawing on it.
        running = false;
        try {
            // Blocks the UI thread until the loop finishes its current frame; if the wait is
            // interrupted, it logs and returns anyway.
            gameThread.join();
        } catch (InterruptedException e) {
            Log.w("GameSurfaceView", e);
        }
    }
}
