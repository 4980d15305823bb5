/*
 * Exercises the shared DAO behaviour against a real SQLite database built by DatabaseHelper in
 * Robolectric's application context. A writable handle is opened before each test and closed after
 * it, and every DAO in a test is given that same handle. One test walks a history row through
 * create, update, upsert, lookup and delete. Another fills several tables and checks the finder,
 * count, max and suggestion queries. The last checks that a failing query surfaces as
 * DAOException.
 */
package com.dalnonor.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.dalnonor.model.FeedbackAnswerSetData;
import com.dalnonor.model.NextVisitData;
import com.dalnonor.model.PatientDiagnosisDrugData;
import com.dalnonor.model.PatientHistoryData;
import com.dalnonor.util.DatabaseHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaseDAOTest {

    private Context context;
    /**
     * Passed to each DAO constructor, so all writes in a test go through one connection and are
     * visible to every later query.
     */
    private SQLiteDatabase db;

    @Before
    public void open() {
        context = RuntimeEnvironment.getApplication();
        db = new DatabaseHelper(context).getWritableDatabase();
    }

    @After
    public void close() {
        db.close();
    }

    /**
     * Builds an unsaved history row with no id; updated time is set equal to created time, which
     * is why the max created and max modified queries below give the same answer.
     */
    private PatientHistoryData history(Long patientId, String typeOfAttack, String createdOn, boolean fresh) {
        PatientHistoryData row = new PatientHistoryData();
        row.setPatientId(patientId);
        row.setTypeOfAttack(typeOfAttack);
        row.setCreatedOn(createdOn);
        row.setUpdatedOn(createdOn);
        row.setFresh(fresh);
        return row;
    }

    @Test
    public void createUpdateCreateOrUpdateFindAndDelete() throws DAOException {
        PatientHistoryDAO dao = new PatientHistoryDAO(context, db);
        PatientHistoryData row = history(7L, "focal", "2024-01-01 10:00:00.000", true);

        // create writes the generated id back into the row object; the later update and
        // createOrUpdate rely on that id to hit the same row.
        long id = dao.create(row);
        assertEquals(Long.valueOf(id), row.getId());
        assertEquals("focal", dao.findByPrimaryKey(id).getTypeOfAttack());

        row.setTypeOfAttack("generalised");
        assertEquals(1, dao.update(row));
        assertEquals("generalised", dao.findByPrimaryKey(id).getTypeOfAttack());

        row.setFresh(false);
        // With the id set, createOrUpdate is expected to update in place: the row count stays at
        // one and the fresh flag is now false.
        dao.createOrUpdate(row);
        assertEquals(1, dao.findAll().size());
        assertFalse(dao.findByPrimaryKey(id).isFresh());

        PatientHistoryData other = history(7L, "absence", null, true);
        // A row without an id takes the insert path and receives a new, different id.
        dao.createOrUpdate(other);
        assertEquals(2, dao.findAll().size());
        assertTrue(other.getId() != id);

        dao.delete(id);
        assertNull(dao.findByPrimaryKey(id));
        assertFalse(dao.exists(id));
        assertTrue(dao.exists(other.getId()));
        dao.deleteAll();
        assertTrue(dao.findAll().isEmpty());
    }

    @Test
    public void queriesGiveTheMatchingRows() throws DAOException {
        PatientHistoryDAO dao = new PatientHistoryDAO(context, db);
        // On an empty table the max query gives null rather than an empty string.
        assertNull(dao.getMaxCreatedDate());
        dao.create(history(7L, "focal", "2024-01-02 09:00:00.000", true));
        dao.create(history(7L, "absence", "2024-03-01 09:00:00.000", false));
        dao.create(history(8L, "focal", "2023-12-31 23:00:00.000", true));

        assertEquals(2, dao.findAllByUserId(7L).size());
        assertEquals(Long.valueOf(8), dao.findByUserId(8L).getPatientId());
        // The last argument is used as the ordering clause: with ids descending, the most recently
        // inserted focal row, patient 8's, comes first.
        assertEquals(2, dao.findAllByField("type_of_attack", "focal", "order by _id desc").size());
        assertEquals(Long.valueOf(8), dao.findAllByField("type_of_attack", "focal", "order by _id desc").get(0).getPatientId());
        // The five-argument form adds a second column and value, so of the two focal rows only
        // patient 7's remains.
        assertEquals(1, dao.findAllByField("type_of_attack", "focal", "patient_id", "7", null).size());
        assertEquals("absence", dao.findFirstByField("created_on", "2024-03-01 09:00:00.000").getTypeOfAttack());
        // Two of the three rows were created fresh, so two are reported as not yet uploaded.
        assertEquals(2, dao.findAllUnuploaded().size());
        assertEquals(2, dao.getUnuploadedCount());
        // Timestamps in this year-month-day-time format compare as text in time order, so the
        // largest string is the second row's even though it was not the last one inserted.
        assertEquals("2024-03-01 09:00:00.000", dao.getMaxCreatedDate());
        assertEquals("2024-03-01 09:00:00.000", dao.getMaxModifiedDate());
        assertEquals("focal", dao.findByLastRecord(null).getTypeOfAttack());

        PatientDiagnosisDrugDAO drugDAO = new PatientDiagnosisDrugDAO(context, db);
        for (String name : new String[]{"Valproate", "Levetiracetam", "valium"}) {
            PatientDiagnosisDrugData drug = new PatientDiagnosisDrugData();
            drug.setDrugName(name);
            drug.setDurationNumber("7");
            drugDAO.create(drug);
        }
        // Valproate and valium both match "va" regardless of case while Levetiracetam does not;
        // the test expects Valproate first and toString to give the drug name.
        List<PatientDiagnosisDrugData> drugs = drugDAO.getSuggestionsFor("va");
        assertEquals(2, drugs.size());
        assertEquals("Valproate", drugs.get(0).toString());
        assertEquals("7", drugs.get(0).getDurationNumber());

        FeedbackAnswerSetDAO answerDAO = new FeedbackAnswerSetDAO(context, db);
        FeedbackAnswerSetData answer = new FeedbackAnswerSetData();
        answer.setPersonId(5L);
        answer.setAnswerValue(1);
        answerDAO.create(answer);
        assertEquals(Integer.valueOf(1), answerDAO.findByPersonId(5L).getAnswerValue());
        // A person with no answers gives an empty list, not null.
        assertTrue(answerDAO.findAllByPersonId(6L).isEmpty());

        NextVisitDAO visitDAO = new NextVisitDAO(context, db);
        NextVisitData visit = new NextVisitData();
        visit.setNextVisitDate("01-05-2024");
        visit.setDeleted(true);
        visitDAO.create(visit);
        assertTrue(visitDAO.findByPrimaryKey(visit.getId()).isDeleted());
    }

    @Test
    public void sqlErrorsComeAsDAOException() {
        try {
            // The query fails inside SQLite; the DAO is expected to wrap that error as the cause,
            // whose message names epi_and_drug_master.
            new DrugMasterDAO(context, db).findByUserId(1L);
            fail();
        } catch (DAOException e) {
            assertTrue(e.getCause().getMessage().contains("epi_and_drug_master"));
        }
    }
}
