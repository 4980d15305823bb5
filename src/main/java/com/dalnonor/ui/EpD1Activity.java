/*
 * Shows one of three button panels (activate, cancel, deactivate) for the detector service and
 * keeps that panel in step with the service and with broadcasts. Activate starts
 * EpDetectorService, deactivate stops it and clears the "flagRing" preference, and cancel sends a
 * "cancle_click" broadcast to this app's package. Which panel is visible is worked out again in
 * onCreate, onStart and onResume from "flagRing" and the service's static flags, and changes while
 * the screen is up when MESSAGES_RINGSTAR or RINGTONE_COMPLETE arrives. sendSMS sends a delayed
 * help text to two stored contacts, and two inner receivers report the send and delivery results
 * as toasts.
 */
package com.dalnonor.ui;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.media.Ringtone;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.telephony.SmsManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dalnonor.R;
import com.dalnonor.dao.DAOException;
import com.dalnonor.dao.EpEmergencyNoDAO;
import com.dalnonor.dao.UserDetailsDAO;
import com.dalnonor.model.EpEmergencyNoData;
import com.dalnonor.model.UserData;
import com.dalnonor.service.EpDetectorService;
import com.dalnonor.util.DatabaseHelper;
import com.dalnonor.util.SharedPreference;

public class EpD1Activity extends BaseActivity implements View.OnClickListener {
    /**
     * Exactly one of these three panels is meant to be VISIBLE at a time; every branch below sets
     * all three so that none is left over from an earlier state.
     */
    private LinearLayout cancel,activate, deactivate;
    /**
     * Opened in onCreate and shared by both DAOs; closed in onDestroy.
     */
    private SQLiteDatabase db;
    private EpEmergencyNoDAO contactDAO;
    private UserDetailsDAO userDAO;
    private EpEmergencyNoData contact;
    private UserData user;
    private ActionBar actionBar;
    private static final String TAG = "EpDActivity";
    private NotificationManager notificationManager;
    private NotificationCompat.Builder notificationBuilder;
    /**
     * Delay in milliseconds (15 s) between calling sendSMS and deciding whether to send the text.
     */
    private static final int SEND_MESSAGE_DURATION = 15000;
    private static final int ELAPSE_DURATION = 30000;
    private ImageView imgbtnActivate, imgbtnDeactivate, imgbtnCancel;
    /**
     * Action strings this screen listens for: the first switches to the cancel panel, the second
     * to the deactivate panel.
     */
    public    static final String MESSAGES_RINGSTAR = "messages_ring";
    public  static final String RINGTONE_COMPLETE = "reingtone_complete";
    Ringtone ringtone;
    private PendingIntent pendingIntent;

    /**
     * Sets up the detector screen
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The preference store must be set up before initialiseViews reads "flagRing" from it.
        SharedPreference.initialize(this);
        DatabaseHelper databaseHelper = new DatabaseHelper(this);
        db = databaseHelper.getWritableDatabase();
        userDAO = new UserDetailsDAO(this, db);
        contactDAO = new EpEmergencyNoDAO(this, db);

        // Both lookups use the patient id from the app settings; if either throws, user and
        // contact keep their earlier values, which are null on a fresh screen.
        try {
            user = userDAO.findByUserId(getApp().getSettings().getPatientId());
            contact = contactDAO.findByUserId(getApp().getSettings().getPatientId());
        } catch (DAOException e) {
            e.printStackTrace();
        }
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setTitle(getString(R.string.title_epdetector));
        // The layout has to be set before initialiseViews, because its findViewById calls look in
        // this layout.
        setContentView(R.layout.fragment_ep_detector_layout);
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // These receivers are only created here; they are registered on the application context
        // later, in sendSMS.
        smsSendBroadcastReceiver = new SMSSentReceiver();
        deliveryBroadcastReceiver = new DeliveryReceiver();
        initialiseViews();
    }

    /**
     * Returns true without adding items, so the options menu has no entries of its own.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * Any selected item, including the action bar's home-up button, closes the screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        finish();
        return true;
    }

    /**
     * Binds the panels and buttons, then picks the first panel from saved state. The service check
     * runs last, so it wins: with "flagRing" equal to "ring" and ative_run true, the deactivate
     * panel is shown rather than cancel. If neither condition holds, the panels keep their layout
     * defaults.
     */
    private void initialiseViews() {
        activate = (LinearLayout) findViewById(R.id.layoutActivate);
        deactivate = (LinearLayout) findViewById(R.id.layoutDeactivate);
        cancel = (LinearLayout) findViewById(R.id.layoutCancel);
        imgbtnActivate = (ImageView) findViewById(R.id.imgbtnActivate);
        imgbtnActivate.setOnClickListener(this);
        imgbtnDeactivate = (ImageView) findViewById(R.id.imgbtnDeactivate);
        imgbtnDeactivate.setOnClickListener(this);
        imgbtnCancel = (ImageView) findViewById(R.id.imgbtnCancel);
        imgbtnCancel.setOnClickListener(this);

        if(SharedPreference.get("flagRing")!=null && SharedPreference.get("flagRing").equals("ring")){
            cancel.setVisibility(View.VISIBLE);
            deactivate.setVisibility(View.GONE);
            activate.setVisibility(View.GONE);
            Log.i("ckm=>","Inside_Cancle");

        }else if(SharedPreference.get("flagRing")!=null && SharedPreference.get("flagRing").equals("ringtonestop")){
            cancel.setVisibility(View.GONE);
            deactivate.setVisibility(View.VISIBLE);
            activate.setVisibility(View.GONE);
            Log.i("ckm=>","Inside_Deactive");

        }

        if(EpDetectorService.ative_run){
            cancel.setVisibility(View.GONE);
            deactivate.setVisibility(View.VISIBLE);
            activate.setVisibility(View.GONE);

        }

    }

