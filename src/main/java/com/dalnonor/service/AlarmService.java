/*
 * Posts one high-priority reminder notification for each intent it handles. The Title and Text
 * extras become its text, and the openactivity extra picks whether a tap opens AssementActivity or
 * ReminderActivity. The id extra, parsed as an integer, is both the PendingIntent request code and
 * the notification id, so a repeated id replaces the earlier notification and its tap target. On
 * Android O and later the notification uses the my_channel channel, created just before notify.
 */
package com.dalnonor.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.dalnonor.R;
import com.dalnonor.ui.AssementActivity;
import com.dalnonor.ui.ReminderActivity;

public class AlarmService extends IntentService {
    private int NOTIFICATION_ID = 1;
    NotificationChannel channel;

    public AlarmService() {
        super("AlarmService");
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        // Vibration timings in milliseconds, alternating wait and vibrate and starting with a
        // wait. They are applied only through the O-and-later channel.
        long[] pattern = new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400};
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // Create the channel object with the unique ID "my_channel"
            channel = new NotificationChannel("my_channel", "epilepsy",
                    NotificationManager.IMPORTANCE_HIGH);
            channel.enableLights(true);
            channel.enableVibration(true);
            channel.setVibrationPattern(pattern);
            Log.i("notication", "OO");
        }
        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(this,"my_channel")
                        .setContentTitle(intent.getStringExtra("Title")!=null?intent.getStringExtra("Title"):"")
                        .setDefaults(Notification.DEFAULT_SOUND)
                        .setSmallIcon(android.R.drawable.btn_plus)
                        .setVisibility(Notification.VISIBILITY_PUBLIC)
                        .setAutoCancel(true)
                        .setPriority(Notification.PRIORITY_HIGH)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setChannelId("my_channel")
                        .setContentText(intent.getStringExtra("Text"));

            // Putting the literal on the left keeps a missing openactivity extra from throwing;
            // such an intent falls to the reminder branch.
            if("Assesment".equals(intent.getStringExtra("openactivity"))) {
                Intent newIntent = new Intent(this, AssementActivity.class);
                newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                newIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                Log.i("ALERAMSERVICE=>Asses", "" + Integer.parseInt(intent.getStringExtra("id")));
                // parseInt throws NumberFormatException if id is missing or not numeric, so
                // senders have to supply a numeric id string.
                PendingIntent pNewIntent = PendingIntent.getActivity(this, Integer.parseInt(intent.getStringExtra("id")),
                        newIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                builder.setContentIntent(pNewIntent);
            }
            else {
                Intent newIntent = new Intent(this, ReminderActivity.class);
                newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                PendingIntent pNewIntent = PendingIntent.getActivity(this, Integer.parseInt(intent.getStringExtra("id")),
                        newIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                builder.setContentIntent(pNewIntent);
            }


        NotificationManager nm = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        long when = System.currentTimeMillis();
        Notification notification = builder.build();
        notification.when = when;
        // An ongoing notification cannot be swiped away, while setAutoCancel above still clears it
        // when tapped.
        notification.flags |= Notification.FLAG_ONGOING_EVENT;

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // On O and later the channel must exist before notify, or the notification is not
            // shown. channel is assigned only under the same version check.
            nm.createNotificationChannel(channel);
        }
        nm.notify(Integer.parseInt(intent.getStringExtra("id")), notification);

    }
}
