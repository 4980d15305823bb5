/*
 * Checks the history and diagnosis screens reached from the dashboard through Start.open. Each
 * test writes rows first through the DAOs on a writable DatabaseHelper database, and the screens
 * read those rows. Other tests drive the history form's two date pickers and the language menu,
 * whose choice is saved under "lang" and relabels the open screen.
 */
package com.dalnonor.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.dalnonor.R;
import com.dalnonor.dao.PatientDiagnosisDAO;
import com.dalnonor.dao.PatientDiagnosisDrugDAO;
import com.dalnonor.dao.PatientHistoryDAO;
import com.dalnonor.model.PatientDiagnosisData;
import com.dalnonor.model.PatientDiagnosisDrugData;
import com.dalnonor.model.PatientHistoryData;
import com.dalnonor.util.DatabaseHelper;
import com.dalnonor.util.SharedPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Issue 5: the history and diagnosis screens, opened from the dashboard tiles. */
@RunWith(RobolectricTestRunner.class)
public class PatientRecordsTest {
    /**
     * One application and one writable database per test instance; every DAO the test creates
     * shares this database.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final SQLiteDatabase db = new DatabaseHelper(app).getWritableDatabase();

    /**
     * Reads a TextView's text as a plain String.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void historyShowsTheStoredRow() throws Exception {
        PatientHistoryData h = new PatientHistoryData();
        h.setTypeOfAttack("GTC, Focal");
        h.setDurationHistory("3");
        h.setFrequencyHistory("Monthly");
        h.setPastHistory("Head Injury");
        h.setDateOfFirstAttack("04-01-2019");
        h.setDateOfLastAttack("12-03-2024");
        // Written before Start.open, so the history screen has a row to show when it opens.
        new PatientHistoryDAO(app, db).create(h);

        PatientHistoryActivity a = Start.open(R.id.btnHistory, PatientHistoryActivity.class);
        assertEquals(app.getString(R.string.title_history), a.getSupportActionBar().getTitle());
        assertEquals("GTC, Focal", text(a, R.id.txtTypeAttack));
        assertEquals("3", text(a, R.id.txtDuration));
        assertEquals("Monthly", text(a, R.id.txtFrequency));
        assertEquals("Head Injury", text(a, R.id.txtMedicalCond));
        assertEquals("04-01-2019", text(a, R.id.txtFirstDate));
        assertEquals("12-03-2024", text(a, R.id.txtLastDate));
        // With a type of attack stored, its container is visible.
        assertEquals(View.VISIBLE, a.findViewById(R.id.typeOfAttckContainer).getVisibility());
    }

    @Test
    public void historyFormTakesALastAttackEarlyInTheNextMonth() throws Exception {
        // Resets the shared state before logging in, so the form starts with no dates picked.
        Start.reset();
        MainActivity a = Start.logIn(7L, "asha", true);
        // Each entry is {field id, month, day}, with months counted from 0 as DatePicker does. The
        // first pick is the last day of month 0, and the last pick is day 1 of the next month in
        // the same year.
        for (int[] pick : new int[][] {{R.id.txtDetailFirstDate, 0, 31}, {R.id.txtDetailLastDate, 1, 1}}) {
            Start.click(a, pick[0]);
            DatePickerDialog d = (DatePickerDialog) Start.latestDialog();
            d.updateDate(2009, pick[1], pick[2]);
            d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Idles so the picked date is applied before the next field is tapped.
            Start.idle();
        }
        // The later date is accepted and shown in dd-MM-yyyy form.
        assertEquals("01-02-2009", text(a, R.id.txtDetailLastDate));
    }

    @Test
    public void diagnosesShowEachWithItsDrugs() throws Exception {
        PatientDiagnosisDAO diagnoses = new PatientDiagnosisDAO(app, db);
        PatientDiagnosisDrugDAO drugs = new PatientDiagnosisDrugDAO(app, db);
        // Two diagnoses with treatment ids 11 and 12; only 11 gets a drug below.
        for (long t = 11; t <= 12; t++) {
            PatientDiagnosisData d = new PatientDiagnosisData();
            d.setPatientDiagnosisTreatmentId(t);
            d.setDiagnosisName(t == 11 ? "Focal epilepsy" : "Absence epilepsy");
            d.setSeizureType("Focal");
            d.setSeizureFeatures("Aura");
            d.setExaminationDate("02-02-2024");
            diagnoses.create(d);
        }
        PatientDiagnosisDrugData drug = new PatientDiagnosisDrugData();
        // The drug is tied to its diagnosis by the treatment id.
        drug.setPatientDiagnosisTreatmentId(11L);
        drug.setDrugName("Carbamazepine");
        drug.setDrugForm("Tablet");
        drug.setDrugDose("200 mg");
        drug.setFrequency("Twice a day");
        drug.setDurationNumber("4");
        drug.setDuration("Week(s)");
        drugs.create(drug);

        PatientDiagnosisActivity a = Start.open(R.id.btnDiagnosis, PatientDiagnosisActivity.class);
        assertEquals(app.getString(R.string.title_diagnosis), a.getSupportActionBar().getTitle());
        ViewGroup cards = a.findViewById(R.id.llContainer);
        // One card per diagnosis, with the not-found label hidden.
        assertEquals(2, cards.getChildCount());
        assertEquals(View.GONE, a.findViewById(R.id.lblFNF).getVisibility());
        View first = cards.getChildAt(0);
        assertEquals("Focal epilepsy", ((TextView) first.findViewById(R.id.txtDiagnosisName)).getText().toString());
        TableLayout table = first.findViewById(R.id.tableDrug);
        // One drug fills five table rows. The value cells at rows 0, 2 and 4 hold the name, the
        // dose, and the duration number joined to its unit, so "4" and "Week(s)" give "4 Week(s)".
        assertEquals(5, table.getChildCount());
        assertEquals("Carbamazepine", cell(table, 0));
        assertEquals("200 mg", cell(table, 2));
        assertEquals("4 Week(s)", cell(table, 4));
        // Diagnosis 12 has no drug, so its table has no rows.
        assertEquals(0, ((TableLayout) cards.getChildAt(1).findViewById(R.id.tableDrug)).getChildCount());
    }

    /**
     * Reads the second child of a table row, where the value sits.
     */
    private static String cell(TableLayout table, int row) {
        return ((TextView) ((TableRow) table.getChildAt(row)).getChildAt(1)).getText().toString();
    }

