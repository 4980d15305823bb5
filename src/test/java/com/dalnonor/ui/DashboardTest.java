/*
 * Exercises what follows a login for patient 7. It covers the epilepsy history form a new user
 * meets, with its validation, saved row and skip path, and then the dashboard's tiles,
 * unread-message badge and exit prompt. It also checks the error toast each network request raises
 * when the server never answers. Every test starts from Start.reset, and the shared Start helpers
 * do the clicking, typing, idling and database access.
 */
package com.dalnonor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.dalnonor.R;
import com.dalnonor.dao.PatientHistoryDAO;
import com.dalnonor.fragment.DashboardFragment;
import com.dalnonor.fragment.EpilepsyDetailsFragment;
import com.dalnonor.model.PatientHistoryData;
import com.dalnonor.service.FCMFirebaseMessagingService;
import com.dalnonor.setting.SettingsActivity;
import com.dalnonor.util.ScaleModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The epilepsy history form a new user meets after login, and the dashboard.
 */
@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

	@Before
	public void setUp() throws Exception {
		Start.reset();
	}

	private static MainActivity logIn(boolean newUser) throws Exception {
		// true makes it a first login, which shows the history form; false goes straight to the
		// dashboard.
		return Start.logIn(7L, "ravi", newUser);
	}

	@Test
	public void theHistoryFormIsSavedThenTheDashboardOpens() throws Exception {
		MainActivity a = logIn(true);
		assertTrue(Start.shown(a) instanceof EpilepsyDetailsFragment);
		Start.click(a, R.id.btnSubmit);
		// Submitting with no attack type is refused with the error_attack_type toast.
		assertEquals(a.getString(R.string.error_attack_type), ShadowToast.getTextOfLatestToast());

		Start.click(a, R.id.selectAttack);
		// The first item of the attack-type list is GTC, and the button then shows it.
		shadowOf((AlertDialog) Start.latestDialog()).clickOnItem(0);
		assertEquals("GTC", ((Button) a.findViewById(R.id.selectAttack)).getText().toString());
		Start.type(a, R.id.txtDetailDuration, "2 minutes");
		((Spinner) a.findViewById(R.id.spnHistoryFre)).setSelection(2);
		Start.click(a, R.id.btnSubmit);
		assertEquals(a.getString(R.string.data_save_success_msg), ShadowToast.getTextOfLatestToast());
		assertTrue(Start.shown(a) instanceof DashboardFragment);

		SQLiteDatabase db = Start.db();
		PatientHistoryData history = new PatientHistoryDAO(a, db).findByUserId(7L);
		assertEquals("GTC", history.getTypeOfAttack());
		assertEquals("2 minutes", history.getDurationHistory());
		// Weekly is the spinner's position 2, chosen before the submit.
		assertEquals("Weekly", history.getFrequencyHistory());
		// A past history that was never filled in is stored as an empty string, not null.
		assertEquals("", history.getPastHistory());
		// created-on holds the date, the time and milliseconds, in the shape yyyy-MM-dd
		// HH:mm:ss.SSS.
		assertTrue(history.getCreatedOn().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\\.\\d{3}"));
		db.close();
	}

	@Test
	public void skippingTheHistoryFormSavesNothing() throws Exception {
		MainActivity a = logIn(true);
		Start.click(a, R.id.txtSkip);
		assertTrue(Start.shown(a) instanceof DashboardFragment);
		SQLiteDatabase db = Start.db();
		assertTrue(new PatientHistoryDAO(a, db).findAll().isEmpty());
		db.close();
	}

	@Test
	public void theDashboardOpensItsScreensShowsTheUnreadCountAndAsksBeforeExit() throws Exception {
		shadowOf(Start.app()).grantPermissions(Manifest.permission.SEND_SMS);
		MainActivity a = logIn(false);
		assertTrue(Start.shown(a) instanceof DashboardFragment);
		assertEquals(a.getString(R.string.title_dashboard_information), ((TextView) a.findViewById(R.id.txt_info)).getText());
		Object[][] tiles = {{R.id.btnHistory, PatientHistoryActivity.class}, {R.id.btnDiagnosis, PatientDiagnosisActivity.class},
				{R.id.btnReminder, ReminderActivity.class}, {R.id.btnInfo, EpInfolistActivity.class},
				{R.id.btnDetector, EpDetectorActivity.class}, {R.id.btnQuestion, QuestionSetActivity.class},
				{R.id.btnAssesment, AssementActivity.class}, {R.id.btnSetting, SettingsActivity.class},
				{R.id.rrnew, MessageActivity.class}};
		// Each tile is checked by the class of the activity it started. Taking the intent removes
		// it, so the tiles are checked one at a time.
		for (Object[] tile : tiles) {
			Start.click(a, (Integer) tile[0]);
			assertEquals(((Class<?>) tile[1]).getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		}

		TextView badge = a.findViewById(R.id.txtRedround);
		assertEquals(View.GONE, badge.getVisibility());
		// The count is kept in settings, and the badge is read again after MESSAGES_BROADCAST is
		// sent and the looper has run.
		Start.settings().setMessagesCount(3);
		a.sendBroadcast(new Intent(DashboardFragment.MESSAGES_BROADCAST));
		Start.idle();
		assertEquals(View.VISIBLE, badge.getVisibility());
		assertEquals("3", badge.getText().toString());

		// Back is sent through the fragment's view and raises the exit dialog; confirming it
		// finishes MainActivity.
		Start.shown(a).getView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog exit = (AlertDialog) Start.latestDialog();
		assertEquals(a.getString(R.string.exit_app_dialog_desc), shadowOf(exit).getMessage().toString());
		exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Start.idle();
		assertTrue(a.isFinishing());
	}

	@Test
	public void whenTheServerDoesNotAnswerEachRequestEndsInItsError() throws Exception {
		// Requests on this queue never get an answer. The queue is stopped in finally so its
		// dispatcher threads do not outlive the test.
		RequestQueue queue = Start.timingOut();
		try {
			// the dashboard registers the device token
			MainActivity a = Start.dashboard();
			Start.waitFor(() -> "Network error occurred try again".equals(ShadowToast.getTextOfLatestToast()));

			// the messages
			Start.click(a, R.id.rrnew);
			Robolectric.buildActivity(MessageActivity.class, shadowOf(a).getNextStartedActivity()).create();
			Start.waitFor(() -> "Response Error".equals(ShadowToast.getTextOfLatestToast()));
			// No dialog is left showing once the error has arrived.
			assertFalse(Start.latestDialog().isShowing());

			// the sync's uploads of the three scales
			ShadowToast.reset();
			// Toasts were reset just before, so only a toast from this stage can pass the check.
			// The instance is created first because insert is static.
			ScaleModel.getInstance(a);
			// One unsynced row for each of the scale types 1 to 3, so the sync tries three
			// uploads.
			for (int type = 1; type <= 3; type++) {
				ScaleModel.insert("1", "Asha Patil", "2025-03-01 10:00:00.000", "01-03-2025", type, "Female", "35", "1", "2",
						"3", "4", "1", "2", "3", "4", "1", "2", "3", "4", "1", "2", "3", "4", "1", "2", "3", "1", "2", "3", "40", "0");
			}
			Start.sync();
			assertTrue(ShadowToast.showedToast("Network error occurred try again"));

			// a new push token
			ShadowToast.reset();
			shadowOf(Start.app()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
			// READ_PHONE_STATE and a device id are supplied before the new token arrives.
			shadowOf((TelephonyManager) a.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
			Robolectric.buildService(FCMFirebaseMessagingService.class).create().get().onNewToken("token-1");
			Start.waitFor(() -> ShadowToast.showedToast("Network error occurred try again"));
		} finally {
			queue.stop();
		}
	}
}
