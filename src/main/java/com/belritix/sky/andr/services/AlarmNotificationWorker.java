/*
 * WorkManager worker that, on each run, resets the achievement alarms using the context kept from
 * the constructor and then reports success.
 */
package com.belritix.sky.andr.services;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.achievements.Achievements;

public class AlarmNotificationWorker extends Worker {
    public final Context context;

    @NonNull
    @Override
    public Result doWork() {
        Log.d("AlarmNotificationWorker", "PreRun");
        Achievements.resetAlarms(context);
        Log.d("AlarmNotificationWorker", "PostRun");
        return Result.success();
    }

    public AlarmNotificationWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
        // Kept because doWork passes it to resetAlarms.
        this.context = context;
    }
}
