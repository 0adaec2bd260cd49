/*
 * Foreground service that keeps a receiver listening for unlock and screen-off broadcasts and
 * posts achievement notifications when asked. onCreate registers the receiver and puts the service
 * in the foreground, onStartCommand turns a "typeAchievement" extra into a custom reward
 * notification plus a group summary, and onDestroy unregisters the receiver registered in
 * onCreate. All its notifications share the group key "ALARM_GROUP_KEY".
 */
package com.belritix.sky.andr.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import app.achievements.Achievements;

import com.belritix.sky.R;
import com.belritix.sky.andr.MainActivity;

public class AlarmNotificationService extends Service {
    /**
     * Held so onDestroy can unregister the same instance; it stays null until onCreate runs.
     */
    public AlarmNotificationReceiver NUReceiver;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onCreate() {
        super.onCreate();

        //Register screen state receiver
        NUReceiver = new AlarmNotificationReceiver();
        final IntentFilter intentFilter = new IntentFilter();
        // Each unlock or screen-off reaches the receiver, which rolls its one-in-eighty chance to
        // reschedule the alarms.
        intentFilter.addAction("android.intent.action.USER_PRESENT");
        intentFilter.addAction("android.intent.action.SCREEN_OFF");
        registerReceiver(NUReceiver, intentFilter);

        //Service foreground
        Intent notificationIntent = new Intent(this, MainActivity.class);
        PendingIntent pendingIntent =
                PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_MUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "SkyJumperIntent");
        builder.setSmallIcon(R.drawable.service_icon)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .setContentText("Game's announcements")
                .setOngoing(true)
                .setGroup("ALARM_GROUP_KEY")
                .setOnlyAlertOnce(true)
                .setWhen(0);
        // On Android 8.0 and later a channel must exist before a notification is posted to it, and
        // creating one that already exists leaves it unchanged, so this can run each time the
        // service is created.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel channel = new NotificationChannel("SkyJumperIntent", "SkyJumperIntent", NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(channel);
        }
        Notification notification = builder.build();
        // Id 487 keeps this ongoing notification apart from the reward (101) and summary (-100)
        // notifications posted in onStartCommand.
        startForeground(487, notification);
    }

    /**
     * Only an extra equal to the diamond_ads_viewer string resource produces a notification; any
     * other value, including the empty default when the key is absent, is just logged.
     */
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY lets the system restart the service with a null intent, so both the intent
        // and its extras are checked.
        if(intent != null) {
            Bundle b = intent.getExtras();
            if (b != null) {
                String typeAchievement = b.getString("typeAchievement", "");
                Notification local = null;

                if(getString(R.string.diamond_ads_viewer).equals(typeAchievement)){
                    Intent notificationIntent = new Intent(this, MainActivity.class);
                    PendingIntent pendingIntent =
                            PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                    NotificationCompat.Builder builder = null;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        builder = new NotificationCompat.Builder(this, "14111");
                    } else {
                        builder = new NotificationCompat.Builder(this, null);
                    }

                    // The reward layout comes from Achievements; its icon, text and button label
                    // are filled in here before it becomes the expanded content.
                    RemoteViews collapsedView = Achievements.buildRewardView(this);
                    collapsedView.setImageViewResource(R.id.notifyIcon, R.drawable.point_icon);
                    collapsedView.setCharSequence(R.id.notifyText,  "setText", "New reward! Check your Achievements");
                    collapsedView.setTextViewText(R.id.notifyButton, "CHECK!");

                    final long when = System.currentTimeMillis();
                    builder.setSmallIcon(R.drawable.point_icon)
                            .setSmallIcon(R.drawable.service_icon)
                            .setCustomBigContentView(collapsedView)
                            .setWhen(when)
                            .setGroup("ALARM_GROUP_KEY")
                            .setContentIntent(pendingIntent)
                            .setPriority(NotificationCompat.PRIORITY_HIGH)
                            .setAutoCancel(true);

                    local = builder.build();
                } else {
                    Log.d("AlarmNotificationServ", "Unknown achievement type");
                }

                //Local
                if(local != null) {
                    NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    // Creates channel "14111", which both builders here use, before the first
                    // notify on Android 8.0 and later.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        NotificationManager notificationManagerChan = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                        NotificationChannel channel = new NotificationChannel("14111", "14111", NotificationManager.IMPORTANCE_HIGH);
                        notificationManagerChan.createNotificationChannel(channel);
                    }
                    // With the fixed id 101, each new reward replaces the previous one instead of
                    // stacking.
                    notificationManager.notify(101, local);

                    // setGroupSummary lets the system bundle the group's notifications under one
                    // entry; id -100 is likewise replaced on each call.
                    final NotificationCompat.Builder builderSummary = new NotificationCompat.Builder(this, "14111");
                    builderSummary.setSmallIcon(R.mipmap.ic_launcher)
                            .setContentTitle("Important information")
                            .setGroup("ALARM_GROUP_KEY")
                            .setGroupSummary(true);
                    notificationManager.notify(-100, builderSummary.build());
                }
            }
        }

        return START_STICKY;
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        // Removes the receiver registered in onCreate so it is not left attached after the service
        // is gone.
        unregisterReceiver(NUReceiver);
    }
}
