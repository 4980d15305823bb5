/*
 * Robolectric tests of the app's first screen, each starting MainActivity through the Start helper
 * after Start.reset has run. The two registration tests fill the form through Start.register and
 * wait for LoginFragment to replace RegistrationFragment. They then check the saved patient id and
 * new-user flag, the USER_ID preference and the user row written to the local database. Other
 * tests cover the empty first-name error, switching the screen to Hindi, and storing the FCM token
 * once READ_PHONE_STATE is granted.
 */
package com.dalnonor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.dalnonor.R;
import com.dalnonor.dao.UserDetailsDAO;
import com.dalnonor.fragment.LoginFragment;
import com.dalnonor.fragment.RegistrationFragment;
import com.dalnonor.model.UserData;
import com.dalnonor.util.SharedPreference;
import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * The first launch: registration against the clinic's server (stubs/server.py running).
 */
@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {

	/**
	 * Runs before every test, so each launch begins from the state Start.reset sets up rather than
	 * from the previous test's.
	 */
	@Before
	public void setUp() throws Exception {
		Start.reset();
	}

	/**
	 * Grants the permission on the application's shadow; tests that skip this, like the Hindi and
	 * FCM ones, launch without it.
	 */
	private void grantPhoneState() {
		shadowOf(Start.app()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
	}

	@Test
	public void registersANewPatientAndGoesOnToLogin() throws Exception {
		grantPhoneState();
		MainActivity a = Start.launch();
		assertTrue(Start.shown(a) instanceof RegistrationFragment);
		// Month 2 is zero-based and comes back as "05-03-1990", and gender 1 is read back as
		// "Male". The final flag is false here and true in linksAnExistingMember, where isNewUser
		// comes out false.
		Start.register(a, "Ravi", "Kumar", 1, 1990, 2, 5, "9876543210", false);
		// The switch to LoginFragment comes only after registration completes, so the test polls
		// for it instead of asserting at once.
		Start.waitFor(() -> Start.shown(a) instanceof LoginFragment);

		long id = Start.settings().getPatientId();
		assertTrue(id > 0);
		assertTrue(Start.settings().isNewUser());
		// The preference holds the same patient id as settings, stored as its decimal string.
		assertEquals(String.valueOf(id), SharedPreference.get("USER_ID"));
		assertEquals(a.getString(R.string.registration_success_msg), ShadowToast.getTextOfLatestToast());
		SQLiteDatabase db = Start.db();
		UserData user = new UserDetailsDAO(a, db).findByUserId(id);
		assertEquals("Ravi", user.getFirstName());
		assertEquals("05-03-1990", user.getDob());
		assertEquals("Male", user.getGender());
		assertTrue(user.getAge().endsWith("Years"));
		// The handle comes from Start.db() and is closed here after the DAO lookup.
		db.close();
	}

	@Test
	public void linksAnExistingMember() throws Exception {
		grantPhoneState();
		MainActivity a = Start.launch();
		// Asha Patil, patient 1 of stubs/clinic.json
		Start.register(a, "Asha", "Patil", 2, 1990, 2, 12, "9800000001", true);
		Start.waitFor(() -> Start.shown(a) instanceof LoginFragment);

		assertEquals(1L, (long) Start.settings().getPatientId());
		assertFalse(Start.settings().isNewUser());
		SQLiteDatabase db = Start.db();
		assertEquals("Asha", new UserDetailsDAO(a, db).findByUserId(1L).getFirstName());
		db.close();
	}

	@Test
	public void anEmptyFirstNameIsFlagged() {
		grantPhoneState();
		MainActivity a = Start.launch();
		// Submitting the untouched form must set an error on the first-name field and leave the
		// registration screen in place.
		Start.click(a, R.id.btnSubmit);
		assertEquals(a.getString(R.string.first_name_req_err_msg),
				((EditText) a.findViewById(R.id.txtFirstName)).getError().toString());
		assertTrue(Start.shown(a) instanceof RegistrationFragment);
	}

	@Test
	public void pickingHindiShowsTheScreenInHindi() throws Exception {
		// No phone-state grant here; the language spinner works without it.
		MainActivity a = Start.launch();
		((Spinner) a.findViewById(R.id.spnLang)).setSelection(2);
		// Idling lets the spinner's selection listener run before the saved language is read.
		Start.idle();
		assertEquals("hi", SharedPreference.get("lang"));
		// Spinner position 2 gives the code "hi" but the language id 1.
		assertEquals(1, Start.settings().getAppLangID());
		// The button's text is re-read after the switch, so it must come from the Hindi resources.
		assertEquals("जमा करें", ((Button) a.findViewById(R.id.btnSubmit)).getText().toString());
	}

	@Test
	public void registersTheFcmTokenOnceThePhoneStateIsAllowed() throws Exception {
		MainActivity a = Start.launch();
		// Launching without the grant makes the activity ask for READ_PHONE_STATE first.
		ShadowActivity.PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
		assertEquals(Manifest.permission.READ_PHONE_STATE, asked.requestedPermissions[0]);
		grantPhoneState();
		// The activity's result callback is called directly, with the grant already recorded on
		// the shadow.
		a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
				new int[] {PackageManager.PERMISSION_GRANTED});
		// The token reaches the preferences asynchronously, so the test waits for it before
		// comparing.
		Start.waitFor(() -> SharedPreference.get("device_token") != null);
		assertNotNull(FirebaseInstanceId.getInstance().getInstanceId().getResult().getToken());
		assertEquals(FirebaseInstanceId.getInstance().getInstanceId().getResult().getToken(),
				SharedPreference.get("device_token"));
	}
}
