/*
 * Drives the three assessment questionnaires through their screens from the dashboard and checks
 * three things for each: the input each screen refuses, the single row it leaves in scale_tb with
 * its summed score, and the reminder alarm it schedules. A screen is entered by taking the intent
 * the previous screen started (next) and building that activity from it, so each step must take
 * the intents the app starts in the order it starts them. Stored rows are read back with raw
 * queries on scale_tb. The result list and the sync are checked against rows written straight
 * through ScaleModel.insert.
 */
package com.dalnonor.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalnonor.EpilepsyApplication;
import com.dalnonor.R;
import com.dalnonor.fragment.QoliEInstructionActivity;
import com.dalnonor.receiver.AlarmReceiver;
import com.dalnonor.util.DatabaseHelper;
import com.dalnonor.util.ScaleModel;

import java.lang.reflect.Field;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

/**
 * The three assessments, each run from the dashboard's Assessment tile by the patient that the
 * stand-in server knows as patient 1, their results list and their upload by the sync.
 */
@RunWith(RobolectricTestRunner.class)
public class AssessmentTest {

    private EpilepsyApplication app;
    private MainActivity dashboard;

    /** A later launch of patient 1, with a gender for the scales, logged in: the dashboard. */
    @Before
    public void setUp() throws Exception {
        app = Start.app();
        Start.reset();
        // ScaleModel, too, keeps its first database helper in a static field
        Field helper = ScaleModel.class.getDeclaredField("dbHelper");
        helper.setAccessible(true);
        // Cleared after Start.reset so that scale rows go to this test's database and not through
        // a helper held over from an earlier test.
        helper.set(null, null);
        Start.registered(1L, "asha", "secret1", false);
        // The statement has no WHERE, so every user_details row gets the gender.
        Start.db().execSQL("UPDATE user_details SET gender = ?", new Object[]{"Female"});
        Start.settings().setRememberMe(true);
        dashboard = Start.launch();
        // After this login the dashboard is the activity whose tile clicks the tests read.
        Start.click(dashboard, R.id.btnLogin1);
    }

    @Test
    public void qolieGoesFromItsInstructionsThroughBothPartsToAStoredScoreAndItsReminder() {
        qolie();
        // 36 is the sum of the eleven answers, 6+2+5+1+2+3+4+5+4+3+1. q1 holds the first answer,
        // 6, and QOLI_G holds the seventh rank, 7.
        assertScale(1, "36", "q1", "6", "QOLI_G", "7");
        // The three scales' reminders fall at nine o'clock, one minute apart: 9:00, 9:01 and 9:02.
        assertReminder(9, 0, "Qolie-10-P");
    }

    @Test
    public void stigmaScaleEndsInAStoredScoreAndItsReminder() {
        stigma();
        // 46 sums the ten answers, 1+2+3+4+5+6+7+7+6+5. q10 is the last answer, 5, and q11 stays
        // empty because this scale stops at ten.
        assertScale(2, "46", "q10", "5", "q11", "");
        assertReminder(9, 1, "Epilepsy Stigma Scale");
    }

    @Test
    public void whodasRefusesADayCountOutOfRangeThenStoresItsScoreAndReminder() {
        whodas();
        // whodas() taps options 1 to 5 in turn, and the stored q1 of 5 shows that the first option
        // scores 5 and the fifth scores 1. The twelve taps therefore score 5,4,3,2,1,5,4,3,2,1,5,4
        // = 39. WHOD_h3 is the third day count typed.
        assertScale(3, "39", "q1", "5", "WHOD_h3", "3");
        assertReminder(9, 2, "WHODAS 2.0 Scale");
    }

