/*
 * On any broadcast, may reset the achievement alarms and schedule a new one through the system
 * alarm service; a failure while scheduling is only logged.
 */
package com.belritix.sky.andr.services;

import android.app.AlarmManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import app.achievements.Achievements;

import java.util.Random;

public class AlarmNotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("AlarmReceiver", "AlarmReceiver.onReceive()");

        Random rand = new Random();
        // Values run from 0 to 79, so matching 55 gives a one-in-eighty chance on each broadcast.
        int prize = rand.nextInt(80);
        if(prize == 55) {
            Achievements.resetAlarms(context);

            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            try {
                Achievements.scheduleAlarm(context, am);
            } catch (Exception e) {
                Log.w("AlarmReceiver", e);
            }
        }
    }
}
