/*
 * Moves records from the old database, opened through OldDatabaseHelper, into the current one,
 * opened through DatabaseHelper. The constructor opens both connections and builds a pair of DAOs
 * for each table, one per side. copy then reads each table with findAll on the old side and
 * inserts every row with create on the new side, table by table, and finally closes both
 * connections. Rows in the patient-linked tables that have no patient id get the id of the last
 * user row read, and copy returns that id. An instance can copy only once, because copy closes the
 * connections its DAOs share.
 */
package com.dalnonor.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.dalnonor.dao.DAOException;
import com.dalnonor.dao.EpEmergencyNoDAO;
import com.dalnonor.dao.FeedbackAnswerSetDAO;
import com.dalnonor.dao.FeedbackPersonDetailDAO;
import com.dalnonor.dao.FeedbackResultDAO;
import com.dalnonor.dao.MedicationRemiderDAO;
import com.dalnonor.dao.NextVisitDAO;
import com.dalnonor.dao.OfflineSyncDAO;
import com.dalnonor.dao.PathologyRemiderDAO;
import com.dalnonor.dao.PatientDiagnosisDAO;
import com.dalnonor.dao.PatientDiagnosisDrugDAO;
import com.dalnonor.dao.PatientHistoryDAO;
import com.dalnonor.dao.RadiologyReminderDAO;
import com.dalnonor.dao.UserDetailsDAO;
import com.dalnonor.dao.VisitRemiderDAO;
import com.dalnonor.model.EpEmergencyNoData;
import com.dalnonor.model.FeedbackAnswerSetData;
import com.dalnonor.model.FeedbackPersonDetailData;
import com.dalnonor.model.FeedbackResult;
import com.dalnonor.model.MedicationReminderData;
import com.dalnonor.model.NextVisitData;
import com.dalnonor.model.OfflineSync;
import com.dalnonor.model.PathologyRemiderData;
import com.dalnonor.model.PatientDiagnosisData;
import com.dalnonor.model.PatientDiagnosisDrugData;
import com.dalnonor.model.PatientHistoryData;
import com.dalnonor.model.RadiologyRemiderData;
import com.dalnonor.model.UserData;
import com.dalnonor.model.VisitRemiderData;

import java.util.List;

public class CopyData {

	private static final String TAG = "CopyData";
	/**
	 * db is the destination and oldDb the source; in every DAO pair below, the plain name writes
	 * to db and the old-prefixed one reads oldDb.
	 */
	private SQLiteDatabase db;
	private SQLiteDatabase oldDb;
	private UserDetailsDAO userDetailsDAO;
	private UserDetailsDAO oldUserDetailsDAO;

	private PatientDiagnosisDAO patientDiagnosisDAO;
	private PatientDiagnosisDAO oldPatientDiagnosisDAO;

	private PatientDiagnosisDrugDAO patientDiagnosisDrugDAO;
	private PatientDiagnosisDrugDAO oldPatientDiagnosisDrugDAO;

	private PatientHistoryDAO patientHistoryDAO;
	private PatientHistoryDAO oldPatientHistoryDAO;

	private NextVisitDAO nextVisitDAO;
	private NextVisitDAO oldNextVisitDAO;

	private MedicationRemiderDAO medicationRemiderDAO;
	private MedicationRemiderDAO oldMedicationRemiderDAO;

	private VisitRemiderDAO visitRemiderDAO;
	private VisitRemiderDAO oldVisitRemiderDAO;

	private PathologyRemiderDAO pathologyRemiderDAO;
	private PathologyRemiderDAO oldPathologyRemiderDAO;

	private RadiologyReminderDAO radiologyReminderDAO;
	private RadiologyReminderDAO oldRadiologyReminderDAO;

	private FeedbackPersonDetailDAO feedbackPersonDetailDAO;
	private FeedbackPersonDetailDAO oldFeedbackPersonDetailDAO;

	private FeedbackAnswerSetDAO feedbackAnswerSetDAO;
	private FeedbackAnswerSetDAO oldFeedbackAnswerSetDAO;

	private FeedbackResultDAO feedbackResultDAO;
	private FeedbackResultDAO oldFeedbackResultDAO;

	private EpEmergencyNoDAO epEmergencyNoDAO;
	private EpEmergencyNoDAO oldEpEmergencyNoDAO;
	private OfflineSyncDAO offlineSyncDAO;
	private OfflineSyncDAO oldOfflineSyncDAO;

