/*
 * Plays a warning sound on the alarm stream and, if it is still playing after ten seconds, stops
 * it and schedules the SMS step fifteen seconds later. setAlarm sets the ringtone field that
 * sendSMS reads, so setAlarm must run before sendSMS. Both delays are posted with a Handler bound
 * to the calling thread's looper.
 */
package com.dalnonor.util;

import android.app.PendingIntent;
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

import com.dalnonor.dao.EpEmergencyNoDAO;
import com.dalnonor.model.EpEmergencyNoData;

public class AppUtils {

	/**
	 * Delay in milliseconds before the SMS step runs, 15000 ms being 15 s after sendSMS is called.
	 */
	private static final int SEND_MESSAGE_DURATION = 15000;
	private static final int ELAPSE_DURATION = 10000;
	/**
	 * Set by setAlarm and read by both delayed runnables.
	 */
	private Ringtone ringtone;
	private EpEmergencyNoDAO contactDAO;
	private SQLiteDatabase db;
	private EpEmergencyNoData contactData;
	Context context;

	public void sendSMS() {
		new Handler().postDelayed(new Runnable() {

			public void run() {
				// The SMS step only proceeds when the sound is not playing at that moment; if it
				// is playing again, nothing happens.
				if (!ringtone.isPlaying()) {
					try {
						@SuppressWarnings("unused")
						String SENT = "SMS_SENT";
						@SuppressWarnings("unused")
						String DELIVERED = "SMS_DELIVERED";
						PendingIntent sentPI = PendingIntent
								.getBroadcast(context, 0, new Intent(SENT),
										0);
						@SuppressWarnings("unused")
						PendingIntent deliveredPI = PendingIntent
								.getBroadcast(context, 0, new Intent(
										DELIVERED), 0);

						SmsManager sms = SmsManager.getDefault();

						Toast.makeText(context, "SMS Sent!",
								Toast.LENGTH_LONG).show();
					} catch (Exception e) {
						Toast.makeText(context,
								"SMS failed, please try again later!",
								Toast.LENGTH_LONG).show();
						e.printStackTrace();
					}
				}
			}
		}, SEND_MESSAGE_DURATION);
	}

	public void setAlarm() {
		Uri alarmUri = Uri
				.parse("android.resource://com.dalnonor/raw/warning");
		// This also makes the warning resource the device's default ringtone, a system setting
		// that outlives this call.
		RingtoneManager.setActualDefaultRingtoneUri(context,
				RingtoneManager.TYPE_RINGTONE, alarmUri);

		RingtoneManager rm = new RingtoneManager(context);
		rm.setStopPreviousRingtone(true);

		AudioManager mAudioManager = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);

		int currentVolume = mAudioManager
				.getStreamVolume(AudioManager.STREAM_ALARM);

		// A muted alarm stream is raised to its maximum volume
		mAudioManager.setStreamVolume(AudioManager.STREAM_ALARM,
				currentVolume == 0 ? mAudioManager
						.getStreamMaxVolume(AudioManager.STREAM_ALARM)
						: currentVolume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);

		ringtone = RingtoneManager.getRingtone(context, alarmUri);
		// getRingtone returns null when the URI cannot be resolved; then no sound plays and the
		// SMS step is never scheduled.
		if (ringtone != null) {
			ringtone.setStreamType(AudioManager.STREAM_ALARM);
			ringtone.play();
			new Handler().postDelayed(new Runnable() {

				public void run() {

					// Runs 10 s after play; a sound already stopped by then leads to no SMS step.
					if (ringtone.isPlaying()) {
						ringtone.stop();
						sendSMS();
					}
				}
			}, ELAPSE_DURATION);
		}

	}

}
