/*
 * Runs a foreground service that listens for shakes and raises an alarm, then texts two emergency
 * contacts if nobody cancels it. onStartCommand posts the notification and arms ShakeDetector. A
 * shake calls setAlarm, which plays a ringtone and posts a delayed task. A CANCLE_CLICK broadcast
 * runs receiveCancle, which stops the ringtone and drops that task. The delayed task stops the
 * ringtone, sends the SMS and arms detection again. Alarm state is shared through canStartAlarm,
 * running, the handler, the static flags and the "flagRing" preference.
 */
package com.dalnonor.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.telephony.SmsManager;
import android.util.Log;
import android.widget.Toast;

import com.dalnonor.EpilepsyApplication;
import com.dalnonor.R;
import com.dalnonor.dao.DAOException;
import com.dalnonor.dao.EpEmergencyNoDAO;
import com.dalnonor.dao.UserDetailsDAO;
import com.dalnonor.model.EpEmergencyNoData;
import com.dalnonor.model.UserData;
import com.dalnonor.ui.EpD1Activity;
import com.dalnonor.util.DatabaseHelper;
import com.dalnonor.util.ShakeDetector;
import com.dalnonor.util.SharedPreference;

public class EpDetectorService extends Service implements ShakeDetector.OnShakeListener {
    public static final String CHANNEL_ID = "ForegroundServiceChannel";
    /**
     * True while no alarm is in progress; OnShake starts an alarm only while this holds.
     */
    boolean canStartAlarm = true;
    private Ringtone ringtone;
    boolean flagcomplete = true;
    boolean flagOndestroy = false;
    Handler handler;
    /**
     * True between setAlarm posting its delayed task and that task being removed, so cancel and
     * destroy touch the handler only once it has been created.
     */
    boolean running = false;

    private EpEmergencyNoData contact;
    private EpEmergencyNoDAO contactDAO;
    private UserData user;
    private UserDetailsDAO userDAO;
    private SQLiteDatabase db;


    /**
     * Delay in milliseconds (30 seconds) between the alarm starting and the SMS being sent.
     */
    private static final int ELAPSE_DURATION = 30000;
    public static final String CANCLE_CLICK = "cancle_click";

    /**
     * Static so other components can see it: true while an alarm is ringing and cancellable, false
     * once it ends, is cancelled or the service stops.
     */
    public static boolean UPDATECANCLE;
    /**
     * Static marker: set true once onStartCommand has run, false in onDestroy.
     */
    public static boolean ative_run;


    @Override
    public void onCreate() {
        super.onCreate();
        // SharedPreference must be initialized before ringtone() and the cancel paths write
        // "flagRing".
        SharedPreference.initialize(getApplicationContext());

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(CANCLE_CLICK);
        registerCancelReceiver(intentFilter);
        // One writable database is shared by both DAOs for the life of the service.
        db = new DatabaseHelper(this).getWritableDatabase();
        userDAO = new UserDetailsDAO(this, db);
        contactDAO = new EpEmergencyNoDAO(this, db);
        try {
            // User and contacts are loaded once here; if the lookup throws, they stay null and
            // sendsms later shows its failure toast.
            user = userDAO.findByUserId(getApp().getSettings().getPatientId());
            contact = contactDAO.findByUserId(getApp().getSettings().getPatientId());
        } catch (DAOException e) {
            e.printStackTrace();
        }

    }

    protected EpilepsyApplication getApp() {
        return (EpilepsyApplication) getApplication();
    }

    /**
     * From Android 13 a runtime receiver needs an export flag; not exported, so only broadcasts
     * from within the app reach it.
     */
    private void registerCancelReceiver(IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(messagesCancleReceive, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(messagesCancleReceive, filter);
        }
    }

    BroadcastReceiver messagesCancleReceive = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            receiveCancle();