    @Test
    public void noDiagnosesShowsTheNotFoundLabel() {
        // With no diagnosis rows, no cards are added and the not-found label shows.
        PatientDiagnosisActivity a = Start.open(R.id.btnDiagnosis, PatientDiagnosisActivity.class);
        assertEquals(View.VISIBLE, a.findViewById(R.id.lblFNF).getVisibility());
        assertEquals(0, ((ViewGroup) a.findViewById(R.id.llContainer)).getChildCount());
    }

    /**
     * Taps the language menu item and picks the dialog entry by index; the tests below show 1
     * saving "hi" and 2 saving "mr". Idling lets the switch finish before the checks.
     */
    private static void pickLanguage(Activity a, int which) {
        shadowOf(a).clickMenuItem(R.id.en_lang);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void languageMenuSwitchesTheDiagnoses() {
        PatientDiagnosisActivity a = Start.open(R.id.btnDiagnosis, PatientDiagnosisActivity.class);
        pickLanguage(a, 1);
        assertEquals("hi", SharedPreference.get("lang"));
        // The title and the not-found label are redrawn in Hindi right away.
        assertEquals("निदान", a.getSupportActionBar().getTitle());
        assertEquals("कोई रिकॉर्ड नहीं मिला", text(a, R.id.lblFNF));
    }

    @Test
    public void languageMenuSwitchesTheHistory() {
        PatientHistoryActivity a = Start.open(R.id.btnHistory, PatientHistoryActivity.class);
        pickLanguage(a, 2);
        assertEquals("mr", SharedPreference.get("lang"));
        // The history title switches to Marathi in the same way.
        assertEquals("इतिहास", a.getSupportActionBar().getTitle());
    }
}