    @Test
    public void resultListShowsEachScoreUnderItsScalesHeading() {
        click(hub(), R.id.btnViewResult);
        // With nothing stored yet, the list shows its no-result text.
        Activity empty = next(AssesmentResultActivity.class);
        assertEquals(View.VISIBLE, empty.findViewById(R.id.txtNoresult).getVisibility());

        store(1, "2025-03-01 10:00:00.000", "25");
        store(3, "2025-04-02 10:00:00.000", "39");
        store(1, "2025-09-01 10:00:00.000", "30");
        store(2, "2025-04-01 10:00:00.000", "46");
        click(hub(), R.id.btnViewResult);
        RecyclerView list = next(AssesmentResultActivity.class).findViewById(R.id.recycler_assesmentresult);
        // Rows are grouped by scale type 1, 2, 3 whatever the insert order, and the later of the
        // two QOLIE scores comes first. Only the first row of each group has a heading, which is
        // null here. Dates show as a two-digit day, a short month name and the year.
        String[][] rows = {{"QOLIE-10-P", "01 Sep 2025", "30"}, {null, "01 Mar 2025", "25"},
                {"Epilepsy Stigma Scale", "01 Apr 2025", "46"}, {"WHODAS 2.0 ", "02 Apr 2025", "39"}};
        assertEquals(rows.length, list.getAdapter().getItemCount());
        // down the list and back to its top, as a patient scrolls it
        for (int i : new int[]{0, 1, 2, 3, 0}) {
            list.scrollToPosition(i);
            // Idling lets the scroll's layout pass run; without it the holder for position i may
            // not exist yet.
            shadowOf(Looper.getMainLooper()).idle();
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            // Coming back to position 0 after rows without headings checks that binding turns the
            // heading on again, not only off.
            boolean heading = rows[i][0] != null;
            assertEquals(heading ? View.VISIBLE : View.GONE, row.findViewById(R.id.rr1).getVisibility());
            if (heading) assertEquals(rows[i][0], text(row, R.id.txtScaleTitle));
            assertEquals(rows[i][1], text(row, R.id.txtDate));
            assertEquals(rows[i][2], text(row, R.id.txtResult));
        }
    }

    @Test
    public void headingsStayWhenALongResultListIsScrolledBackUp() {
        // store() goes through ScaleModel's static insert, so an instance must exist first, and no
        // screen has created one yet in this test.
        ScaleModel.getInstance(app);
        for (int day = 10; day < 30; day++) {
            // Days 10 to 19 go to scale 1 and days 20 to 29 to scale 2, so positions 0 and 10 are
            // the first row of each group.
            store(day < 20 ? 1 : 2, "2025-03-" + day + " 10:00:00.000", "25");
        }
        click(hub(), R.id.btnViewResult);
        RecyclerView list = next(AssesmentResultActivity.class).findViewById(R.id.recycler_assesmentresult);
        // Going to the bottom row first moves the top rows out of view before they are checked.
        list.scrollToPosition(19);
        shadowOf(Looper.getMainLooper()).idle();
        // back up: the first row of each scale, bound again
        for (int i : new int[]{0, 10}) {
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            assertEquals(View.VISIBLE, row.findViewById(R.id.rr1).getVisibility());
            assertEquals(View.VISIBLE, row.findViewById(R.id.txtScaleTitle).getVisibility());
            assertEquals(i == 0 ? "QOLIE-10-P" : "Epilepsy Stigma Scale", text(row, R.id.txtScaleTitle));
        }
    }

    @Test
    public void syncUploadsTheStoredScoresAndMarksThemSent() throws Exception {
        qolie();
        stigma();
        whodas();
        // Each of the three submits leaves one row with synch '0' until the sync marks it '1'.
        assertEquals(3, count("synch = '0'"));
        Start.sync();
        assertEquals(3, count("synch = '1'"));
    }

