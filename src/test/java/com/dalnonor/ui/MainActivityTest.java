/*
 * Launches MainActivity on a database and settings prepared the way an older install leaves them:
 * first launch already cleared, but no database version recorded. Each test seeds through Start
 * and, where needed, UserDetailsDAO. It then checks that MemberDetailsFragment is shown and polls
 * until a device token is saved.
 */
package com.dalnonor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;
import android.widget.TextView;

import com.dalnonor.R;
import com.dalnonor.dao.UserDetailsDAO;
import com.dalnonor.fragment.EpilepsyDetailsFragment;
import com.dalnonor.fragment.MemberDetailsFragment;
import com.dalnonor.model.UserData;
import com.dalnonor.util.SharedPreference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * What MainActivity does beyond the first launch: an older install's database and the member's
 * details. The "record" extra is tested with the screening it follows (QuestionSetActivityTest).
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Before
	public void setUp() throws Exception {
		Start.reset();
	}

	@Test
	public void anOlderInstallIsCopiedAndShowsTheMemberDetails() throws Exception {
		// The user row is written before launch and the database is closed, so the activity opens
		// it on its own.
		SQLiteDatabase db = Start.db();
		UserData user = new UserData();
		user.setPatientId(5L);
		user.setFirstName("Meena");
		user.setLastName("Joshi");
		user.setAge("40 Years");
		user.setCurrentAddress("Pune");
		new UserDetailsDAO(Start.app(), db).create(user);
		db.close();
		// launched before, by a version that kept no database version
		Start.settings().setFirstLaunch(false);

		MainActivity a = Start.launch();
		assertTrue(Start.shown(a) instanceof MemberDetailsFragment);
		assertEquals("Meena Joshi", ((TextView) a.findViewById(R.id.txtName)).getText().toString());
		assertEquals("Pune", ((TextView) a.findViewById(R.id.txtAddress)).getText().toString());
		// The settings take the patient id from the stored row, here 5.
		assertEquals(5L, (long) Start.settings().getPatientId());
		// After the launch, no oldepilepsy.db file remains in the database directory.
		assertFalse(a.getDatabasePath("oldepilepsy.db").exists());
		// The device token is saved later than the launch, so the test polls for it.
		Start.waitFor(() -> SharedPreference.get("device_token") != null);

		Start.click(a, R.id.btnNext);
		// Tapping Next records database version 2 and moves on to the history form.
		assertEquals(2, Start.settings().getDBVersion());
		assertTrue(Start.shown(a) instanceof EpilepsyDetailsFragment);
	}

	@Test
	public void anOlderInstallWithoutAUserRowStillRegistersTheDevice() throws Exception {
		// Opening and closing the database creates it without any user row; the launch must still
		// reach MemberDetailsFragment and save a device token.
		Start.db().close();
		Start.settings().setFirstLaunch(false);
		MainActivity a = Start.launch();
		assertTrue(Start.shown(a) instanceof MemberDetailsFragment);
		Start.waitFor(() -> SharedPreference.get("device_token") != null);
	}
}
