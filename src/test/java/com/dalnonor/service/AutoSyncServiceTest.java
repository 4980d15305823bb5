/*
 * Runs the sync job end to end through Start.sync and checks both directions. Fresh local rows
 * (history, screened persons with answers, scale rows) are sent and then counted as uploaded or
 * removed. Server records for the patient are written into the local tables. Each test first sets
 * the patient id in the app settings, which decides what the server accepts and returns. Failures,
 * whether the server rejects a row or cannot be reached, must leave local rows as they were. The
 * last test drives the service itself and counts its finish broadcasts.
 */
package com.dalnonor.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import com.dalnonor.EpilepsyApplication;
import com.dalnonor.dao.FeedbackAnswerSetDAO;
import com.dalnonor.dao.FeedbackPersonDetailDAO;
import com.dalnonor.dao.NextVisitDAO;
import com.dalnonor.dao.PatientDiagnosisDAO;
import com.dalnonor.dao.PatientDiagnosisDrugDAO;
import com.dalnonor.dao.PatientHistoryDAO;
import com.dalnonor.dao.UserDetailsDAO;
import com.dalnonor.model.FeedbackAnswerSetData;
import com.dalnonor.model.FeedbackPersonDetailData;
import com.dalnonor.model.PatientHistoryData;
import com.dalnonor.model.Qolie_scale;
import com.dalnonor.model.Stigma_scale;
import com.dalnonor.model.UserData;
import com.dalnonor.ui.Start;
import com.dalnonor.util.DatabaseHelper;
import com.dalnonor.util.ScaleModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The sync job against the stand-in server (stubs/server.py with stubs/clinic.json, whose patient 1 is
 * Asha Patil with one diagnosis, two drugs and two next-visit dates).
 */
@RunWith(RobolectricTestRunner.class)
public class AutoSyncServiceTest {

    private EpilepsyApplication app;
    private SQLiteDatabase db;
    private PatientHistoryDAO history;
    private FeedbackPersonDetailDAO persons;

    @Before
    public void setUp() {
        app = (EpilepsyApplication) RuntimeEnvironment.getApplication();
        app.getSettings().setFirstLaunch(false);
        // The test's own handle on the app database; the DAOs built on it read back whatever the
        // sync wrote.
        db = new DatabaseHelper(app).getWritableDatabase();
        history = new PatientHistoryDAO(app, db);
        persons = new FeedbackPersonDetailDAO(app, db);
    }

    @Test
    public void syncSendsTheTablesAndFillsThemFromTheServer() throws Exception {
        app.getSettings().setPatientId(1L);
        history.create(historyRow());
        person(true);
        List<String> scales = scaleRows("1");

        // The assertions read the results right after this call, so the whole sync is expected to
        // have finished when it returns.
        Start.sync();

        assertEquals(0, history.getUnuploadedCount());
        // Uploaded screened persons are deleted locally rather than flagged, so none remain.
        assertEquals(0, persons.findAll().size());
        // Every scale row created above has left the unsent lists.
        assertTrue(Collections.disjoint(unsentScales(), scales));
        assertEquals("Patil", new UserDetailsDAO(app, db).findByUserId(1L).getLastName());
        assertEquals("Focal epilepsy", new PatientDiagnosisDAO(app, db).findAll().get(0).getDiagnosisName());
        assertEquals("Carbamazepine", new PatientDiagnosisDrugDAO(app, db).findAll().get(0).getDrugName());
        // The server holds two next-visit dates for this patient, so two rows exist and index 1 is
        // the second one stored.
        assertEquals("14-11-2025", new NextVisitDAO(app, db).findAll().get(1).getNextVisitDate());

        // on a phone that holds no history, the history comes back from the server
        history.deleteAll();
        Start.sync();
        // With no local history, the server's copy is downloaded and stored with fresh false, so
        // the next sync does not send it back.
        PatientHistoryData back = history.findAll().get(0);
        assertEquals("Tonic-clonic", back.getTypeOfAttack());
        assertFalse(back.isFresh());
    }