	public CopyData(Context context) {
		// Each helper opens its own database file; both connections stay open from here until copy
		// finishes.
		DatabaseHelper dbHelper = new DatabaseHelper(context);
		// getReadableDatabase returns a writable connection unless the disk state prevents it,
		// which the create calls below rely on. copy() closes both databases when it ends.
		db = dbHelper.getReadableDatabase();

		OldDatabaseHelper oldDbHelper = new OldDatabaseHelper(context);
		// Read access is enough on this side, because the old DAOs are only queried with findAll.
		oldDb = oldDbHelper.getReadableDatabase();

		userDetailsDAO = new UserDetailsDAO(context, db);
		oldUserDetailsDAO = new UserDetailsDAO(context, oldDb);

		patientDiagnosisDAO = new PatientDiagnosisDAO(context, db);
		oldPatientDiagnosisDAO = new PatientDiagnosisDAO(context, oldDb);

		patientDiagnosisDrugDAO = new PatientDiagnosisDrugDAO(context, db);
		oldPatientDiagnosisDrugDAO = new PatientDiagnosisDrugDAO(context, oldDb);

		patientHistoryDAO = new PatientHistoryDAO(context, db);
		oldPatientHistoryDAO = new PatientHistoryDAO(context, oldDb);

		nextVisitDAO = new NextVisitDAO(context, db);
		oldNextVisitDAO = new NextVisitDAO(context, oldDb);

		medicationRemiderDAO = new MedicationRemiderDAO(context, db);
		oldMedicationRemiderDAO = new MedicationRemiderDAO(context, oldDb);

		visitRemiderDAO = new VisitRemiderDAO(context, db);
		oldVisitRemiderDAO = new VisitRemiderDAO(context, oldDb);

		pathologyRemiderDAO = new PathologyRemiderDAO(context, db);
		oldPathologyRemiderDAO = new PathologyRemiderDAO(context, oldDb);

		radiologyReminderDAO = new RadiologyReminderDAO(context, db);
		oldRadiologyReminderDAO = new RadiologyReminderDAO(context, oldDb);

		feedbackPersonDetailDAO = new FeedbackPersonDetailDAO(context, db);
		oldFeedbackPersonDetailDAO = new FeedbackPersonDetailDAO(context,
				oldDb);
		
		feedbackAnswerSetDAO = new FeedbackAnswerSetDAO(context, db);
		oldFeedbackAnswerSetDAO = new FeedbackAnswerSetDAO(context, oldDb);

		feedbackResultDAO = new FeedbackResultDAO(context, db);
		oldFeedbackResultDAO = new FeedbackResultDAO(context, oldDb);

		epEmergencyNoDAO = new EpEmergencyNoDAO(context, db);
		oldEpEmergencyNoDAO = new EpEmergencyNoDAO(context, oldDb);

		offlineSyncDAO = new OfflineSyncDAO(context, db);
		oldOfflineSyncDAO = new OfflineSyncDAO(context, oldDb);

	}

