package com.dalnonor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.widget.TextView;

import com.dalnonor.R;
import com.dalnonor.dao.FeedbackAnswerSetDAO;
import com.dalnonor.dao.FeedbackPersonDetailDAO;
import com.dalnonor.dao.FeedbackResultDAO;
import com.dalnonor.dao.UserDetailsDAO;
import com.dalnonor.fragment.DashboardFragment;
import com.dalnonor.fragment.EpilepsyDetailsFragment;
import com.dalnonor.fragment.MemberDetailsFragment;
import com.dalnonor.model.FeedbackAnswerSetData;
import com.dalnonor.model.FeedbackPersonDetailData;
import com.dalnonor.model.FeedbackResult;
import com.dalnonor.model.UserData;
import com.dalnonor.util.SharedPreference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * What MainActivity does beyond the first launch: an older install's database, the member's
 * details, and the "record" extra of a new intent.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Before
	public void setUp() throws Exception {
		Start.reset();
	}

	@Test
	public void anOlderInstallIsCopiedAndShowsTheMemberDetails() throws Exception {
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
		assertEquals(5L, (long) Start.settings().getPatientId());
		assertFalse(a.getDatabasePath("oldepilepsy.db").exists());
		Start.waitFor(() -> SharedPreference.get("device_token") != null);

		Start.click(a, R.id.btnNext);
		assertEquals(2, Start.settings().getDBVersion());
		assertTrue(Start.shown(a) instanceof EpilepsyDetailsFragment);
	}

	@Test
	public void theRecordOfANewIntentReachesTheFeedbackTables() throws Exception {
		Start.registered(7L, "ravi", "secret1", false);
		Start.settings().setRememberMe(true);
		SQLiteDatabase db = Start.db();
		FeedbackPersonDetailData person = new FeedbackPersonDetailData();
		person.setPersonId(11L);
		person.setPersonIdentifier("P-11");
		new FeedbackPersonDetailDAO(Start.app(), db).create(person);
		FeedbackResult result = new FeedbackResult();
		result.setPersonIdentifier("P-11");
		new FeedbackResultDAO(Start.app(), db).create(result);
		db.close();
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity a = c.get();
		Start.click(a, R.id.btnLogin1);
		assertTrue(Start.shown(a) instanceof DashboardFragment);

		c.newIntent(new Intent(a, MainActivity.class).putExtra("record", "{\"name\":\"P-11\","
				+ "\"AnswerResult\":\"Epilepsy\",\"ProbalilityScore\":80,"
				+ "\"feedbackAnswerSetList\":[{\"QuestionID\":3,\"AnswerValue\":1}]}"));
		Start.idle();
		db = Start.db();
		FeedbackPersonDetailData stored = new FeedbackPersonDetailDAO(a, db).findFirstByField("person_identifier", "P-11");
		assertEquals("Epilepsy", stored.getAnswerResult());
		assertEquals(80L, (long) stored.getProbabilityScore());
		assertEquals("Epilepsy", new FeedbackResultDAO(a, db).findFirstByField("person_identifier", "P-11").getAnswerResult());
		FeedbackAnswerSetData answer = new FeedbackAnswerSetDAO(a, db).findAll().get(0);
		assertEquals(11L, (long) answer.getPersonId());
		assertEquals("Epilepsy", answer.getAnswerResult());
		assertTrue(answer.isFresh());
		db.close();
	}
}