            Log.i("Ckm=>messageReceive", "messagecancle");
        }
    };

    /**
     * Does the stop work only if a ringtone was created, but always arms shake detection again at
     * the end.
     */
    public void receiveCancle() {
        if(ringtone!=null) {
            SharedPreference.save("flagRing", "ringtonestop");
            Log.i("CKM=> OnDestroyRinging", "Cancle");
            ringtone.stop();
            ShakeDetector.stop();
            ShakeDetector.destroy();
            canStartAlarm = true;
            if (running) {
                // Dropping all callbacks removes the pending SMS task, so a cancel within the
                // delay sends nothing.
                handler.removeCallbacksAndMessages(null);
                running = false;

            }
            UPDATECANCLE = false;
        }
        shakecomplete();

    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so a bind call gets no interface.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(CANCLE_CLICK);
        registerCancelReceiver(intentFilter);
        return null;
    }

    @Override
    public void OnShake() {

        Log.i("ShakeDetected", "ONshake");

        // canStartAlarm is false from ringtone() until a cancel or the countdown ends. Shakes
        // during an alarm therefore start no second ringtone or delayed task.
        if (canStartAlarm) {
            setAlarm();

        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A sticky restart delivers a null intent
        String input = intent != null ? intent.getStringExtra("inputExtra") : null;


        createNotificationChannel();
        Intent notificationIntent = new Intent(this, EpD1Activity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(this,
                0, notificationIntent, 0);

        Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentTitle(getString(R.string.epi_noti))
                .setContentText(input)
                .setSmallIcon(R.drawable.ic_launcher_)
                .setContentIntent(pendingIntent)
                .build();
        // Foreground status with notification id 1 keeps the service running while it listens for
        // shakes.
        startForeground(1, notification);
        ative_run = true;
        Log.i("This is service", "service");
        shakecomplete();
        // START_STICKY asks the system to restart the service after it is killed, which is why the
        // null intent is handled above.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ative_run = false;
        Log.i("ckm=>OnDestroy", "Service Destroy");
        UPDATECANCLE = false;


        // The ringtone and preference are reset only if the alarm was still playing.
        if (ringtone != null && ringtone.isPlaying()) {
            Log.d("OnDestroyRinging", "Ringtone stopped in onDestroy of Service");
            ringtone.stop();
            SharedPreference.save("flagRing", "ringtonestop");

            ShakeDetector.stop();
            ShakeDetector.destroy();
        }

        // Detection is stopped on every destroy, not only when ringing, so no shake reaches this
        // listener afterwards.
        ShakeDetector.stop();
        ShakeDetector.destroy();
        unregisterReceiver(messagesCancleReceive);
        flagOndestroy = true;
        if (running) {
            handler.removeCallbacksAndMessages(null);
            running = false;
        }

    }

    /**
     * Sends the same help text, ending with the user's first and last name, to contact numbers one
     * and two in turn.
     */
    public void sendsms() {

        try {
            SmsManager smsManager = SmsManager.getDefault();
            smsManager.sendTextMessage(contact.getContactNo1(), null, getString(R.string.epi_help_msg) + " -" + user.getFirstName() + " " + user.getLastName(), null, null);
            smsManager.sendTextMessage(contact.getContactNo2(), null, getString(R.string.epi_help_msg) + " -" + user.getFirstName() + " " + user.getLastName(), null, null);
            Toast.makeText(getApplicationContext(), getString(R.string.sms_sent_msg), Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), getString(R.string.sms_failed), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    /**
     * Must run on a thread with a Looper, since the Handler is created here.
     */
    public void setAlarm() {
        ringtone();
        Log.i("CKM=>SET", "setAlaram");

        handler = new Handler();
        running = true;

        // After the delay, stop the alarm and text the emergency contacts
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The SMS is sent only if a ringtone object exists; otherwise the task still
                // clears UPDATECANCLE and arms detection again.
                if (ringtone != null) {
                    Log.i("Ringing", "Ringtone stopped in onDestroy of Service");
                    ringtone.stop();
                    Log.i("CKM=>RingtoneStop", "MEssageSend");
                    ringtcomplete();
                    SharedPreference.save("flagRing", "ringtonestop");
                    // Resets the guard so the next shake can start a new alarm.
                    canStartAlarm = true;
                    flagcomplete = false;
                    ShakeDetector.stop();
                    ShakeDetector.destroy();
                    UPDATECANCLE = false;
                    sendsms();

                }
                Log.i("CKM=>SETALARAM", "Ringtone");
                Log.i("ckm=>Stop", "PostDelayed");
                UPDATECANCLE = false;
                // The detector was destroyed above, so it is created again here to keep listening.
                shakecomplete();

            }
        }, ELAPSE_DURATION);

    }

    public void shakecomplete() {
        // Settings are applied only when create reports success.
        if (ShakeDetector.create(this, this)) {
            ShakeDetector.updateConfiguration(1.f, 30);
            Log.i("ShakeDetech", "Detected");
        } else {
            Log.i("ShakeDetech", "ErrorDetectingShake");

        }

    }


    public void ringtone() {

        // Clearing this first blocks further alarms from shakes that arrive during setup.
        canStartAlarm = false;
        UPDATECANCLE = true;
        SharedPreference.save("flagRing", "ring");


        // Tells listeners in the app that the alarm has started; ringtcomplete sends the matching
        // end event.
        sendMessagesBroadcast();



        // Plays the app's bundled raw "warning" sound, not a system ringtone.
        Uri sound = Uri.parse(("android.resource://com.dalnonor/raw/warning"));

        RingtoneManager manager = new RingtoneManager(this);
        AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        // A muted ring stream is raised to its maximum so the alarm can be heard; a nonzero level,
        // say 5, is written back unchanged.
        int volume = audioManager.getStreamVolume(AudioManager.STREAM_RING);
        if (volume == 0) {
            volume = audioManager.getStreamMaxVolume(AudioManager.STREAM_RING);
        }
        audioManager.setStreamVolume(AudioManager.STREAM_RING, volume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
        // getRingtone can return null, which is why play and every later stop check for it.
        ringtone = RingtoneManager.getRingtone(this, sound);
        if (ringtone != null) {
            ringtone.setStreamType(AudioManager.STREAM_RING);
            ringtone.play();
        }


    }

    public void sendMessagesBroadcast() {
        Intent intent = new Intent("messages_ring");
        sendBroadcast(intent);
    }

   /**
    * Broadcast sent by the delayed task when the alarm runs its full time without a cancel.
    */
   public void ringtcomplete() {
        Intent message = new Intent("reingtone_complete");
        sendBroadcast(message);
    }


    /**
     * Notification channels exist only from Android 8; creating the same channel id again is
     * harmless, so this runs on every start.
     */
    private void createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel serviceChannel = new NotificationChannel(
                    CHANNEL_ID,
                    "Foreground Service Channel",
                    NotificationManager.IMPORTANCE_DEFAULT

            );
            NotificationManager manager = getSystemService(NotificationManager.class);
            manager.createNotificationChannel(serviceChannel);
        }
    }
}
