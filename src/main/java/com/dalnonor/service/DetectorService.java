/*
 * Plays the warning sound on the ring stream while the service is started. Each start raises a
 * muted ring volume to its maximum, stops any sound from an earlier start and plays a fresh one.
 * Stopping the service ends the sound in onDestroy. Binding is not supported, since onBind returns
 * null.
 */
package com.dalnonor.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.IBinder;
import android.util.Log;

public class DetectorService extends Service  {
    private static  final String TAG="DetectorService";
    private Ringtone ringtone;

    @Override
    public IBinder onBind(Intent intent) {
        return  null;
    }

    @Override
	public void onCreate() {
        super.onCreate();

		Log.i("Service States : ", "DetectorService Created");
	}

	
	@Override
	public void onStart(Intent intent,  int startId) {
		 super.onStart(intent, startId);
		 Log.i("Service States : ", "Service Started ");
		
	}



    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i("Service in onStartCommand","onStartCommand");

        Uri ringtoneURI = Uri.parse("android.resource://com.dalnonor/raw/warning");
        RingtoneManager rm=new RingtoneManager(this);
        Log.d(TAG,"set ringtone manager");
        AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Volume 0 is raised to the ring stream maximum so the sound can be heard; a nonzero level
        // is left as it was.
        int currentVolume = audio.getStreamVolume(AudioManager.STREAM_RING);
        if (currentVolume == 0) {
            currentVolume = audio.getStreamMaxVolume(AudioManager.STREAM_RING);
        }
        audio.setStreamVolume(AudioManager.STREAM_RING, currentVolume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);


        // A second start replaces the sound, so the earlier one is stopped first.
        if (ringtone != null) ringtone.stop();
        ringtone= RingtoneManager.getRingtone(this,ringtoneURI);

        // getRingtone can return null, in which case nothing plays but the service stays started.
        if(ringtone !=null) {
            ringtone.setStreamType(AudioManager.STREAM_RING);
            ringtone.play();
            Log.d(TAG,"ringtone is playing");
        }
        // START_STICKY makes the system recreate the service after it is killed and call this
        // method again, possibly with a null intent. The intent is not read here, so that restart
        // plays the sound again.
        return START_STICKY;
    }

    @Override
	public void onDestroy() {
		
		Log.i("Service States : ", "On Destroy Service");
		
		// ringtone is null if no start ever obtained one, so it is checked before stopping.
		if (ringtone != null && ringtone.isPlaying()){

                Log.d(TAG,"Ringtone stopped in onDestroy of Service");
                ringtone.stop();

        }

	}




}
