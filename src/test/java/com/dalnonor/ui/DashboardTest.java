package com.dalnonor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.dalnonor.R;
import com.dalnonor.dao.PatientHistoryDAO;
import com.dalnonor.fragment.DashboardFragment;
import com.dalnonor.fragment.EpilepsyDetailsFragment;
import com.dalnonor.model.PatientHistoryData;
import com.dalnonor.setting.SettingsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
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
		return Start.logIn(7L, "ravi", newUser);
	}

	@Test
	public void theHistoryFormIsSavedThenTheDashboardOpens() throws Exception {
		MainActivity a = logIn(true);
		assertTrue(Start.shown(a) instanceof EpilepsyDetailsFragment);
		Start.click(a, R.id.btnSubmit);
		assertEquals(a.getString(R.string.error_attack_type), ShadowToast.getTextOfLatestToast());

		Start.click(a, R.id.selectAttack);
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
		assertEquals("Weekly", history.getFrequencyHistory());
		assertEquals("", history.getPastHistory());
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
		for (Object[] tile : tiles) {
			Start.click(a, (Integer) tile[0]);
			assertEquals(((Class<?>) tile[1]).getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		}

		TextView badge = a.findViewById(R.id.txtRedround);
		assertEquals(View.GONE, badge.getVisibility());
		Start.settings().setMessagesCount(3);
		a.sendBroadcast(new Intent(DashboardFragment.MESSAGES_BROADCAST));
		Start.idle();
		assertEquals(View.VISIBLE, badge.getVisibility());
		assertEquals("3", badge.getText().toString());

		Start.shown(a).getView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog exit = (AlertDialog) Start.latestDialog();
		assertEquals(a.getString(R.string.exit_app_dialog_desc), shadowOf(exit).getMessage().toString());
		exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Start.idle();
		assertTrue(a.isFinishing());
	}
}
