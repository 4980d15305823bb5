/*
 * Robolectric tests of ReminderActivity's four reminder forms (medicine, next visit, pathology
 * test, radiology test) and the lists of saved reminders. Each test seeds rows through the DAOs on
 * a writable database, opens the activity, and drives it through helpers that click views, fill
 * date and time pickers and pick drop-down suggestions, idling the main looper after each step.
 * Results are checked on the shadow AlarmManager's scheduled alarms, on rows read back for
 * PATIENT, and on toasts. fire() follows an alarm through AlarmReceiver and AlarmService to the
 * posted notification.
 */
package com.dalnonor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dalnonor.R;
import com.dalnonor.dao.MedicationRemiderDAO;
import com.dalnonor.dao.NextVisitDAO;
import com.dalnonor.dao.PathologyRemiderDAO;
import com.dalnonor.dao.PatientDiagnosisDrugDAO;
import com.dalnonor.dao.RadiologyReminderDAO;
import com.dalnonor.dao.VisitRemiderDAO;
import com.dalnonor.model.MedicationReminderData;
import com.dalnonor.model.NextVisitData;
import com.dalnonor.model.PathologyRemiderData;
import com.dalnonor.model.PatientDiagnosisDrugData;
import com.dalnonor.model.RadiologyRemiderData;
import com.dalnonor.model.VisitRemiderData;
import com.dalnonor.receiver.AlarmReceiver;
import com.dalnonor.service.AlarmService;
import com.dalnonor.util.DatabaseHelper;
import com.dalnonor.util.SharedPreference;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Issue 6: the reminder screen, its alarms and notifications, and the reminder lists. */
@RunWith(RobolectricTestRunner.class)
public class ReminderTest {
    /**
     * The patient whose saved reminders the tests read back; the list test also seeds patient 8 to
     * show only this patient's rows appear.
     */
    private static final long PATIENT = 7L;
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Opened per test instance; seed rows go in and saved rows come out through DAOs on this
     * handle.
     */
    private final SQLiteDatabase db = new DatabaseHelper(app).getWritableDatabase();
    /**
     * Records alarms the screen schedules, so tests can inspect trigger times and intervals or
     * fire them by hand.
     */
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    /**
     * Set only by open(), so every helper that reads views needs open() to have run first.
     */
    private ReminderActivity a;

    private void open() {
        a = Start.open(R.id.btnReminder, ReminderActivity.class);
    }

    /**
     * Runs pending main-looper work so click handlers, dialogs and toasts have taken effect before
     * the next step or assertion.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void click(int id) {
        a.findViewById(id).performClick();
        idle();
    }

    /**
     * Resolves view ids by name at runtime, which lets testReminder and the list tests build ids
     * from strings such as "txtPathTestName"; an unknown name yields 0.
     */
    private int id(String name) {
        return app.getResources().getIdentifier(name, "id", app.getPackageName());
    }

    private TextView field(int id) {
        return a.findViewById(id);
    }

