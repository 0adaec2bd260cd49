/*
 * Runnable that shuts down the given scheduled executor and then starts AlarmNotificationService
 * from the host's context. The start call depends on the API level, and any exception is logged
 * rather than thrown.
 */
package app.game.hud.task;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.belritix.sky.andr.services.AlarmNotificationService;

import java.util.concurrent.ScheduledExecutorService;

import app.game.room.LoadingRoom;

public final class AlarmServiceStarter implements Runnable {
    public final AnnouncementScene host;
    public final ScheduledExecutorService executor;

    public AlarmServiceStarter(AnnouncementScene host, ScheduledExecutorService executor) {
        this.host = host;
        this.executor = executor;
    }

    @Override
    public final void run() {
        LoadingRoom host = this.host;
        ScheduledExecutorService executor = this.executor;
        // shutdownNow tries to stop running tasks and drops queued ones, and it runs before the
        // try block. The executor is therefore stopped even when starting the service fails.
        executor.shutdownNow();
        try {
            Intent intent = new Intent(host.context, AlarmNotificationService.class);
            Context context = host.context;
            // From API 26 the service has to be started as a foreground service
            if (Build.VERSION.SDK_INT >= 26) {
                b.f.c.a_2.d_2.a(context, intent);
            } else {
                context.startService(intent);
            }
        } catch (Exception e) {
            // Failures are only logged under the MainActivity tag, so run returns normally with
            // the service possibly not started.
            Log.w("MainActivity", e);
        }

    }
}