    @Test
    public void failedCallsLeaveTheRowsUnsent() throws Exception {
        // a patient the server doesn't know: ErrorCode 2 for the history, no scale taken, and a
        // feedback without answers: ErrorCode 5
        app.getSettings().setPatientId(999999L);
        history.create(historyRow());
        person(false);
        List<String> scales = scaleRows("999999");
        Start.sync();
        assertEquals(1, history.getUnuploadedCount());
        // The unanswered person is rejected and stays fresh.
        assertEquals(1, persons.getUnuploadedCount());
        assertTrue(unsentScales().containsAll(scales));

        // the server can't be reached: the local rows stay as they are
        app.getSettings().setPatientId(1L);
        person(true);
        scales = scaleRows("1");
        UserData user = new UserData();
        user.setFirstName("Local");
        new UserDetailsDAO(app, db).create(user);
        // Routing HTTPS through a proxy on the local discard port makes every connection fail; the
        // properties are cleared in finally so later tests connect normally.
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", "9");
        try {
            Start.sync();
        } finally {
            System.clearProperty("https.proxyHost");
            System.clearProperty("https.proxyPort");
        }
        assertEquals(1, history.getUnuploadedCount());
        // Two unsent persons now: the rejected one from before and the new answered one.
        assertEquals(2, persons.getUnuploadedCount());
        assertTrue(unsentScales().containsAll(scales));
        // A failed fetch must not replace the local user row with server data.
        assertEquals("Local", new UserDetailsDAO(app, db).findAll().get(0).getFirstName());
    }

    @Test
    public void aSecondIntentToTheRunningServiceSyncsAgain() throws Exception {
        // the dashboard and the sync alarm both start the service: two intents reach one instance
        app.getSettings().setPatientId(1L);
        // Two start commands, ids 1 and 2, reach one service instance, as when the dashboard and
        // the alarm both start it.
        Robolectric.buildService(AutoSyncService.class).create().startCommand(0, 1).startCommand(0, 2);
        // Waits for at least two finish broadcasts and then requires exactly two, so each intent
        // gives exactly one sync.
        Start.waitFor(() -> syncsDone() >= 2);
        assertEquals(2, syncsDone());
    }

    /**
     * Counts the synch_broadcast intents the app has sent; Robolectric keeps every broadcast sent
     * during the test, so the count only grows.
     */
    private int syncsDone() {
        int done = 0;
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            if ("synch_broadcast".equals(sent.getAction())) done++;
        }
        return done;
    }

    /**
     * fresh true marks the row as unsent, so the next sync picks it up.
     */
    private static PatientHistoryData historyRow() {
        PatientHistoryData row = new PatientHistoryData();
        row.setTypeOfAttack("Tonic-clonic");
        row.setFrequencyHistory("Monthly");
        row.setCreatedOn("2025-03-01 10:00:00.000");
        row.setFresh(true);
        return row;
    }

    /** A screened person, saved as the questionnaire saves one: person_id is the row's own id. */
    private void person(boolean answered) throws Exception {
        FeedbackPersonDetailData person = new FeedbackPersonDetailData();
        person.setPersonFName("Ravi");
        person.setFresh(true);
        persons.create(person);
        // The id exists only after create, so person_id is filled in and saved by a second write.
        person.setPersonId(person.getId());
        persons.update(person);
        if (answered) {
            FeedbackAnswerSetData answer = new FeedbackAnswerSetData();
            answer.setPersonId(person.getId());
            answer.setQuestionId(1L);
            answer.setAnswerValue(1);
            answer.setFresh(true);
            new FeedbackAnswerSetDAO(app, db).create(answer);
        }
    }

    /** One row of each scale (QOLIE, stigma, WHO) for the patient; returns their ids. */
    private List<String> scaleRows(String patientId) {
        // getInstance is called with the app context before the static inserts; its return value
        // is not needed.
        ScaleModel.getInstance(app);
        List<String> ids = new ArrayList<>();
        for (int type = 1; type <= 3; type++) {
            // Types 1 to 3 pick the scale. The same answer values serve all three, and the
            // returned id is kept as text to compare with getScale_Id.
            ids.add(String.valueOf(ScaleModel.insert(patientId, "Asha Patil", "2025-03-01 10:00:00.000", "01-03-2025",
                    type, "Female", "35", "1", "2", "3", "4", "1", "2", "3", "4", "1", "2", "3", "4",
                    "1", "2", "3", "4", "1", "2", "3", "1", "2", "3", "40", "0")));
        }
        return ids;
    }

    /**
     * Gathers the ids of scale rows still waiting to be sent, from all three lists.
     */
    private static List<String> unsentScales() {
        List<String> ids = new ArrayList<>();
        for (Qolie_scale scale : ScaleModel.GetQolieScale()) ids.add(scale.getScale_Id());
        for (Stigma_scale scale : ScaleModel.GetStigma_scale()) ids.add(scale.getScale_Id());
        for (Stigma_scale scale : ScaleModel.GetWHO_scale()) ids.add(scale.getScale_Id());
        return ids;
    }
}