	/**
	 * Returns the patient id of the last user row in findAll order, or null when the old user
	 * table is empty; that same value fills any missing patient ids below.
	 */
	public Long copy() {
		Log.d(TAG, "Data copy started");
		Long oldPatientId = null;
		List<UserData> users = oldUserDetailsDAO.findAll();
		for (UserData data : users) {
			try {
				// The id is taken before create, so a user whose insert fails still supplies it.
				// With several users the last one wins: ids 5 then 9 leave 9.
				oldPatientId = data.getPatientId();
				userDetailsDAO.create(data);
			} catch (DAOException e) {
				// A DAOException on one row is printed and the loop moves on to the next row.
				e.printStackTrace();
			}
		}


		
		// Users are copied first because every later table that lacks a patient id borrows
		// oldPatientId from that loop.
		List<PatientDiagnosisData> pdiagnosiss = oldPatientDiagnosisDAO
				.findAll();
		for (PatientDiagnosisData data : pdiagnosiss) {
			try {
				// The id is set on the row object before create, so the new row carries the
				// filled-in id, while rows that already have one keep their own.
				if(data.getPatientId() == null){
					data.setPatientId(oldPatientId);	
				}
				
				patientDiagnosisDAO.create(data);
			} catch (DAOException e) {
				e.printStackTrace();
			}
		}

		List<PatientDiagnosisDrugData> pdrugDiagnosiss = oldPatientDiagnosisDrugDAO
				.findAll();
		for (PatientDiagnosisDrugData data : pdrugDiagnosiss) {
			try {
				if(data.getPatientId() == null){
					data.setPatientId(oldPatientId);	
				}
				patientDiagnosisDrugDAO.create(data);
			} catch (DAOException e) {
				e.printStackTrace();
			}
		}
		

		List<PatientHistoryData> pphistory = oldPatientHistoryDAO.findAll();
		for (PatientHistoryData data : pphistory) {
			try {
				if(data.getPatientId() == null){
					data.setPatientId(oldPatientId);	
				}
				patientHistoryDAO.create(data);
			} catch (DAOException e) {
				e.printStackTrace();
			}
		}
		

		// Each findAll loads a whole table into a list before any of its rows is inserted.
		List<NextVisitData> nextVisits = oldNextVisitDAO.findAll();
		for (NextVisitData data : nextVisits) {
			try {
				if(data.getPatientId() == null){
					data.setPatientId(oldPatientId);	
				}
				nextVisitDAO.create(data);
			} catch (DAOException e) {
				e.printStackTrace();
			}
		}

		List<MedicationReminderData> medicationRemiders = oldMedicationRemiderDAO
				.findAll();
		for (MedicationReminderData data : medicationRemiders) {
			try {
				if(data.getPatientId() == null){
					data.setPatientId(oldPatientId);	
				}
				medicationRemiderDAO.create(data);
			} catch (DAOException e) {
				e.printStackTrace();
			}
		}

		List<VisitRemiderData> visitRemiders = oldVisitRemiderDAO.findAll();
		for (VisitRemiderData data : visitRemiders) {
			try {
				if(data.getPatientId() == null){
					data.setPatientId(oldPatientId);	
				}
				visitRemiderDAO.create(data);
			} catch (DAOException e) {
				e.printStackTrace();
			}
		}

		List<PathologyRemiderData> pathologyRemiders = oldPathologyRemiderDAO
				.findAll();
		for (PathologyRemiderData data : pathologyRemiders) {
			try {
				if(data.getPatientId() == null){
					data.setPatientId(oldPatientId);	
				}
				pathologyRemiderDAO.create(data);
			} catch (DAOException e) {
				e.printStackTrace();
			}
		}

		List<RadiologyRemiderData> radiologyRemiders = oldRadiologyReminderDAO
				.findAll();
		for (RadiologyRemiderData data : radiologyRemiders) {
			try {
				if(data.getPatientId() == null){
					data.setPatientId(oldPatientId);	
				}
				radiologyReminderDAO.create(data);
			} catch (DAOException e) {
				e.printStackTrace();
			}
		}
		
		// Emergency numbers and offline sync records get the same patient id fill-in as the
		// clinical tables above.
		List<EpEmergencyNoData> epEmergencyNo = oldEpEmergencyNoDAO.findAll();
		for (EpEmergencyNoData data :epEmergencyNo ) {
			try {
				if(data.getPatientId() == null){
					data.setPatientId(oldPatientId);	
				}
				epEmergencyNoDAO.create(data);
			} catch (DAOException e) {
				e.printStackTrace();
			}
		}

		List<OfflineSync> offlineSync = oldOfflineSyncDAO.findAll();
		for (OfflineSync data : offlineSync) {
			try {
				if(data.getPatientId() == null){
					data.setPatientId(oldPatientId);	
				}
				offlineSyncDAO.create(data);
			} catch (DAOException e) {
				e.printStackTrace();
			}
		}

		// The three feedback tables are copied exactly as read, with no patient id fill-in.
		List<FeedbackPersonDetailData> personDetais = oldFeedbackPersonDetailDAO
				.findAll();
		for (FeedbackPersonDetailData data : personDetais) {
			try {
				feedbackPersonDetailDAO.create(data);
			} catch (DAOException e) {
				e.printStackTrace();
			}
		}
		
		List<FeedbackAnswerSetData> feedbackAnswerSet = oldFeedbackAnswerSetDAO
				.findAll();
		for (FeedbackAnswerSetData data : feedbackAnswerSet) {
			try {
				feedbackAnswerSetDAO.create(data);
			} catch (DAOException e) {
				e.printStackTrace();
			}
		}
		
		List<FeedbackResult> results = oldFeedbackResultDAO.findAll();
		for (FeedbackResult data : results) {
			try {
				feedbackResultDAO.create(data);
			} catch (DAOException e) {
				e.printStackTrace();
			}
		}

		// These closes release the connections that every DAO from the constructor uses; a closed
		// SQLiteDatabase throws IllegalStateException on use, so a second copy call cannot work.
		db.close();
		oldDb.close();
		return oldPatientId;

	}

}