    /** QOLIE-10-P: the instructions, eleven questions (going back on the way), the seven ranks. */
    private void qolie() {
        // Position 0 of the assessment list is QOLIE-10-P; stigma and WHODAS use 1 and 2.
        open(0);
        click(next(QoliEInstructionActivity.class), R.id.btnstart);
        Activity q = next(QoLIEActivity.class);
        int[] options = {R.id.Qolie_radioptn1, R.id.Qolie_radioptn2, R.id.Qolie_radioptn3,
                R.id.Qolie_radioptn4, R.id.Qolie_radioptn5, R.id.Qolie_radioptn6};
        // Next with nothing chosen is refused with the select_ans toast.
        click(q, R.id.Qolie_btnNextQ);
        assertEquals(q.getString(R.string.select_ans), ShadowToast.getTextOfLatestToast());
        int[] answers = {6, 2, 5, 1, 2, 3, 4, 5, 4, 3, 1};
        for (int i = 0; i < answers.length; i++) {
            click(q, options[answers[i] - 1]);
            // This runs after the fourth answer is tapped. The second step forward lands back on
            // the fourth question, and its answer is tapped again so the score does not depend on
            // the trip keeping it.
            if (i == 3) {
                // back to the second question: its six labels and its answer; on to the third
                click(q, R.id.Qolie_btnPrevQ);
                click(q, R.id.Qolie_btnPrevQ);
                assertEquals(q.getString(R.string.Qolie_option6), text(q, R.id.Qolie_radioptn6));
                assertEquals(View.VISIBLE, q.findViewById(R.id.Qolie_radioptn6).getVisibility());
                click(q, R.id.Qolie_btnNextQ);
                assertEquals(q.getString(R.string.Qolie_option3_1), text(q, R.id.Qolie_radioptn1));
                assertEquals(View.GONE, q.findViewById(R.id.Qolie_radioptn6).getVisibility());
                click(q, R.id.Qolie_btnNextQ);
                click(q, options[answers[i] - 1]);
            }
            // The eleventh question (i = 10) has its own Next button, which leads to the ranking
            // screen.
            click(q, i < 10 ? R.id.Qolie_btnNextQ : R.id.Qolie_btnNextQ_1);
        }
        Activity ranks = next(QOLIEQstn12Activity.class);
        int[] fields = {R.id.edtoptionA, R.id.edtoptionB, R.id.edtoptionC, R.id.edtoptionD,
                R.id.edtoptionE, R.id.edtoptionF, R.id.edtoptionG};
        // i == 1 gives 1 and the others get i + 1, so A and B both hold rank 1 and the first
        // submit must be refused.
        for (int i = 0; i < fields.length; i++) {
            ((EditText) ranks.findViewById(fields[i])).setText(String.valueOf(i == 1 ? 1 : i + 1));
        }
        click(ranks, R.id.btnSubmitForm_qolie);
        // The duplicate is flagged on field B and no type-1 row is written. B then becomes 2,
        // which makes the ranks 1 to 7 with none repeated.
        assertEquals(ranks.getString(R.string.duplicate_topic), ((EditText) ranks.findViewById(fields[1])).getError());
        assertEquals(0, count("scale_type = 1"));
        ((EditText) ranks.findViewById(fields[1])).setText("2");
        click(ranks, R.id.btnSubmitForm_qolie);
        submitted();
    }

    private void stigma() {
        open(1);
        click(next(EpilepsyStigmaIntroActivity.class), R.id.stigma_start);
        Activity s = next(StigmaScaleActivity.class);
        int[] options = {R.id.stigma_radioptn1, R.id.stigma_radioptn2, R.id.stigma_radioptn3, R.id.stigma_radioptn4,
                R.id.stigma_radioptn5, R.id.stigma_radioptn6, R.id.stigma_radioptn7};
        int[] answers = {1, 2, 3, 4, 5, 6, 7, 7, 6, 5};
        for (int i = 0; i < answers.length; i++) {
            click(s, options[answers[i] - 1]);
            // The tenth question submits instead of moving on.
            click(s, i < 9 ? R.id.stigma_btnNextQ : R.id.stigma_btnSubmitQ);
        }
        submitted();
    }

    private void whodas() {
        open(2);
        click(next(WHODASIntroActivity.class), R.id.btnStartWho);
        Activity w = next(whoDasActivity.class);
        int[] options = {R.id.radioptn1, R.id.radioptn2, R.id.radioptn3, R.id.radioptn4, R.id.radioptn5};
        // Twelve questions: i % 5 cycles the options 1 to 5, and the twelfth question uses its
        // submit button.
        for (int i = 0; i < 12; i++) {
            click(w, options[i % 5]);
            click(w, i < 11 ? R.id.btnNextQ : R.id.btnSubmitQ_);
        }
        Activity days = next(WHOQuesAnsActivity.class);
        EditText h1 = days.findViewById(R.id.edth1);
        // 31 is refused as a day count with enter_correctday and nothing is stored; 10 is then
        // accepted.
        h1.setText("31");
        ((EditText) days.findViewById(R.id.edth2)).setText("5");
        ((EditText) days.findViewById(R.id.edth3)).setText("3");
        click(days, R.id.btnSubmitForm);
        assertEquals(days.getString(R.string.enter_correctday), h1.getError());
        assertEquals(0, count("scale_type = 3"));
        h1.setText("10");
        click(days, R.id.btnSubmitForm);
        submitted();
    }

