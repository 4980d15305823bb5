package com.dalnonor.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.provider.Settings.Secure;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.Spinner;

import com.dalnonor.EpilepsyApplication;
import com.dalnonor.R;
import com.dalnonor.dao.UserDetailsDAO;
import com.dalnonor.fragment.BaseFragment;
import com.dalnonor.model.UserData;
import com.dalnonor.setting.Settings;
import com.dalnonor.util.AppController;
import com.dalnonor.util.DatabaseHelper;
import com.dalnonor.util.SharedPreference;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Shared steps of the start-up screens' tests, run from MainActivity as the app runs them.
 */
final class Start {

	static EpilepsyApplication app() {
		return (EpilepsyApplication) RuntimeEnvironment.getApplication();
	}

	static Settings settings() {
		return app().getSettings();
	}

	/**
	 * SharedPreference and AppController keep their first context in static fields, which outlive
	 * a test's application here: they are pointed at this test's one. A device id lets the FCM
	 * token go out.
	 */
	static void reset() throws Exception {
		for (String name : new String[] {"context", "preferences", "editor"}) {
			set(SharedPreference.class, name, null);
		}
		set(AppController.class, "con", null);
		set(AppController.class, "queue", null);
		BaseFragment.progressDialog = null;
		SharedPreference.initialize(app());
		AppController.initialize(app());
		Secure.putString(app().getContentResolver(), Secure.ANDROID_ID, "a1b2c3d4");
	}

	private static void set(Class<?> c, String name, Object value) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, value);
	}

	static MainActivity launch() {
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
		return a;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static Fragment shown(MainActivity a) {
		return a.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
	}

	/**
	 * Waits for the server's replies, which come back through the main looper.
	 */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			idle();
		}
		assertTrue("timed out", done.getAsBoolean());
	}

	static void type(MainActivity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static void click(MainActivity a, int id) {
		a.findViewById(id).performClick();
		idle();
	}

	static Dialog latestDialog() {
		return ShadowDialog.getLatestDialog();
	}

	/**
	 * Fills the registration form; the date of birth through its picker (month from 0).
	 */
	static void register(MainActivity a, String first, String last, int gender, int year, int month, int day,
			String mobile, boolean member) {
		type(a, R.id.txtFirstName, first);
		type(a, R.id.txtLastName, last);
		((Spinner) a.findViewById(R.id.spnGender)).setSelection(gender);
		click(a, R.id.txtDOB);
		DatePickerDialog picker = (DatePickerDialog) latestDialog();
		picker.updateDate(year, month, day);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		type(a, R.id.txtMobileNo, mobile);
		if (member)
			click(a, R.id.chkMember);
		click(a, R.id.btnSubmit);
	}

	static SQLiteDatabase db() {
		return new DatabaseHelper(app()).getWritableDatabase();
	}

	/**
	 * The state a later launch finds: a registered user with credentials on this device.
	 */
	static void registered(long patientId, String userName, String password, boolean newUser) throws Exception {
		UserData user = new UserData();
		user.setPatientId(patientId);
		user.setFirstName("Ravi");
		user.setLastName("Kumar");
		user.setUserName(userName);
		user.setPassword(password);
		SQLiteDatabase db = db();
		new UserDetailsDAO(app(), db).create(user);
		db.close();
		settings().setFirstLaunch(false);
		settings().setDBVersion(DatabaseHelper.VERSION);
		settings().setPatientId(patientId);
		settings().setNewUser(newUser);
	}

	private Start() {
	}
}