    /**
     * Scans every running service and compares class names; returns true on the first match and
     * false when none matches.
     */
    private boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                Log.i("isMyServiceRunning?", "true");
                return true;
            }
        }
        Log.i("isMyServiceRunning?", "false");
        return false;
    }



    /**
     * On Android O and later, ContextCompat.startForegroundService starts the service as a
     * foreground service, which the platform then expects to call startForeground soon. The
     * "inputExtra" string travels to the service in the intent.
     */
    public void startService() {
        Intent serviceIntent = new Intent(this, EpDetectorService.class);
        serviceIntent.putExtra("inputExtra", getString(R.string.epi_detect));
        ContextCompat.startForegroundService(this, serviceIntent);
    }

    /**
     * This no-argument overload stops EpDetectorService through Context.stopService(Intent); the
     * two are told apart by their parameter lists.
     */
    public void stopService() {
        Intent serviceIntent = new Intent(this, EpDetectorService.class);
        stopService(serviceIntent);
    }

    /**
     * Runs after onStart, so when UPDATECANCLE is true it overrides whatever panel onStart picked
     * and shows cancel.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if(EpDetectorService.UPDATECANCLE){
            cancel.setVisibility(View.VISIBLE);
            deactivate.setVisibility(View.GONE);
            activate.setVisibility(View.GONE);

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Saves "ringtonestop" under "flagActive", then starts the service: as a foreground
            // service on O and later, or with a plain startService call on older versions.
            case R.id.imgbtnActivate:
                deactivate.setVisibility(View.VISIBLE);
                cancel.setVisibility(View.GONE);
                activate.setVisibility(View.GONE);
                SharedPreference.save("flagActive","ringtonestop");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    startService();
                } else {
                    startService(new Intent(this, EpDetectorService.class));
                }

                break;
            // Switches to the deactivate panel and notifies other components through
            // sendMessagesBroadcastService; the service is left running.
            case R.id.imgbtnCancel:
                deactivate.setVisibility(View.VISIBLE);
                cancel.setVisibility(View.GONE);
                activate.setVisibility(View.GONE);
               sendMessagesBroadcastService();
                break;
            // Removing "flagRing" means the preference checks in initialiseViews and onStart match
            // nothing on the next visit, so only the service flags decide the panel.
            case R.id.imgbtnDeactivate:
                activate.setVisibility(View.VISIBLE);
                cancel.setVisibility(View.GONE);
                deactivate.setVisibility(View.GONE);
                SharedPreference.removeKey("flagRing");
                stopService();
                break;
            default:
                break;
        }
    }

    /**
     * Posts the work to a Handler on the calling thread's looper, so the check and the sending
     * happen SEND_MESSAGE_DURATION ms later, not at call time. If isCancel() is still true at that
     * moment, the same help text goes to both stored contacts; otherwise only a "not sent" toast
     * appears.
     */
    public void sendSMS() {
        Log.d(TAG, "send sms");
        Log.i("SMSSEND", "SENDSMS");
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.i("INSIDEHANDLER", "INSIDEHANDLER");
                Log.i("INSIDEHANDLER", "" + getApp().getSettings().isCancel());
                Log.i("INSIDEHANDLER", "" + contact.getContactNo1());
                if (getApp().getSettings().isCancel()) {
                    try {
                        Log.d(TAG, "sms sent to the specific number");
                        Log.i("SMSSEND1", "SENDSMS1");
                        // Both intents are limited to this package, and both numbers share these
                        // two PendingIntents (request code 0, no flags), so the results from the
                        // two messages are told apart only by the order they arrive in.
                        String SENT = "SMS_SENT";
                        String DELIVERED = "SMS_DELIVERED";
                        Intent sentIntent = new Intent(SENT);
                        sentIntent.setPackage(getPackageName());
                        Intent deliveredIntent = new Intent(DELIVERED);
                        deliveredIntent.setPackage(getPackageName());
                        PendingIntent sentPendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 0, sentIntent, 0);
                        PendingIntent deliveredPendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 0, deliveredIntent, 0);

                        // Registered on the application context, so the results are still received
                        // if the activity is gone by the time the radio reports back.
                        getApplicationContext().registerReceiver(smsSendBroadcastReceiver, new IntentFilter(SENT));
                        getApplicationContext().registerReceiver(deliveryBroadcastReceiver, new IntentFilter(DELIVERED));
                        SmsManager smsManager = SmsManager.getDefault();
                        // The text is the help string, then " -", then first and last name
                        // separated by a space, for example help text + " -Jo Ng".
                        smsManager.sendTextMessage(contact.getContactNo1(), null, getString(R.string.epi_help_msg) + " -" + user.getFirstName() + " " + user.getLastName(), sentPendingIntent,
                                deliveredPendingIntent);
                        smsManager.sendTextMessage(contact.getContactNo2(), null, getString(R.string.epi_help_msg) + " -" + user.getFirstName() + " " + user.getLastName(), sentPendingIntent,
                                deliveredPendingIntent);
                        // This toast shows as soon as both sends are queued, before
                        // SMSSentReceiver reports the real outcome.
                        Toast.makeText(getApplicationContext(), getString(R.string.sms_sent_msg),
                                Toast.LENGTH_LONG).show();
                        Log.i("SUBMITEDNO", contact.getContactNo1());
                        Log.i("SUBMITFNAME", user.getFirstName());
                        Log.i("SUBMITLNAME", user.getLastName());
                    } catch (Exception ex) {
                        Toast.makeText(getApplicationContext(),
                                getString(R.string.sms_failed), Toast.LENGTH_LONG).show();
                        ex.printStackTrace();
                    }
                } else {
                    Toast.makeText(getApplicationContext(),
                            getString(R.string.sms_not_sent), Toast.LENGTH_LONG).show();
                }
            }
        }, SEND_MESSAGE_DURATION);
    }

    /**
     * Reports delivery per message: RESULT_OK and RESULT_CANCELED each get a toast, and any other
     * result code is ignored.
     */
    private class DeliveryReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (getResultCode()) {
                case Activity.RESULT_OK:
                    Toast.makeText(getBaseContext(), R.string.sms_delivered_msg,
                            Toast.LENGTH_SHORT).show();
                    break;
                case Activity.RESULT_CANCELED:
                    Toast.makeText(getBaseContext(), R.string.sms_not_delivered_msg,
                            Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    }

    /**
     * Closes any progress dialog first, then maps the send result code to a toast; codes that are
     * not listed show nothing.
     */
    private class SMSSentReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            closeProgressDialog();
            switch (getResultCode()) {
                case Activity.RESULT_OK:
                    Toast.makeText(getBaseContext(), R.string.sms_sent_msg,
                            Toast.LENGTH_SHORT).show();
                    break;
                case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
                    Toast.makeText(getBaseContext(), R.string.generic_failure_msg,
                            Toast.LENGTH_SHORT).show();
                    break;
                case SmsManager.RESULT_ERROR_NO_SERVICE:
                    Toast.makeText(getBaseContext(), R.string.no_service_msg,
                            Toast.LENGTH_SHORT).show();
                    break;
                case SmsManager.RESULT_ERROR_NULL_PDU:
                    Toast.makeText(getBaseContext(), R.string.null_pdu_msg,
                            Toast.LENGTH_SHORT).show();
                    break;
                case SmsManager.RESULT_ERROR_RADIO_OFF:
                    Toast.makeText(getBaseContext(), R.string.radio_off_msg,
                            Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    }
    /**
     * Both are unregistered from the application context in onDestroy; unregistering a receiver
     * that was never registered throws IllegalArgumentException, which is why that code sits
     * inside a try block.
     */
    private BroadcastReceiver smsSendBroadcastReceiver,deliveryBroadcastReceiver;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getSupportActionBar().setIcon(R.mipmap.ic_launcher);
        // Closes the shared database only if it is still open.
        if (db != null && db.isOpen()) db.close();

        try {
            getApplicationContext().unregisterReceiver(smsSendBroadcastReceiver);
            getApplicationContext().unregisterReceiver(deliveryBroadcastReceiver);

        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // These two were registered on the activity context in onStart, so they are unregistered
        // from it here and not from the application context.
        unregisterReceiver(messagesRingReceiver);
        unregisterReceiver(ringcompleted);
    }

    NotificationChannel mChannel;

    /**
     * Registers both ring receivers and sets the panel again. Here the order is the reverse of
     * initialiseViews: the "flagRing" preference is checked last, so "ring" shows cancel even when
     * ative_run is true.
     */
    @Override
    protected void onStart() {
        super.onStart();
        IntentFilter	filter	=	new	IntentFilter();
        filter.addAction(MESSAGES_RINGSTAR);
        registerReceiver(messagesRingReceiver,	filter);
        registerReceiver(ringcompleted,	new IntentFilter(RINGTONE_COMPLETE));

        if(EpDetectorService.ative_run){
            cancel.setVisibility(View.GONE);
            deactivate.setVisibility(View.VISIBLE);
            activate.setVisibility(View.GONE);

        }

        if(SharedPreference.get("flagRing")!=null && SharedPreference.get("flagRing").equals("ring")){
            cancel.setVisibility(View.VISIBLE);
            deactivate.setVisibility(View.GONE);
            activate.setVisibility(View.GONE);
            Log.i("ckm=>","Inside_Cancle");

        }else if(SharedPreference.get("flagRing")!=null && SharedPreference.get("flagRing").equals("ringtonestop")){
            cancel.setVisibility(View.GONE);
            deactivate.setVisibility(View.VISIBLE);
            activate.setVisibility(View.GONE);
            Log.i("ckm=>","Inside_Deactive");

        }

    }

    /**
     * Registers messagesRingReceiver for MESSAGES_RINGSTAR again, with the same filter that
     * onStart uses.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        IntentFilter	filter	=	new	IntentFilter();
        filter.addAction(MESSAGES_RINGSTAR);
        registerReceiver(messagesRingReceiver,	filter);
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    /**
     * Registers messagesRingReceiver with the MESSAGES_RINGSTAR filter again, just as onStart and
     * onRestart do.
     */
    @Override
    protected void onPause() {
        super.onPause();
        Log.d("lifecycle", "onPause invoked");
        IntentFilter	filter	=	new	IntentFilter();
        filter.addAction(MESSAGES_RINGSTAR);
        registerReceiver(messagesRingReceiver,	filter);
    }
    /**
     * Any MESSAGES_RINGSTAR broadcast switches the screen to the cancel panel.
     */
    BroadcastReceiver messagesRingReceiver =	new	BroadcastReceiver()	{
        @Override
        public	void	onReceive(Context	context,	Intent	intent)	{
            updatecanclebutton();
        }
    };

    /**
     * A RINGTONE_COMPLETE broadcast switches the screen to the deactivate panel.
     */
    BroadcastReceiver ringcompleted =	new	BroadcastReceiver()	{
        @Override
        public	void	onReceive(Context	context,	Intent	intent)	{
            update();
        }
    };
    public void update(){
        deactivate.setVisibility(View.VISIBLE);
        cancel.setVisibility(View.GONE);
        activate.setVisibility(View.GONE);
        Toast.makeText(getApplicationContext(), "RING Completed", Toast.LENGTH_SHORT).show();
    }
    public void updatecanclebutton(){
        activate.setVisibility(View.GONE);
        deactivate.setVisibility(View.GONE);
        cancel.setVisibility(View.VISIBLE);
        Toast.makeText(getApplicationContext(), "Cancle Show", Toast.LENGTH_SHORT).show();
    }
    /**
     * Sends a "cancle_click" broadcast limited to this app's package, so only receivers in this
     * app get it.
     */
    public	void	sendMessagesBroadcastService(){
        Intent	intent	=	new	Intent("cancle_click");
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }

}