    /**
     * The icon opens a DatePickerDialog; setting its date and pressing the positive button runs
     * the screen's own date listener with that value. Calendar months are zero-based on both
     * sides, so they pass straight through.
     */
    private void pickDate(int icon, Calendar c) {
        click(icon);
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        d.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private void pickTime(int icon, Calendar c) {
        click(icon);
        // Like pickDate, but the 24-hour hour and minute go through the screen's time listener.
        TimePickerDialog d = (TimePickerDialog) ShadowDialog.getLatestDialog();
        d.updateTime(c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Types the start of an entry and picks the first suggestion, as a tap on the drop-down does. */
    private void suggest(int id, String prefix) {
        AutoCompleteTextView t = a.findViewById(id);
        t.setText(prefix);
        t.showDropDown();
        // The drop-down's list is reached through the private popup field, and performItemClick on
        // position 0 fires the item listener as a tap would.
        ListView list = ((ListPopupWindow) ReflectionHelpers.getField(t, "mPopup")).getListView();
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        idle();
    }

    /**
     * Seconds and milliseconds are zeroed so results compare exactly with alarm trigger times set
     * from a picked minute; day(1, 20, 0) is tomorrow at 20:00:00.000.
     */
    private static Calendar day(int plusDays, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, plusDays);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    private static String date(Calendar c) {
        // Locale.US keeps the digits Latin whatever the default locale is; tests compare this with
        // stored event dates.
        return new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(c.getTime());
    }

    /** Fires the alarm: AlarmReceiver starts AlarmService, which posts the notification. */
    private Notification fire(ScheduledAlarm alarm) {
        alarms.fireAlarm(alarm);
        // Idling delivers the fired broadcast to AlarmReceiver, which only records the service
        // start.
        idle();
        Intent start = shadowOf(app).getNextStartedService();
        // The recorded intent is replayed into a service built by hand, since the shadow does not
        // start services itself.
        AlarmService service = Robolectric.buildService(AlarmService.class, start).create().startCommand(0, 1).get();
        // The service does its work on its own looper, read from the private mServiceLooper field;
        // idling that looper lets it post the notification.
        shadowOf((Looper) ReflectionHelpers.getField(service, "mServiceLooper")).idle();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Takes the first notification, so a test calling this must expect just one posted.
        return shadowOf(nm).getAllNotifications().get(0);
    }

    private static String opens(Notification n) {
        // Class name of the component that the notification's tap intent would start.
        return shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName();
    }

    @Test
    public void medicineReminderFromASuggestedDrug() throws Exception {
        PatientDiagnosisDrugData drug = new PatientDiagnosisDrugData();
        drug.setDrugName("Carbamazepine");
        drug.setDrugDose("200 mg");
        drug.setDurationNumber("4");
        drug.setDuration("Week(s)");
        drug.setFrequency("Twice a day");
        // A diagnosis drug is seeded so that typing "Carb" offers it and picking it fills dose,
        // duration, unit and frequency.
        new PatientDiagnosisDrugDAO(app, db).create(drug);
        open();
        click(R.id.lblMedication);
        suggest(R.id.autoTextMedicationName, "Carb");
        assertEquals("Carbamazepine", field(R.id.autoTextMedicationName).getText().toString());
        assertEquals("200 mg", field(R.id.txtDose).getText().toString());
        assertEquals("4", field(R.id.txtDuration).getText().toString());
        assertEquals("Week(s)", ((Spinner) a.findViewById(R.id.spnDurationUnit)).getSelectedItem());
        assertEquals("Twice a day", ((Spinner) a.findViewById(R.id.spnFrequency)).getSelectedItem());
        // Tomorrow at 20:00 is picked for both the start date and the event time.
        Calendar start = day(1, 20, 0);
        pickDate(R.id.imgStartDatePic, start);
        pickTime(R.id.imgEventTimePick, start);
        click(R.id.btnSumbmit);

        assertEquals(app.getString(R.string.alarm_set), ShadowToast.getTextOfLatestToast());
        ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(start.getTimeInMillis(), alarm.triggerAtTime);
        // "Twice a day" yields a repeating alarm every twelve hours.
        assertEquals(AlarmManager.INTERVAL_HALF_DAY, alarm.interval);
        MedicationReminderData row = new MedicationRemiderDAO(app, db).findAllByUserId(PATIENT).get(0);
        assertEquals("Carbamazepine", row.getDrugName());
        // The start time is saved in 12-hour form, so 20:00 reads "8:00 PM".
        assertEquals("8:00 PM", row.getStartTime());
        // After a save the form is cleared for the next entry.
        assertEquals("", field(R.id.autoTextMedicationName).getText().toString());
    }

    @Test
    public void medicineFormAsksForTheName() {
        open();
        click(R.id.lblMedication);
        click(R.id.btnSumbmit);
        assertEquals(app.getString(R.string.medication_name_req_err_msg), field(R.id.autoTextMedicationName).getError().toString());
        // Without a name, no alarm may be scheduled.
        assertNull(alarms.peekNextScheduledAlarm());
    }

    @Test
    public void medicineDatesInThePastAreRefused() {
        open();
        click(R.id.lblMedication);
        // Yesterday as a start date is refused and the field stays empty.
        pickDate(R.id.imgStartDatePic, day(-1, 0, 0));
        assertEquals("", field(R.id.txtStartDate).getText().toString());
        pickDate(R.id.imgStartDatePic, day(1, 0, 0));
        pickTime(R.id.imgEndTimePick, day(0, 0, 0));
        pickDate(R.id.imgEndDatePic, day(-1, 0, 0));
        assertEquals("", field(R.id.txtEndDate).getText().toString());
        // Even today is refused as an end date once the start is tomorrow, and the refusal shows
        // the "valid date" toast.
        pickDate(R.id.imgEndDatePic, day(0, 0, 0));
        assertEquals("", field(R.id.txtEndDate).getText().toString());
        assertEquals("Please choose a valid date.", ShadowToast.getTextOfLatestToast());
    }

    /** The medicine form filled in by hand: once a day from tomorrow at 8 PM. */
    private void medicineForm() {
        // The spinner positions are set by index; the saved values aren't checked here.
        open();
        click(R.id.lblMedication);
        field(R.id.autoTextMedicationName).setText("Valproate");
        field(R.id.txtDose).setText("200 mg");
        field(R.id.txtDuration).setText("4");
        ((Spinner) a.findViewById(R.id.spnDurationUnit)).setSelection(2);
        ((Spinner) a.findViewById(R.id.spnFrequency)).setSelection(1);
        pickDate(R.id.imgStartDatePic, day(1, 20, 0));
        pickTime(R.id.imgEventTimePick, day(1, 20, 0));
    }

    /** An end in the current minute has already begun, so the reminder's alarm is cancelled at once. */
    @Test
    public void aMedicineReminderPastItsEndIsCancelled() throws Exception {
        medicineForm();
        // After second 57 the minute could roll over between picking "now" and submitting, so the
        // test waits into the next minute first.
        if (Calendar.getInstance().get(Calendar.SECOND) > 57) {
            Thread.sleep(3000);
        }
        Calendar now = Calendar.getInstance();
        pickDate(R.id.imgEndDatePic, now);
        pickTime(R.id.imgEndTimePick, now);
        click(R.id.btnSumbmit);
        assertEquals(app.getString(R.string.alarm_set), ShadowToast.getTextOfLatestToast());
        // The save still reports "alarm set", yet no alarm remains scheduled.
        assertEquals(0, alarms.getScheduledAlarms().size());
    }

    @Test
    public void deletingAMedicineReminderCancelsItsAlarm() throws Exception {
        medicineForm();
        click(R.id.btnSumbmit);
        assertEquals(1, alarms.getScheduledAlarms().size());
        // Opening the medicine list and deleting its only row must also remove the alarm that the
        // save scheduled.
        click(R.id.btnViewMedic);
        click(R.id.btnDelete);
        assertEquals(0, alarms.getScheduledAlarms().size());
    }

    /** The visit form, opened from the reminder tile, with the doctor's name. */
    private void visitForm() {
        open();
        click(R.id.lblNextVisit);
        field(R.id.txtVisitDoc).setText("Dr. Rao");
    }

    /** The visit form with the visit's date and time picked, and the reminder ticked. */
    private void pickedVisit(Calendar visit) {
        visitForm();
        pickDate(R.id.imgVisitEventDatePick, visit);
        pickTime(R.id.imgVisitEventTimePick, visit);
        // Ticking the reminder box last reveals the reminder date row, which the next test checks.
        click(R.id.chkReminder);
    }

    @Test
    public void visitReminderAtAChosenTime() throws Exception {
        // Visit in three days at 10:30; the reminder is picked for two days ahead at 18:15, so it
        // fires at that time and is stored as "6:15 PM".
        Calendar visit = day(3, 10, 30);
        pickedVisit(visit);
        assertEquals(View.VISIBLE, a.findViewById(R.id.trReminderDate).getVisibility());
        Calendar remind = day(2, 18, 15);
        pickDate(R.id.imgVisitRemDatePicker, remind);
        pickTime(R.id.imgVisitRemTimePicker, remind);
        click(R.id.btnVisitSumbmit);

        assertEquals(remind.getTimeInMillis(), alarms.getNextScheduledAlarm().triggerAtTime);
        VisitRemiderData row = new VisitRemiderDAO(app, db).findAllByUserId(PATIENT).get(0);
        assertEquals("Dr. Rao", row.getDoctorName());
        assertEquals(date(visit), row.getEventDate());
        assertEquals("6:15 PM", row.getRemiderTime());
    }

    @Test
    public void visitReminderOnAnEarlierDayOrEarlierThatAfternoon() throws Exception {
        pickedVisit(day(3, 15, 0));
        // Here the time is picked before the date, so each date check sees the chosen time: the
        // day before at 20:30 and the visit day at 14:00 are both before the 15:00 visit and
        // accepted.
        for (Calendar remind : new Calendar[] {day(2, 20, 30), day(3, 14, 0)}) {
            pickTime(R.id.imgVisitRemTimePicker, remind);
            pickDate(R.id.imgVisitRemDatePicker, remind);
            assertEquals(date(remind), field(R.id.txtVisitRemDate).getText().toString());
        }
        // The day after the visit is refused, leaving the last accepted reminder, the visit day at
        // 14:00, as the alarm time.
        pickDate(R.id.imgVisitRemDatePicker, day(4, 0, 0));
        assertEquals("Please choose a valid date.", ShadowToast.getTextOfLatestToast());
        click(R.id.btnVisitSumbmit);
        assertEquals(day(3, 14, 0).getTimeInMillis(), alarms.getNextScheduledAlarm().triggerAtTime);
    }

    /** The visit form with a date picked from the synced next visits, and a time. */
    private void syncedVisit(Calendar visit) throws Exception {
        NextVisitData next = new NextVisitData();
        next.setPatientId(PATIENT);
        next.setNextVisitDate(date(visit));
        new NextVisitDAO(app, db).create(next);
        visitForm();
        suggest(R.id.autoTextVisiteventDate, date(visit).substring(0, 2));
        assertEquals(date(visit), field(R.id.autoTextVisiteventDate).getText().toString());
        pickTime(R.id.imgVisitEventTimePick, visit);
    }

    @Test
    public void visitOnASyncedDateRemindsTheDayBefore() throws Exception {
        Calendar visit = day(4, 10, 30);
        syncedVisit(visit);
        click(R.id.btnVisitSumbmit);

        ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // With no reminder time chosen, the alarm falls at 09:01 on the day before the visit: a
        // visit on day 4 gives day 3 at 09:01.
        assertEquals(day(3, 9, 1).getTimeInMillis(), alarm.triggerAtTime);
        assertEquals(date(visit), new VisitRemiderDAO(app, db).findAllByUserId(PATIENT).get(0).getEventDate());
        Notification n = fire(alarm);
        assertEquals(app.getString(R.string.noti_visit_reminder), n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(ReminderActivity.class.getName(), opens(n));
    }

    @Test
    public void aTypedVisitDateEndingInASpaceRemindsTheDayBefore() throws Exception {
        Calendar visit = day(4, 10, 30);
        visitForm();
        // A typed date with a trailing space still counts as that date and yields the same 09:01
        // alarm on the day before.
        field(R.id.autoTextVisiteventDate).setText(date(visit) + " ");
        pickTime(R.id.imgVisitEventTimePick, visit);
        click(R.id.btnVisitSumbmit);
        assertEquals(day(3, 9, 1).getTimeInMillis(), alarms.peekNextScheduledAlarm().triggerAtTime);
    }

    @Test
    public void aReminderForASyncedVisitDateIsCheckedAgainstThatDate() throws Exception {
        syncedVisit(day(4, 10, 30));
        click(R.id.chkReminder);
        Calendar remind = day(3, 20, 0);
        pickTime(R.id.imgVisitRemTimePicker, remind);
        pickDate(R.id.imgVisitRemDatePicker, remind);
        // Day 3 at 20:00 is before the synced visit on day 4 at 10:30, so the reminder date is
        // accepted into the field.
        assertEquals(date(remind), field(R.id.txtVisitRemDate).getText().toString());
    }

    /**
     * kind is "Path" or "Rad". The test falls on day 2 at 11:00 and the reminder on day 1 at
     * 08:00; the alarm must fire at the reminder, and the name field must clear after the save.
     */
    private void testReminder(String kind) {
        open();
        click(id("lbl" + (kind.equals("Path") ? "Pathology" : "Radiology") + "Test"));
        field(id("txt" + kind + "TestName")).setText("CBC");
        field(id("txt" + kind + "LabName")).setText("City Lab");
        Calendar test = day(2, 11, 0);
        Calendar remind = day(1, 8, 0);
        pickDate(id("img" + kind + "EventDatePick"), test);
        pickTime(id("img" + kind + "EventTimePick"), test);
        pickDate(id("img" + kind + "RemDatePicker"), remind);
        pickTime(id("img" + kind + "RemTimePicker"), remind);
        click(id("btn" + (kind.equals("Path") ? "Pathology" : "Radiology") + "Sumbmit"));
        assertEquals(remind.getTimeInMillis(), alarms.getNextScheduledAlarm().triggerAtTime);
        assertEquals("", field(id("txt" + kind + "TestName")).getText().toString());
    }

    @Test
    public void pathologyTestReminder() throws Exception {
        testReminder("Path");
        PathologyRemiderData row = new PathologyRemiderDAO(app, db).findAllByUserId(PATIENT).get(0);
        assertEquals("CBC", row.getPathoTestName());
        // The pathology row keeps the test's date and the reminder time in 12-hour form.
        assertEquals(date(day(2, 0, 0)), row.getPathEventDate());
        assertEquals("8:00 AM", row.getPathRemiderTime());
    }

    @Test
    public void radiologyTestReminder() throws Exception {
        testReminder("Rad");
        RadiologyRemiderData row = new RadiologyReminderDAO(app, db).findAllByUserId(PATIENT).get(0);
        assertEquals("City Lab", row.getRadLabName());
        // The radiology row keeps the reminder's date, day 1, separately from the test's date.
        assertEquals(date(day(1, 0, 0)), row.getRadReminderDate());
    }

    @Test
    public void assessmentReminderOpensTheAssessments() {
        // No activity is opened in this test, so the preferences are initialized before the
        // receiver schedules the reminder.
        SharedPreference.initialize(app);
        // The date and time are passed as one string, "dd-MM-yyyy 09:00 AM", for tomorrow.
        new AlarmReceiver().QOLIEReminder(app, "42", "", "QOLIE update scale", date(day(1, 0, 0)) + " 09:00 AM", "Assesment");
        Notification n = fire(alarms.peekNextScheduledAlarm());
        assertEquals("Qolie-10-P", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(AssementActivity.class.getName(), opens(n));
    }

    @Test
    public void listsShowThePatientsRemindersAndDeleteOne() throws Exception {
        MedicationRemiderDAO meds = new MedicationRemiderDAO(app, db);
        // A row for patient 8 is seeded too; each list must show one row, so only PATIENT's row
        // may appear.
        for (long patient : new long[] {PATIENT, 8L}) {
            MedicationReminderData m = new MedicationReminderData();
            m.setPatientId(patient);
            m.setDrugName("Valproate " + patient);
            meds.create(m);
        }
        VisitRemiderData v = new VisitRemiderData();
        v.setPatientId(PATIENT);
        v.setDoctorName("Dr. Rao");
        new VisitRemiderDAO(app, db).create(v);
        PathologyRemiderData p = new PathologyRemiderData();
        p.setPatientId(PATIENT);
        p.setPathoTestName("CBC");
        new PathologyRemiderDAO(app, db).create(p);
        RadiologyRemiderData r = new RadiologyRemiderData();
        r.setPatientId(PATIENT);
        r.setRadTestName("MRI");
        new RadiologyReminderDAO(app, db).create(r);
        open();
        // Each entry names the form's tile, its view-list button, a field in the listed row and
        // the expected text. Medicine comes last, and the loop stops on it with its list left open
        // for the delete.
        String[][] lists = {{"lblNextVisit", "btnViewNextVisit", "txtViewDocName", "Dr. Rao"},
                {"lblPathologyTest", "btnViewPathTest", "txtViewPathTestName", "CBC"},
                {"lblRadiologyTest", "btnViewRadTest", "txtViewRadTestName", "MRI"},
                {"lblMedication", "btnViewMedic", "txtMediName", "Valproate 7"}};
        for (String[] list : lists) {
            click(id(list[0]));
            click(id(list[1]));
            assertEquals(1, ((ViewGroup) a.findViewById(R.id.llContainer)).getChildCount());
            assertEquals(list[3], field(id(list[2])).getText().toString());
            if (list[3].startsWith("Valproate")) {
                break;
            }
            a.onBackPressed();
            idle();
        }
        click(R.id.btnDelete);
        assertEquals(app.getString(R.string.reminder_record_delete), ShadowToast.getTextOfLatestToast());
        assertEquals(0, meds.findAllByUserId(PATIENT).size());
        // With its only row gone the list shows its empty-state label.
        assertEquals(View.VISIBLE, a.findViewById(R.id.lblFNF).getVisibility());
        a.onBackPressed();
        idle();
        assertNotNull(a.findViewById(R.id.lblMedication));
        // Back from the emptied list returns to the reminder form, not to the list.
        assertNull(a.findViewById(R.id.llContainer));
    }

    @Test
    public void backAfterADeleteReturnsToTheForm() throws Exception {
        VisitRemiderData v = new VisitRemiderData();
        v.setPatientId(PATIENT);
        new VisitRemiderDAO(app, db).create(v);
        PathologyRemiderData p = new PathologyRemiderData();
        p.setPatientId(PATIENT);
        new PathologyRemiderDAO(app, db).create(p);
        RadiologyRemiderData r = new RadiologyRemiderData();
        r.setPatientId(PATIENT);
        new RadiologyReminderDAO(app, db).create(r);
        open();
        String[][] lists = {{"lblNextVisit", "btnViewNextVisit", "btnVisitDelete"},
                {"lblPathologyTest", "btnViewPathTest", "btnPathDelete"},
                {"lblRadiologyTest", "btnViewRadTest", "btnRadDelete"}};
        // For each kind, the only row is deleted from its list, then back must return to the form
        // with no list container left.
        for (String[] list : lists) {
            click(id(list[0]));
            click(id(list[1]));
            click(id(list[2]));
            a.onBackPressed();
            idle();
            assertNotNull(a.findViewById(R.id.lblMedication));
            assertNull(a.findViewById(R.id.llContainer));
        }
    }
}
