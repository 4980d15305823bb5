package com.dalnonor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;

import com.dalnonor.R;
import com.dalnonor.dao.UserDetailsDAO;
import com.dalnonor.fragment.DashboardFragment;
import com.dalnonor.fragment.EpilepsyDetailsFragment;
import com.dalnonor.fragment.LoginFragment;
import com.dalnonor.fragment.LoginSecondFragment;
import com.dalnonor.model.UserData;
import com.dalnonor.service.AutoSyncService;

import java.util.UUID;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Setting the credentials after registration (stubs/server.py running), and the login of later
 * launches, checked against the local row.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	/** The server refuses a user name another patient holds. */
	private final String userName = "u" + UUID.randomUUID().toString().substring(0, 8);

	@Before
	public void setUp() throws Exception {
		Start.reset();
		shadowOf(Start.app()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
	}

	private void credentials(MainActivity a, String password, String retype) {
		Start.type(a, R.id.txtUsername, userName);
		Start.type(a, R.id.txtPassword, password);
		Start.type(a, R.id.txtRetypePass, retype);
		Start.click(a, R.id.btnLogin);
	}

	@Test
	public void aNewUserSetsCredentialsThenFillsTheHistoryForm() throws Exception {
		MainActivity a = Start.launch();
		Start.register(a, "Sita", "Rao", 2, 1985, 6, 20, "9876500001", false);
		Start.waitFor(() -> Start.shown(a) instanceof LoginFragment);

		credentials(a, "secret1", "secret2");
		assertEquals(a.getString(R.string.pwd_no_match_err_msg),
				((EditText) a.findViewById(R.id.txtRetypePass)).getError().toString());
		Start.click(a, R.id.chkRememberMe);
		credentials(a, "secret1", "secret1");
		Start.waitFor(() -> Start.shown(a) instanceof EpilepsyDetailsFragment);

		assertEquals(a.getString(R.string.login_success_msg), ShadowToast.getTextOfLatestToast());
		assertFalse(Start.settings().isFirstLaunch());
		assertEquals(2, Start.settings().getDBVersion());
		assertTrue(Start.settings().isRememberMe());
		SQLiteDatabase db = Start.db();
		UserData user = new UserDetailsDAO(a, db).findByUserId(Start.settings().getPatientId());
		assertEquals(userName, user.getUserName());
		assertEquals("secret1", user.getPassword());
		db.close();
	}

	@Test
	public void anExistingMemberIsSyncedBeforeTheDashboard() throws Exception {
		MainActivity a = Start.launch();
		Start.register(a, "Asha", "Patil", 2, 1990, 2, 12, "9800000001", true);
		Start.waitFor(() -> Start.shown(a) instanceof LoginFragment);
		credentials(a, "secret1", "secret1");
		Start.waitFor(() -> shadowOf(Start.app()).peekNextStartedService() != null);

		Intent sync = shadowOf(Start.app()).getNextStartedService();
		assertEquals(AutoSyncService.class.getName(), sync.getComponent().getClassName());
		Robolectric.buildIntentService(AutoSyncService.class, sync).create().startCommand(0, 1);
		Start.waitFor(() -> Start.shown(a) instanceof DashboardFragment);
		assertFalse(Start.settings().isFirstLaunch());
		SQLiteDatabase db = Start.db();
		assertEquals(userName, new UserDetailsDAO(a, db).findByUserId(1L).getUserName());
		db.close();
	}

	@Test
	public void aLaterLaunchLogsInWithTheRememberedCredentials() throws Exception {
		Start.registered(7L, "ravi", "secret1", false);
		Start.settings().setRememberMe(true);
		MainActivity a = Start.launch();
		assertTrue(Start.shown(a) instanceof LoginSecondFragment);
		assertEquals("ravi", ((EditText) a.findViewById(R.id.txtUsername1)).getText().toString());
		assertEquals("secret1", ((EditText) a.findViewById(R.id.txtPassword1)).getText().toString());
		Start.click(a, R.id.btnLogin1);
		assertTrue(Start.shown(a) instanceof DashboardFragment);
	}

	@Test
	public void aLaterLaunchRefusesAWrongPassword() throws Exception {
		Start.registered(7L, "ravi", "secret1", false);
		MainActivity a = Start.launch();
		assertEquals("", ((EditText) a.findViewById(R.id.txtUsername1)).getText().toString());
		Start.click(a, R.id.btnLogin1);
		assertEquals(a.getString(R.string.user_name_req_err_msg),
				((EditText) a.findViewById(R.id.txtUsername1)).getError().toString());
		Start.type(a, R.id.txtUsername1, "ravi");
		Start.type(a, R.id.txtPassword1, "secret2");
		Start.click(a, R.id.btnLogin1);
		assertEquals(a.getString(R.string.invalid_pwd_err_msg), ShadowToast.getTextOfLatestToast());
		assertTrue(Start.shown(a) instanceof LoginSecondFragment);
	}
}
