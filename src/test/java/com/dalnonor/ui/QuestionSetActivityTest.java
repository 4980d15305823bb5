/*
 * Walks the screening from QuestionSetActivity through QSDisplayQusetionActivity to the stored
 * result. It then checks what other parts do with that result: the result list, the install Intent
 * for the companion package, a record handed back to MainActivity in the "record" extra, and the
 * sync that uploads and deletes the feedback. setUp() drains the host's started activities because
 * the host starts an installer on creation. enter() must run before answer(), which builds the
 * question screen from the Intent that enter() returns. storedResult() ties the person row to its
 * result row.
 */
package com.dalnonor.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.dalnonor.EpilepsyApplication;
import com.dalnonor.R;
import com.dalnonor.dao.FeedbackAnswerSetDAO;
import com.dalnonor.dao.FeedbackPersonDetailDAO;
import com.dalnonor.dao.FeedbackResultDAO;
import com.dalnonor.model.FeedbackAnswerSetData;
import com.dalnonor.model.FeedbackPersonDetailData;
import com.dalnonor.util.AssetDatabaseHelper;
import com.dalnonor.util.DatabaseHelper;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The screening question set, from QuestionSetActivity to the stored and uploaded result. */
@RunWith(RobolectricTestRunner.class)
public class QuestionSetActivityTest {

    /**
     * Cast to EpilepsyApplication so the sync test can reach getSettings().
     */
    private final EpilepsyApplication app = (EpilepsyApplication) RuntimeEnvironment.getApplication();
    /**
     * Reassigned whenever a test builds a fresh QuestionSetActivity, so enter() and the result
     * list act on the newest one.
     */
    private QuestionSetActivity host;
    private SQLiteDatabase db;