    /** The dashboard's Assessment tile. */
    private Activity hub() {
        // Each call taps the tile again and builds a new AssementActivity, so no hub from an
        // earlier step is reused.
        click(dashboard, R.id.btnAssesment);
        return next(AssementActivity.class);
    }

    private void submitted() {
        // A submit ends with this toast and a start of AssementActivity. Taking that intent here
        // leaves the queue clear for the next hub() or next().
        assertEquals(app.getString(R.string.submit_test), ShadowToast.getTextOfLatestToast());
        assertEquals(AssementActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    private <T extends Activity> T next(Class<T> cls) {
        // getNextStartedActivity removes the intent it returns, so the screen changes the app
        // makes have to be taken in order.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // setup() takes the activity through create, start and resume with the app's own intent,
        // so the extras the app passes reach the screen.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Idling the main looper runs whatever the click posted, such as toasts and activity
        // starts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the assessment at that position of the dashboard's Assessment list. */
    private void open(int position) {
        RecyclerView list = hub().findViewById(R.id.formtypes);
        // The holder is looked up without scrolling, so the hub's list must already be laid out
        // with that position on it.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private static String text(Object parent, int id) {
        // Looks the id up in an activity or in a row view, whichever is passed.
        View view = parent instanceof Activity ? ((Activity) parent).findViewById(id) : ((View) parent).findViewById(id);
        return ((TextView) view).getText().toString();
    }

    private void assertScale(int type, String result, String column, String value, String column2, String value2) {
        Cursor c = new DatabaseHelper(app).getReadableDatabase().rawQuery(
                "SELECT * FROM scale_tb WHERE scale_type = ?", new String[]{String.valueOf(type)});
        // Exactly one row of the type, so a refused submit must not have left a row behind.
        assertEquals(1, c.getCount());
        c.moveToFirst();
        assertEquals(result, c.getString(c.getColumnIndex("Result")));
        assertEquals(value, c.getString(c.getColumnIndex(column)));
        assertEquals(value2, c.getString(c.getColumnIndex(column2)));
        assertEquals("1", c.getString(c.getColumnIndex("patient_id")));
        c.close();
    }

    /** The alarm six months ahead at the scale's time, which opens the assessments. */
    private void assertReminder(int hour, int minute, String title) {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        Calendar due = Calendar.getInstance();
        // Six months from today at the given hour and minute, with seconds and milliseconds set to
        // zero to match the scheduled trigger exactly.
        due.add(Calendar.MONTH, 6);
        due.set(due.get(Calendar.YEAR), due.get(Calendar.MONTH), due.get(Calendar.DAY_OF_MONTH), hour, minute, 0);
        due.set(Calendar.MILLISECOND, 0);
        assertEquals(due.getTimeInMillis(), alarm.triggerAtTime);
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(AlarmReceiver.class.getName(), fired.getComponent().getClassName());
        assertEquals(title, fired.getStringExtra("Title"));
        assertEquals("Assesment", fired.getStringExtra("openactivity"));
    }

    private void store(int type, String date, String result) {
        // The arguments begin with the patient id, the name, the row's timestamp, a second
        // timestamp and the scale type. The result is second to last, and the final "0" marks the
        // row unsynced.
        ScaleModel.insert("1", "Asha Patil", date, "01-09-2025 09:00 AM", type, "Female", "", "1", "2", "3",
                "4", "5", "6", "7", "1", "2", "3", "4", "", "", "", "", "", "", "", "", "", "", "", result, "0");
    }

    private int count(String where) {
        // The caller's condition is appended as written, so it must be a whole SQL expression such
        // as synch = '0'.
        Cursor c = new DatabaseHelper(app).getReadableDatabase().rawQuery("SELECT * FROM scale_tb WHERE " + where, null);
        int n = c.getCount();
        c.close();
        return n;
    }
}
