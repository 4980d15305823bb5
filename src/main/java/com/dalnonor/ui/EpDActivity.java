/*
 * Arms a shake-triggered seizure alert. Activate registers this screen with ShakeDetector and
 * posts a notification. A shake starts DetectorService and shows Cancel; 30 seconds later the
 * service stops, and sendSMS waits 15 more seconds before texting both emergency contacts unless
 * Cancel was pressed. The app settings hold the shared state: epID 2 shows the Cancel row, epID 1
 * with isActive shows Deactivate, and anything else shows Activate. isActive gates shakes and the
 * delayed runnables, and isCancel decides whether the SMS goes out.
 */
package com.dalnonor.ui;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.support.v4.view.MenuItemCompat;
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
import com.dalnonor.service.DetectorService;
import com.dalnonor.util.DatabaseHelper;
import com.dalnonor.util.ShakeDetector;

public class EpDActivity extends BaseActivity implements ShakeDetector.OnShakeListener, View.OnClickListener {

	private ActionBar actionBar;
	private static final String TAG = "EpDActivity";
	private SQLiteDatabase db;
	private UserDetailsDAO userDAO;
	private UserData user;
	private EpEmergencyNoDAO contactDAO;
	/**
	 * Holds both numbers texted in sendSMS; stays null if the DAO lookup in onCreate throws.
	 */
	private EpEmergencyNoData contact;
	private NotificationManager notificationManager;
	private static final int SEND_MESSAGE_DURATION = 15000; // send sms after 15
															// sec
	private static final int ELAPSE_DURATION = 30000;
	/**
	 * Assigned only when Activate is pressed, so notification() reuses whatever that branch last
	 * set; tapping the notification reopens this screen.
	 */
	private PendingIntent pendingIntent;
	private ImageView imgbtnActivate, imgbtnDeactivate, imgbtnCancel;
	private LinearLayout activate, deactivate, cancel;
	private NotificationCompat.Builder notificationBuilder;
	NotificationChannel mChannel;

	// reports whether the SMS was sent
	private BroadcastReceiver smsSendBroadcastReceiver;

	// check the confirmation is delivered or not
	private BroadcastReceiver deliveryBroadcastReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// One writable connection shared by both DAOs; onDestroy closes it.
		db = new DatabaseHelper(this).getWritableDatabase();
		userDAO = new UserDetailsDAO(EpDActivity.this, db);
		contactDAO = new EpEmergencyNoDAO(EpDActivity.this, db);

		// get user data and all details
		try {

			// If a lookup throws, any field not yet assigned stays null; sendSMS then throws
			// inside its try block and shows the sms_failed toast instead of sending.
			user = userDAO.findByUserId(getApp().getSettings().getPatientId());
			contact = contactDAO.findByUserId(getApp().getSettings()
					.getPatientId());

		} catch (DAOException e) {
			e.printStackTrace();
		}

		actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);
		actionBar.setTitle(getString(R.string.title_epdetector));
		setContentView(R.layout.fragment_ep_detector_layout);
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		// Created once and reused for every registration in sendSMS, so onDestroy unregisters the
		// same instances.
		smsSendBroadcastReceiver = new SMSSentReceiver();
			deliveryBroadcastReceiver = new DeliveryReceiver();

		// Runs after setContentView because it looks up views in that layout.
		initialiseViews();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuItem homeItem = menu.add("Home").setIcon(R.mipmap.ic_launcher);
		MenuItemCompat.setShowAsAction(homeItem, MenuItem.SHOW_AS_ACTION_ALWAYS);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Respond to the action bar's Up/Home button
		this.finish();
		return true;
	}

	// initialize all the elements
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

		// The first two branches give the same result, so epID 2 shows Cancel whether or not
		// isActive is set; epID 1 needs isActive to show Deactivate, and every other case,
		// including -1, shows Activate.
		if (getApp().getSettings().isActive() == true
				&& getApp().getSettings().getEpID() == 2
				&& getApp().getSettings().getEpID() != -1) {

			cancel.setVisibility(View.VISIBLE);
			deactivate.setVisibility(View.GONE);
			activate.setVisibility(View.GONE);

		} else if (getApp().getSettings().getEpID() == 2) {

			cancel.setVisibility(View.VISIBLE);
			deactivate.setVisibility(View.GONE);
			activate.setVisibility(View.GONE);

			Log.d(TAG, "SET VISIBILITY FOR CANCEL BUTTON");

		} else if (getApp().getSettings().getEpID() == 1
				&& getApp().getSettings().isActive()) {
			deactivate.setVisibility(View.VISIBLE);
			activate.setVisibility(View.GONE);
			cancel.setVisibility(View.GONE);
			Log.d(TAG, "SET VISIBILITY FOR DEACTIVATE BUTTON");
		} else {

			activate.setVisibility(View.VISIBLE);
			deactivate.setVisibility(View.GONE);
			cancel.setVisibility(View.GONE);
			Log.d(TAG, "SET VISIBILITY FOR ACTIVATE BUTTON");
		}
		// onDestroy stopped the detector, so a screen opened while active starts it again.
		if (getApp().getSettings().isActive() && ShakeDetector.create(this, this))
			ShakeDetector.updateConfiguration(1.0f, 30);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		// on activate button
		case R.id.imgbtnActivate:

			System.out.println("onClick of activate Button"
					+ getApp().getSettings().getEpID());

			Log.d(TAG, "onclick of button activate");
			// epID 1 marks the armed state and is also the notification id posted below.
			getApp().getSettings().setEpID(1);
			getApp().getSettings().setActive(true);
			deactivate.setVisibility(View.VISIBLE);
			activate.setVisibility(View.GONE);
			cancel.setVisibility(View.GONE);

			// Settings and buttons are switched to armed before this check, so they stay armed
			// even when create returns false.
			if (ShakeDetector.create(this, this)) {
				ShakeDetector.updateConfiguration(1.0f, 30);
				getApp().getSettings().setDeactive(false);
			} else {
				// report an error - no accelerometer presence in the device
				Toast.makeText(getApplicationContext(),
						R.string.shake_detector_error, Toast.LENGTH_LONG)
						.show();
			}

			pendingIntent = PendingIntent.getActivity(EpDActivity.this, 0,
					new Intent(EpDActivity.this, EpDActivity.class), 0);

			// notification for after setting value true by activate button
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				mChannel = new NotificationChannel("my_channel",
						"epilepsy", NotificationManager.IMPORTANCE_HIGH);

				mChannel.enableLights(true);
				mChannel.enableVibration(true);
				mChannel.setVibrationPattern(new long[] { 100, 200, 300, 400,
						500, 400, 300, 200, 400 });

				Log.i("notication", "OO");
				notificationManager.createNotificationChannel(mChannel);
			}

			notificationBuilder = new NotificationCompat.Builder(EpDActivity.this, "my_channel")
					.setContentTitle(getString(R.string.epi_noti))
					.setVisibility(NotificationCompat.VISIBILITY_PUBLIC).setPriority(NotificationCompat.PRIORITY_HIGH)
					.setSmallIcon(R.mipmap.ic_launcher)
					.setContentIntent(pendingIntent).setChannelId("my_channel")
					.setContentText(getString(R.string.epi_detect));

			Notification n = notificationBuilder.build();
			n.flags |= Notification.FLAG_ONGOING_EVENT;

			Log.i("ckm", getApp().getSettings().getEpID() + "");
			Log.i("ckm_notify", n + "");
			// The id is the current epID, 1 here; Deactivate cancels by the current epID, so the
			// two match while epID is still 1.
			notificationManager
					.notify(getApp().getSettings().getEpID(), notificationBuilder.build());
			Log.i("NotificationManagerCall", "NotificationManagerCall");

			break;

		// on cancel button
		case R.id.imgbtnCancel:

			System.out.println("onClick of cancel Button ringtone stops."
					+ getApp().getSettings().getEpID());

			// Returning to epID 1 shows Deactivate, so the detector stays armed after the ringtone
			// stops.
			getApp().getSettings().setEpID(1);
			deactivate.setVisibility(View.VISIBLE);
			cancel.setVisibility(View.GONE);
			activate.setVisibility(View.GONE);

			// stop the ringtone
			this.stopService(new Intent(EpDActivity.this, DetectorService.class));
			// Clearing the flag makes the pending sendSMS runnable show sms_not_sent instead of
			// texting; the 30-second runnable from setAlarm still runs and calls sendSMS.
			getApp().getSettings().setCancel(false);

			break;

		// on deactivate button
		case R.id.imgbtnDeactivate:
			System.out.println("onClick of deactivate Button"
					+ getApp().getSettings().getEpID());

			// Uses the epID before it is reset to -1 below, so the notification posted under id 1
			// is removed.
			notificationManager.cancel(getApp().getSettings().getEpID());
			getApp().getSettings().setEpID(-1);
			// With isActive false, OnShake ignores shakes and any pending setAlarm runnable
			// returns early, leaving the Activate row visible.
			getApp().getSettings().setActive(false);
			ShakeDetector.start();
			ShakeDetector.stop();
			ShakeDetector.destroy();
			activate.setVisibility(View.VISIBLE);
			deactivate.setVisibility(View.GONE);
			cancel.setVisibility(View.GONE);

			break;

		}
	}

	// Start the service for show ringtone after alarm and sendSMS method
	@Override
	public void OnShake() {

		// Setting the cancel flag here is what later lets sendSMS send, unless the Cancel button
		// clears it first.
		if (getApp().getSettings().isActive() == true) {
			Log.i("ckm=>ShakeDetected", "DetectingShake");
			getApp().getSettings().setCancel(true);
			System.out.println("EPID" + getApp().getSettings().getEpID()
					+ "after deactivating detecting shake event");
			setAlarm();
		}

	}

	// notification for after setting alarm true
	public void notification() {

		// Builds the same channel and notification as the Activate branch but never passes them to
		// notificationManager.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			mChannel = new NotificationChannel("my_channel",
					"epilepsy", NotificationManager.IMPORTANCE_HIGH);

			mChannel.enableLights(true);
			mChannel.enableVibration(true);
			mChannel.setVibrationPattern(new long[] { 100, 200, 300, 400, 500,
					400, 300, 200, 400 });

			Log.i("notication", "OO");
			notificationManager.createNotificationChannel(mChannel);
		}

		notificationBuilder = new NotificationCompat.Builder(EpDActivity.this, "my_channel")
				.setContentTitle(getString(R.string.epi_noti)).setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
				.setPriority(NotificationCompat.PRIORITY_HIGH).setSmallIcon(R.mipmap.ic_launcher)
				.setContentIntent(pendingIntent).setChannelId("my_channel")
				.setContentText(getString(R.string.epi_detect));

		Notification n = notificationBuilder.build();
		n.flags |= Notification.FLAG_ONGOING_EVENT;
		Log.i("NotificationManagerCall", "NotificationManagerCall");
	}

	// start ringtone
	public void setAlarm() {
		final Intent detectorServiceIntent = new Intent(EpDActivity.this,
				DetectorService.class);
		startService(detectorServiceIntent);
		// epID 2 makes initialiseViews show Cancel if the screen is recreated while the ringtone
		// plays.
		getApp().getSettings().setEpID(2);
		cancel.setVisibility(View.VISIBLE);
		deactivate.setVisibility(View.GONE);
		activate.setVisibility(View.GONE);

		System.out
				.println("on set alarm method set the visibility for CANCEL BUTTON"
						+ getApp().getSettings().getEpID());

		// The Handler is created on the UI thread, so the runnable runs there and may change
		// views. For a shake at 0 s, the service stops and Deactivate returns at 30 s, and
		// sendSMS's own delay ends at 45 s.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				// After a Deactivate the screen stays as Deactivate left it.
				if (!getApp().getSettings().isActive()) return;

				System.out.println("on set alarm for run method"
						+ getApp().getSettings().getEpID());
				// Back to epID 1 and the armed row, ready for another shake.
				getApp().getSettings().setEpID(1);
				deactivate.setVisibility(View.VISIBLE);
				cancel.setVisibility(View.GONE);
				activate.setVisibility(View.GONE);
				stopService(detectorServiceIntent);
				Log.d(TAG, "Run method of Set Alarm Called");
				sendSMS();

			}

		}, ELAPSE_DURATION);
	}

	// send sms method
	public void sendSMS() {

		Log.d(TAG, "send sms");
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {

				// True only if a shake set it and Cancel was not pressed since.
				if (getApp().getSettings().isCancel()) {
					try {

						Log.d(TAG, "sms sent to the specific number");

						// Both messages share these two PendingIntents, so the receivers' toasts
						// cannot tell which contact a result belongs to.
						PendingIntent sentPI = PendingIntent.getBroadcast(
								getApplicationContext(), 0, new Intent(
										"SMS_SENT"), 0);
						PendingIntent deliverPI = PendingIntent.getBroadcast(
								getApplicationContext(), 0, new Intent(
										"SMS_DELIVERED"), 0);

						// Receiver invoked when sms is sent
						getApplicationContext().registerReceiver(smsSendBroadcastReceiver,
								new IntentFilter("SMS_SENT"));

						// Receiver callback from SMS is delivered
						getApplicationContext().registerReceiver(deliveryBroadcastReceiver,
								new IntentFilter("SMS_DELIVERED"));
						SmsManager smsManager = SmsManager.getDefault();
						// The text is the help string, then " -", then the user's first and last
						// name separated by a space; the same text goes to contact numbers 1 and
						// 2.
						smsManager.sendTextMessage(contact.getContactNo1(),
								null, getString(R.string.epi_help_msg) + " -"
										+ user.getFirstName() + " "
										+ user.getLastName(), sentPI,
								deliverPI);

						smsManager.sendTextMessage(contact.getContactNo2(),
								null, getString(R.string.epi_help_msg) + " -"
										+ user.getFirstName() + " "
										+ user.getLastName(), sentPI,
								deliverPI);

						// Shown once both sends are handed off; the real outcome arrives later
						// through SMSSentReceiver and DeliveryReceiver.
						Toast.makeText(getApplicationContext(),
								getString(R.string.sms_sent_msg),
								Toast.LENGTH_LONG).show();

					} catch (Exception e) {
						// Also reached when user or contact is null after a failed lookup.
						Toast.makeText(getApplicationContext(),
								getString(R.string.sms_failed),
								Toast.LENGTH_LONG).show();
						e.printStackTrace();
					}
				} else {
					Toast.makeText(getApplicationContext(),
							getString(R.string.sms_not_sent), Toast.LENGTH_LONG)
							.show();

				}
			}

		}, SEND_MESSAGE_DURATION);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Stops shake callbacks to a closed screen; initialiseViews creates the detector again
		// when the screen reopens while active.
		ShakeDetector.destroy();

		getSupportActionBar().setIcon(R.mipmap.ic_launcher);

		if (db != null && db.isOpen())
			db.close();

		// sendSMS registers these on the application context; it throws when no SMS was sent.
		try {
			getApplicationContext().unregisterReceiver(smsSendBroadcastReceiver);
			getApplicationContext().unregisterReceiver(deliveryBroadcastReceiver);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
	}

	// send message Delivered receiver
	private class DeliveryReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only OK and CANCELED produce a toast; other result codes show nothing.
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
	};

	// SMS Sent receiver
	private class SMSSentReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			closeProgressDialog();
			// Maps the send result to a toast; codes not listed here show nothing.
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
	};
}