    /** From the dashboard's Question tile, for a registered user whose database came from epi.db. */
    @Before
    public void setUp() throws Exception {
        Start.reset();
        // The helper is created only for its construction, with a throwaway Activity as context,
        // before the login.
        new AssetDatabaseHelper(Robolectric.buildActivity(Activity.class).get());
        MainActivity main = Start.logIn(7L, "ravi", false);
        Start.click(main, R.id.btnQuestion);
        host = Robolectric.buildActivity(QuestionSetActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // Opened after the screen is up; all DAO checks in this class use it.
        db = new DatabaseHelper(app).getWritableDatabase();
        while (shadowOf(host).getNextStartedActivity() != null) ; // the companion app's installer
    }

    /** Fills in the person's details as a user does; returns what the form started. */
    private Intent enter(String firstName, String mobileNo) {
        // btnGo opens the details form; idling runs what the tap posted before the fields are
        // filled.
        host.findViewById(R.id.btnGo).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) host.findViewById(R.id.txtFirstName)).setText(firstName);
        ((EditText) host.findViewById(R.id.txtLastName)).setText("Kale");
        ((Spinner) host.findViewById(R.id.spnGender)).setSelection(2);
        // The gender spinner set just above to index 2 reaches the started Intent as "Female".
        host.findViewById(R.id.txtDOB).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Month 4 is the fifth month, since DatePicker counts months from 0.
        picker.updateDate(1990, 4, 12);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) host.findViewById(R.id.txtMobileNo)).setText(mobileNo);
        host.findViewById(R.id.btnSubmit).performClick();
        // Null when the form refuses the input, as the first test checks.
        return shadowOf(host).getNextStartedActivity();
    }

    /** Answers the questions by option (0 = first) and returns the result dialog's message. */
    private String answer(Intent start, int... options) {
        QSDisplayQusetionActivity qs = Robolectric.buildActivity(QSDisplayQusetionActivity.class, start).setup().get();
        // Option n ticks radio n; only three radios exist, so options above 2 are out of range.
        int[] radios = {R.id.radio0, R.id.radio1, R.id.radio2};
        for (int option : options) {
            ((RadioButton) qs.findViewById(radios[option])).setChecked(true);
            // Each tap moves to the next question. The number of options passed decides how many
            // are answered before the result dialog: 11 on the yes branch and 6 on the no branch.
            qs.findViewById(R.id.button1).performClick();
        }
        AlertDialog result = ShadowAlertDialog.getLatestAlertDialog();
        // OK on the result restarts QuestionSetActivity and finishes the question screen, as
        // checked below.
        result.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(QuestionSetActivity.class.getName(), shadowOf(qs).getNextStartedActivity().getComponent().getClassName());
        assertTrue(qs.isFinishing());
        return shadowOf(result).getMessage().toString();
    }

    private String storedResult() throws Exception {
        // Takes the first person row; its result must equal the result row found by that person's
        // id.
        FeedbackPersonDetailData person = new FeedbackPersonDetailDAO(app, db).findAll().get(0);
        assertEquals(person.getAnswerResult(), new FeedbackResultDAO(app, db).findByPersonId(person.getId()).getAnswerResult());
        return person.getAnswerResult();
    }

    @Test
    public void detailsWithAMissingFieldAreRefused() {
        // An empty first name starts nothing and sets first_name_req_err_msg on the field.
        assertNull(enter("", "9876543210"));
        assertEquals(host.getString(R.string.first_name_req_err_msg),
                ((EditText) host.findViewById(R.id.txtFirstName)).getError().toString());
        ((EditText) host.findViewById(R.id.txtFirstName)).setText("Meena");
        ((EditText) host.findViewById(R.id.txtMobileNo)).setText("98765");
        // A five-digit mobile number is refused too, and no person row is written.
        host.findViewById(R.id.btnSubmit).performClick();
        assertNull(shadowOf(host).getNextStartedActivity());
        assertTrue(new FeedbackPersonDetailDAO(app, db).findAll().isEmpty());
    }

    @Test
    public void yesBranchEndsInTheResultItsAnswersGive() throws Exception {
        Intent start = enter("Meena", "9876543210");
        FeedbackPersonDetailData person = new FeedbackPersonDetailDAO(app, db).findAll().get(0);
        // The stored row's id and person id agree, and the Intent carries that id, the full name
        // and the gender label.
        assertEquals(person.getId(), person.getPersonId());
        assertEquals((long) person.getId(), start.getLongExtra("PersonID", 0));
        assertEquals("Meena Kale", start.getStringExtra("PersonName"));
        assertEquals("Female", start.getStringExtra("PersonGender"));
        // fit: yes; more than one; more than 24 hours apart; no other cause; tongue bitten
        assertEquals(host.getString(R.string.lbl_qs_epi), answer(start, 0, 0, 1, 1, 1, 1, 1, 1, 1, 1, 0));
        // Eleven answers given and eleven answer rows stored for the person, and the result is
        // saved as "Epileptic".
        assertEquals(11, new FeedbackAnswerSetDAO(app, db).findAllByPersonId(person.getId()).size());
        assertEquals("Epileptic", storedResult());
    }

    @Test
    public void noBranchEndsInTheResultItsAnswersGive() throws Exception {
        // Answering option 1 to the second question leads to the non-epileptic message after six
        // answers, stored as "Not Epileptic".
        assertEquals(host.getString(R.string.lbl_qs_non_epi), answer(enter("Meena", "9876543210"), 0, 1, 1, 1, 1, 1));
        assertEquals("Not Epileptic", storedResult());
    }

    @Test
    public void questionsComeInTheLanguagePickedOnTheScreen() {
        // The language is picked on this screen before enter(), so the question screen built
        // afterwards shows its question and options in Hindi.
        shadowOf(host).clickMenuItem(R.id.en_lang);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // Hindi
        shadowOf(Looper.getMainLooper()).idle();
        QSDisplayQusetionActivity qs = Robolectric.buildActivity(QSDisplayQusetionActivity.class,
                enter("Meena", "9876543210")).setup().get();
        assertEquals("क्या व्यक्ति कभी बेहोश हुआ है या उसका होश कभी गया है?",
                ((TextView) qs.findViewById(R.id.textView1)).getText().toString());
        assertEquals("हाँ", ((RadioButton) qs.findViewById(R.id.radio0)).getText().toString());
    }

    @Test
    public void pastResultsAreListed() {
        // Before any screening, the list is empty and the not-found label shows.
        host.findViewById(R.id.btnViewResult).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(TextView.VISIBLE, host.findViewById(R.id.lblFNF).getVisibility());

        // A fresh host replaces the one whose list was just opened, and the screening runs on it.
        host = Robolectric.buildActivity(QuestionSetActivity.class).setup().get();
        answer(enter("Meena", "9876543210"), 0, 1, 0, 1, 1, 1);
        host = Robolectric.buildActivity(QuestionSetActivity.class).setup().get(); // the one the result's OK starts
        host.findViewById(R.id.btnViewResult).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        LinearLayout rows = host.findViewById(R.id.llContainer);
        // After one screening there are two children, and the screened person is the second, with
        // name and result.
        assertEquals(2, rows.getChildCount());
        assertEquals("Meena Kale", ((TextView) rows.getChildAt(1).findViewById(R.id.txtQsName)).getText().toString());
        assertEquals("Epileptic", ((TextView) rows.getChildAt(1).findViewById(R.id.txtQsResult)).getText().toString());
    }

    @Test
    public void theCompanionAppsInstallerReadsItsPackageFromTheAppsOwnStorage() throws Exception {
        host = Robolectric.buildActivity(QuestionSetActivity.class).setup().get();
        // A newly created host starts the install Intent first: a content URI with read permission
        // granted.
        Intent install = shadowOf(host).getNextStartedActivity();
        assertEquals("content", install.getData().getScheme());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The bytes behind that URI equal the qs.apk asset.
        assertArrayEquals(app.getAssets().open("qs.apk").readAllBytes(),
                app.getContentResolver().openInputStream(install.getData()).readAllBytes());
    }

    /** A record of the companion diagnosis app for the person of that name, as MainActivity receives it. */
    private Intent record(String personName, String result, int score) {
        // Builds the record as JSON text by concatenation, with the keys spelled exactly as here
        // and one answer for question 3.
        return new Intent(app, MainActivity.class).putExtra("record", "{\"name\":\"" + personName + "\",\"AnswerResult\":\""
                + result + "\",\"ProbalilityScore\":" + score + ",\"feedbackAnswerSetList\":[{\"QuestionID\":3,\"AnswerValue\":1}]}");
    }

    private void assertRecordStored(String result, int score) throws Exception {
        // Checks the person's result and score, then the answer row received last.
        assertEquals(result, storedResult());
        assertEquals(score, (long) new FeedbackPersonDetailDAO(app, db).findAll().get(0).getProbabilityScore());
        List<FeedbackAnswerSetData> answers = new FeedbackAnswerSetDAO(app, db).findAll();
        // Takes the last row that findAll() returns as the received one; it must carry the result
        // and be fresh.
        FeedbackAnswerSetData received = answers.get(answers.size() - 1);
        assertEquals(result, received.getAnswerResult());
        assertTrue(received.isFresh());
    }

    @Test
    public void theDiagnosisAppsRecordUpdatesTheScreenedPerson() throws Exception {
        // The screening runs first, so a person named Meena Kale exists for the record to update.
        answer(enter("Meena", "9876543210"), 0, 1, 1, 1, 1, 1);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                record("Meena Kale", "Epileptic", 80)).setup();
        // The login tap comes before the stored record is checked.
        Start.click(main.get(), R.id.btnLogin1);
        assertRecordStored("Epileptic", 80);

        // A second record delivered to the running activity through newIntent replaces the result
        // and the score.
        main.newIntent(record("Meena Kale", "Indeterminate", 55));
        Start.idle();
        assertRecordStored("Indeterminate", 55);
        host = Robolectric.buildActivity(QuestionSetActivity.class).setup().get();
        host.findViewById(R.id.btnViewResult).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        LinearLayout rows = host.findViewById(R.id.llContainer);
        // The result list shows the replaced result.
        assertEquals("Indeterminate", ((TextView) rows.getChildAt(1).findViewById(R.id.txtQsResult)).getText().toString());
    }

    @Test
    public void theSyncUploadsTheFeedbackAndRemovesIt() throws Exception {
        answer(enter("Meena", "9876543210"), 0, 1, 1, 1, 1, 1);
        // First launch is cleared before the sync runs.
        app.getSettings().setFirstLaunch(false);
        Start.sync();
        // Reopened after the sync; all three feedback tables must be empty.
        db = new DatabaseHelper(app).getWritableDatabase();
        assertTrue(new FeedbackPersonDetailDAO(app, db).findAll().isEmpty());
        assertTrue(new FeedbackAnswerSetDAO(app, db).findAll().isEmpty());
        assertTrue(new FeedbackResultDAO(app, db).findAll().isEmpty());
    }
}
