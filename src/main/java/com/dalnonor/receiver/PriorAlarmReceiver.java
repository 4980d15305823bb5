/*
 * Holds a partial wake lock only while it copies the extras and calls startService, and releases
 * it before the service does any work. A missing extra is forwarded as null, and AlarmService
 * parses the id as an integer, so the id must be a numeric string.
 */
package com.dalnonor.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import com.dalnonor.service.AlarmService;

/**
 * Forwards the id, subject and description extras to AlarmService, as the id, Title and Text it
 * reads.
 */
public class PriorAlarmReceiver extends BroadcastReceiver {
    private static final String TAG = "PriorAlarmReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        PowerManager pm = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TAG);
        wl.acquire();

        Intent serviceIntent = new Intent(context, AlarmService.class);

        serviceIntent.putExtra("id", intent.getStringExtra("id"));
        serviceIntent.putExtra("Title", intent.getStringExtra("subject"));
        serviceIntent.putExtra("Text", intent.getStringExtra("description"));

        context.startService(serviceIntent);

        wl.release();
    }
}
