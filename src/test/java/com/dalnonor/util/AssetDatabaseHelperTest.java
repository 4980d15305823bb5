/*
 * Robolectric tests of building the app database from a bundled asset and of moving rows from an
 * existing database into the new one. Constructing AssetDatabaseHelper does the provisioning.
 * DatabaseHelper then opens the result, and CopyData carries the old rows over from the copy kept
 * under AssetDatabaseHelper.TEMP_DB_NAME.
 */
package com.dalnonor.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dalnonor.dao.DAOException;
import com.dalnonor.dao.FeedbackQuestionSetMasterDAO;
import com.dalnonor.dao.NextVisitDAO;
import com.dalnonor.dao.OfflineSyncDAO;
import com.dalnonor.dao.PatientHistoryDAO;
import com.dalnonor.dao.UserDetailsDAO;
import com.dalnonor.model.NextVisitData;
import com.dalnonor.model.OfflineSync;
import com.dalnonor.model.PatientHistoryData;
import com.dalnonor.model.UserData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AssetDatabaseHelperTest {

    /**
     * Built but never created: the activity serves only as a Context for the helpers and DAOs.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).get();

    private List<String> tables(SQLiteDatabase db) {
        List<String> names = new ArrayList<>();
        // sqlite_master lists every schema object. Filtering on type 'table' keeps only table
        // names.
        Cursor c = db.rawQuery("select name from sqlite_master where type = 'table'", null);
        while (c.moveToNext()) {
            names.add(c.getString(0));
        }
        c.close();
        return names;
    }

    @Test
    public void provisionsTheDatabaseFromTheAsset() {
        new AssetDatabaseHelper(activity);

        SQLiteDatabase db = new DatabaseHelper(activity).getReadableDatabase();
        List<String> tables = tables(db);
        // Every table named here must exist after provisioning. Extra tables do not fail the test.
        for (String table : new String[]{"epi_and_question_set_master", "epi_and_drug_master", "user_details",
                "offline_sync", "patient_diagnosis_treatment", "patient_diagnosis_drug_details", "patient_history",
                "next_visit_to_doctor", "medication_reminder", "visit_reminder", "pathology_reminder",
                "radiology_reminder", "feedback_person_detail", "feedback_answer_set", "feedback_result",
                "ep_emergency_contact", "scale_tb", "message_tb"}) {
            assertTrue(table, tables.contains(table));
        }
        // The provisioned database must report DatabaseHelper.VERSION, and the asset must supply
        // 13 question set rows.
        assertEquals(DatabaseHelper.VERSION, db.getVersion());
        assertEquals(13, new FeedbackQuestionSetMasterDAO(activity, db).findAll().size());
        db.close();
    }

    @Test
    public void copyDataMovesTheOldDatabaseRowsIntoTheNewOne() throws DAOException {
        // Seeds one row into each of four tables before provisioning, so there is existing data to
        // carry over.
        SQLiteDatabase db = new DatabaseHelper(activity).getWritableDatabase();
        UserData user = new UserData();
        user.setPatientId(42L);
        user.setFirstName("Asha");
        user.setPincode(411001L);
        new UserDetailsDAO(activity, db).create(user);
        PatientHistoryData history = new PatientHistoryData();
        history.setTypeOfAttack("focal");
        new PatientHistoryDAO(activity, db).create(history);
        NextVisitData visit = new NextVisitData();
        visit.setNextVisitDate("01-05-2024");
        new NextVisitDAO(activity, db).create(visit);
        OfflineSync sync = new OfflineSync();
        sync.setTableName("user_details");
        sync.setRow(3);
        new OfflineSyncDAO(activity, db).create(sync);
        db.close();

        // With a database already present, the helper keeps the old one under TEMP_DB_NAME and
        // leaves the new database with no users.
        new AssetDatabaseHelper(activity);
        assertTrue(activity.getDatabasePath(AssetDatabaseHelper.TEMP_DB_NAME).exists());
        db = new DatabaseHelper(activity).getWritableDatabase();
        assertTrue(new UserDetailsDAO(activity, db).findAll().isEmpty());

        // copy() returns the patient id of the user it moved, 42 here.
        assertEquals(Long.valueOf(42), new CopyData(activity).copy());

        UserData copied = new UserDetailsDAO(activity, db).findByUserId(42L);
        assertEquals("Asha", copied.getFirstName());
        assertEquals(Long.valueOf(411001), copied.getPincode());
        assertEquals("focal", new PatientHistoryDAO(activity, db).findByUserId(42L).getTypeOfAttack());
        assertEquals("01-05-2024", new NextVisitDAO(activity, db).findByUserId(42L).getNextVisitDate());
        // offline_sync has no user id to search by, so its row is found by its table_name value.
        OfflineSync copiedSync = new OfflineSyncDAO(activity, db).findFirstByField("table_name", "user_details");
        assertEquals(Integer.valueOf(3), copiedSync.getRow());
        db.close();
    }
}
