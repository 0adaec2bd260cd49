/*
 * Runs when the announcement scene hands off. It switches the current scene to the owner's
 * pendingValue. It may schedule AlarmServiceStarter after ten seconds on a new single-thread
 * scheduler. It then requests sign-in, and AuthCompleteListener handles the result.
 */
package app.game.hud.task;

import android.app.Activity;
import android.util.Log;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import app.ads.GameSetup;

public final class ToMainControlTask implements Runnable {
    public final AnnouncementScene owner;

    public ToMainControlTask(AnnouncementScene owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        AnnouncementScene owner = this.owner;
        GameSetup setup = (GameSetup) owner.app;
        // Makes the owner's target scene current before scheduling or signing in.
        setup.currentSceneId = owner.pendingValue;

        // Schedules only when startCode is 0, or is 1 while the game state is not yet initialized.
        // Any other value skips this step.
        if (owner.startCode.get() != -1L && (owner.startCode.get() == 0L ||
                (owner.startCode.get() == 1L && !GameSetup
                        .gameStateStore.initialized))) {

            // A fresh scheduler is created on each run and handed to AlarmServiceStarter.
            final ScheduledExecutorService scheduler =
                    Executors.newScheduledThreadPool(1);

            Runnable rebuildTask =
                    new AlarmServiceStarter(owner, scheduler);

            scheduler.schedule(rebuildTask, 10L, TimeUnit.SECONDS);
        }

        // Any exception while starting sign-in is logged. The scene switch above has already taken
        // effect.
        try {
            Activity activity = (Activity) owner.context;

            c.c.b.d.k.g.m0.c(activity);
            c.c.b.d.j.i client = c.c.b.d.e.a_2.E();

            ((c.c.b.d.k.g.x0) client).a.b()
                    .b(new AuthCompleteListener(owner, setup, activity, client));
        } catch (Exception e) {
            Log.w("ToMainControlTransition", e);
        }
    }
}
