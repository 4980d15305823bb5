/*
 * Runs a background sync when its alarm fires, and schedules or cancels that alarm. Under a
 * partial wake lock, onReceive checks for a network and an active user record. On success it
 * starts AutoSyncService; otherwise it posts a notification that opens SettingsActivity. setAlarm
 * and cancelAlarm build the same broadcast PendingIntent (this receiver, request code 0), so
 * cancel matches the alarm that setAlarm registered.
 */
package com.dalnonor.receiver;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.widget.Toast;

import com.dalnonor.R;
import com.dalnonor.dao.DAOException;
import com.dalnonor.dao.UserDetailsDAO;
import com.dalnonor.model.UserData;
import com.dalnonor.service.AutoSyncService;
import com.dalnonor.setting.SettingsActivity;
import com.dalnonor.util.DatabaseHelper;
import com.dalnonor.util.NetworkConnection;

import java.util.concurrent.TimeUnit;

public class SyncAlarmReceiver extends BroadcastReceiver {
    private static final String TAG = "SyncAlarmReceiver";
    /**
     * Fixed id, so a new failure notification replaces the previous one instead of stacking.
     */
    private static final int NOTIFICATION_ID = 401;

    @Override
    public void onReceive(Context context, Intent intent) {
        PowerManager pm = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TAG);
        wl.acquire();

        // The check, the service start and the notification all run synchronously, so the wake
        // lock covers them until the release below.
        if (isvalidationSuccess(context)) {
            Toast.makeText(context, R.string.pref_sync_started_msg, Toast.LENGTH_SHORT).show();
            Intent serviceIntent = new Intent(context, AutoSyncService.class);
            context.startService(serviceIntent);
        } else {
            sendSyncFailNotification(context);
        }

        wl.release();
    }

    public boolean isvalidationSuccess(Context context) {
        boolean isSuccess = true;
        Context ctx = context;
        SQLiteDatabase db = new DatabaseHelper(ctx).getWritableDatabase();
        UserDetailsDAO userDAo = new UserDetailsDAO(ctx, db);
        UserData udata;
        try {
            // Reads the row with primary key 1. A DAOException leaves udata null, which passes the
            // activation check below.
            udata = userDAo.findByPrimaryKey(1L);
        } catch (DAOException e) {
            e.printStackTrace();
            udata = null;
        }

        // Network is tested first, so at most one failure toast is shown. With a network present,
        // an authenticated value of exactly 1 fails with the deactivated message.
        if (!NetworkConnection.isNetworkAvailable(ctx)) {
            shortToast(ctx, ctx.getString(R.string.network_unavailable_error_msg));
            isSuccess = false;
        } else if (udata != null && udata.getAuthenticated() == 1) {
            shortToast(ctx, ctx.getString(R.string.err_msg_app_deactivated));
            isSuccess = false;
        }

        // The database is opened on every call and used only inside it, so it is closed before
        // returning.
        if (db != null && db.isOpen()) {
            db.close();
        }

        return isSuccess;
    }

    private void sendSyncFailNotification(Context context) {
        int icon = R.mipmap.ic_launcher;
        String appName = context.getString(R.string.app_name);
        String intimateUser = context.getString(R.string.sync_failed);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context)
                .setSmallIcon(icon)
                .setContentTitle(appName)
                .setContentText(intimateUser);
        Intent returnIntent = new Intent(context, SettingsActivity.class);
        returnIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // FLAG_UPDATE_CURRENT keeps a single PendingIntent for the settings screen and refreshes
        // it each time.
        PendingIntent pending = PendingIntent.getActivity(context, 0, returnIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        notificationBuilder.setContentIntent(pending);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        long when = System.currentTimeMillis();
        Notification notification = notificationBuilder.build();
        notification.when = when;
        // Auto-cancel removes the notification once the user taps it to open settings.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notificationManager.notify(NOTIFICATION_ID, notification);
    }

    public void setAlarm(Context context, long delayInDay) {
        AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        Intent i = new Intent(context, SyncAlarmReceiver.class);
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, i, 0);
        // A delay of 0 cancels any alarm already set instead of registering one.
        if (delayInDay == 0) {
            cancelAlarm(context);
        } else {
            // The first trigger and the repeat interval are both delayInDay days: 2 gives
            // 172,800,000 ms from now, then every 172,800,000 ms. RTC_WAKEUP wakes the device at
            // that wall-clock time.
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
                    System.currentTimeMillis() + toMilliseconds(delayInDay),
                    TimeUnit.MILLISECONDS.convert(delayInDay, TimeUnit.DAYS), pi);
        }
    }

    public void cancelAlarm(Context context) {
        Intent intent = new Intent(context, SyncAlarmReceiver.class);
        PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, 0);
        AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(sender);
    }

    protected void shortToast(Context ctx, String msg) {
        Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Days times 86,400,000. The double parameter accepts fractional days (0.5 gives 43,200,000),
     * and the cast drops any fraction of a millisecond.
     */
    public long toMilliseconds(double days) {
        return (long)(days * 24 * 60 * 60 * 1000);
    }
}
