/*
 * Turns a received broadcast into a shake-triggered emergency alert. onReceive loads the patient's
 * user record and emergency contact into fields and registers this receiver with ShakeDetector.
 * Each later shake calls setAlarm, which plays a warning sound on the alarm stream. If that sound
 * is still playing 10 seconds later, it is stopped and sendSMS waits another 15 seconds before
 * texting both emergency numbers. The delayed runnables read the context, ringtone, user and
 * contact fields, so onReceive must have run first, and a newer shake replaces the ringtone they
 * check.
 */
package com.dalnonor.receiver;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.telephony.SmsManager;
import android.widget.Toast;

import com.dalnonor.EpilepsyApplication;
import com.dalnonor.dao.DAOException;
import com.dalnonor.dao.EpEmergencyNoDAO;
import com.dalnonor.dao.UserDetailsDAO;
import com.dalnonor.model.EpEmergencyNoData;
import com.dalnonor.model.UserData;
import com.dalnonor.util.DatabaseHelper;
import com.dalnonor.util.ShakeDetector;

public class OnBootReceiver extends BroadcastReceiver implements ShakeDetector.OnShakeListener {

    Context context;
    /**
     * Milliseconds the warning sound may play before it is stopped and the SMS step begins.
     */
    private static final int ELAPSE_DURATION = 10000;
    /**
     * Extra milliseconds sendSMS waits after that, so the message goes out about 25 seconds after
     * a shake.
     */
    private static final int SEND_MESSAGE_DURATION = 15000;

    private Ringtone ringtone;
    private SQLiteDatabase db;
    private UserDetailsDAO userDAO;
    private EpEmergencyNoDAO contactDAO;
    private EpEmergencyNoData contact;
    private UserData user;

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context=context;
        // A DAOException is only printed, which leaves user and contact as they were (null on the
        // first broadcast). sendSMS then throws inside its try and shows the failure toast instead
        // of sending.
        try {
            this.db = (new DatabaseHelper(this.context)).getWritableDatabase();
            this.userDAO=new UserDetailsDAO(this.context, this.db);
            this.contactDAO=new EpEmergencyNoDAO(this.context, this.db);
            user=this.userDAO.findByUserId(getApp().getSettings().getPatientId());
            contact=this.contactDAO.findByUserId(getApp().getSettings().getPatientId());
        } catch (DAOException e) {
            e.printStackTrace();
        }
        // Registered even when loading failed, so shakes still sound the alarm even with no data
        // to send.
        ShakeDetector.create(this.context, this);
    }

    @Override
    public void OnShake() {
        // start the warning alarm
        setAlarm();
    }

    private void setAlarm(){
        Uri ringtoneURI = android.net.Uri.parse("android.resource://com.dalnonor/raw/warning");
        RingtoneManager rm = new RingtoneManager(this.context);
        rm.setStopPreviousRingtone(true);

        AudioManager audio = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
        // A muted alarm stream would make the warning silent, so volume 0 is raised to the stream
        // maximum (for example, 0 becomes 7 when the maximum is 7). Any nonzero volume is kept as
        // it is.
        int currentVolume = audio.getStreamVolume(AudioManager.STREAM_ALARM);
        if (currentVolume == 0) {
            currentVolume = audio.getStreamMaxVolume(AudioManager.STREAM_ALARM);
        }
        audio.setStreamVolume(AudioManager.STREAM_ALARM, currentVolume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
        this.ringtone = RingtoneManager.getRingtone(this.context, ringtoneURI);

        // getRingtone can return null, in which case nothing plays and no SMS is scheduled.
        if (this.ringtone != null) {
            this.ringtone.setStreamType(AudioManager.STREAM_ALARM);
            this.ringtone.play();

            // stop the ringtone in next 10 seconds
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    // if nobody stopped the alarm, stop it and send the SMS
                    if (ringtone.isPlaying()) {
                        ringtone.stop();
                        sendSMS();
                    }
                }
            }, ELAPSE_DURATION);

        }
    }

    protected void sendSMS() {
        new Handler().postDelayed(new Runnable() {
            public void run() {
                // Actions to do after 15 seconds if ringtone is stopped
                if (!ringtone.isPlaying()) {
                    try{
                        // Both sends share these two PendingIntents, built with request code 0,
                        // which broadcast SMS_SENT and SMS_DELIVERED with each result. The message
                        // body appends the user's first and last name.
                        PendingIntent sentPI = PendingIntent.getBroadcast(context, 0,
                                new Intent("SMS_SENT"), 0);
                        PendingIntent deliveredPI = PendingIntent.getBroadcast(context, 0, new Intent("SMS_DELIVERED"), 0);

                        SmsManager smsManager = SmsManager.getDefault();
                        smsManager.sendTextMessage(contact.getContactNo1(), null, "Please help..! I am having an Epileptic attack. -" + user.getFirstName() + " " + user.getLastName(), sentPI, deliveredPI);
                        smsManager.sendTextMessage(contact.getContactNo2(), null, "Please help..! I am having an Epileptic attack. -" + user.getFirstName() + " " + user.getLastName(), sentPI, deliveredPI);
                        // One toast covers both messages. Any exception from either send, or from
                        // a null user or contact, lands in the catch below.
                        Toast.makeText(context, "SMS Sent!", Toast.LENGTH_LONG).show();
                    }
                    catch (Exception e) {
                        Toast.makeText(context,"SMS failed, please try again later!", Toast.LENGTH_LONG).show();
                        e.printStackTrace();
                    }
                }
            }
        }, SEND_MESSAGE_DURATION);
    }

    /**
     * Casts the application context stored by onReceive, so it fails if called before onReceive
     * sets that field.
     */
    protected EpilepsyApplication getApp() {
        return (EpilepsyApplication) this.context.getApplicationContext();
    }
}
