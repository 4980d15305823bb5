/*
 * Replaces the local diagnosis and diagnosis-drug tables with the patient's data from the server
 * and records the sync point for the diagnosis table. The GET request carries the patient id and
 * the newest created and modified dates from the diagnosis table. When the response contains a
 * diagnosis list, both tables are emptied and each diagnosis is written followed by its drugs. The
 * offline-sync entry for diagnoses then gets its dates from the last diagnosis in the list. The
 * database all three DAOs share is closed in finally, so an instance is meant for one run.
 */
package com.dalnonor.task;

import android.content.Context;

import com.dalnonor.dao.DAOException;
import com.dalnonor.dao.OfflineSyncDAO;
import com.dalnonor.dao.PatientDiagnosisDAO;
import com.dalnonor.dao.PatientDiagnosisDrugDAO;
import com.dalnonor.model.OfflineSync;
import com.dalnonor.model.PatientDiagnosis;
import com.dalnonor.model.PatientDiagnosisData;
import com.dalnonor.model.PatientDiagnosisDrugData;
import com.dalnonor.ws.WebService;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class GetPatientDiagnosisTask extends BaseServiceTask  implements Runnable{

	@SuppressWarnings("unused")
	private static final String TAG = GetPatientDiagnosisTask.class.getSimpleName();

	private PatientDiagnosisDAO diagnosisDAO;
	private PatientDiagnosisDrugDAO drugDAO;

	private OfflineSyncDAO offlineSyncDAO;
	public GetPatientDiagnosisTask(Context context) {
		super(context);
		// All three DAOs are built on the one db from the base class, which the run closes when
		// done.
		diagnosisDAO = new PatientDiagnosisDAO(context, db);
		drugDAO = new PatientDiagnosisDrugDAO(context, db);

		offlineSyncDAO = new OfflineSyncDAO(context, db);
	}

	@Override
	public void run() {

		initialiseWebservice();
	}

	private void initialiseWebservice() {
		try {

		OfflineSync diagnosisOfflineSyncData = offlineSyncDAO.findFirstByField("table_name",
				diagnosisDAO.getTableName());
		// The sync entry for the drug table is also looked up here.
		OfflineSync diagnosisDrugOfflineSyncData = offlineSyncDAO.findFirstByField("table_name",
				drugDAO.getTableName());

		Map<String, Object> requestMap = new HashMap<String, Object>();
		requestMap.put("PatientID",getPatientId());
		// Only the diagnosis table's dates go into the request; the drug table's are not sent.
		requestMap.put("CreatedOn", diagnosisDAO.getMaxCreatedDate());
		requestMap.put("UpdatedOn", diagnosisDAO.getMaxModifiedDate());

		// Response parsed into PatientDiagnosis from the GetPatientProfile endpoint, with debug
		// output switched on below.
		WebService<PatientDiagnosis> webPatDiag = new WebService<PatientDiagnosis>(requestMap,
				"https://api.example/efm/EPFGetService.svc/GetPatientProfile", PatientDiagnosis.class, WebService.TYPE_GET);
		webPatDiag.setDebug(true);
		PatientDiagnosis diagResponse = webPatDiag.getResponseObject();

			// The response is accepted whenever its diagnosis list is present; the error code is
			// not checked here.
			if (diagResponse != null && diagResponse.getDiagnosisData() != null) {

				// Both tables are cleared together before refilling, so drugs of diagnoses no
				// longer returned do not remain.
				diagnosisDAO.deleteAll();
				drugDAO.deleteAll();

				for (PatientDiagnosisData diagData : diagResponse.getDiagnosisData()) {
					diagnosisDAO.createOrUpdate(diagData);
					// Each diagnosis's drugs are inserted right after it, so the two tables are
					// filled together. A diagnosis may come without a drug list.
					if (diagData.getDrugData() != null)
					for(PatientDiagnosisDrugData drugData :diagData.getDrugData())
					{
					drugDAO.createOrUpdate(drugData);
					}
				}
				// A new sync entry is created only when none exists for the diagnosis table.
				if (diagnosisOfflineSyncData == null) {
					diagnosisOfflineSyncData = new OfflineSync();
				}

				diagnosisOfflineSyncData.setTableName(diagnosisDAO.getTableName());
				// Sync dates come from the last diagnosis in the list, e.g. with three diagnoses
				// the one at index 2; an empty list stores null for both dates.
				diagnosisOfflineSyncData.setCreatedOn(diagResponse.getDiagnosisData().size() > 0 ? diagResponse
						.getDiagnosisData().get(diagResponse.getDiagnosisData().size() - 1).getCreateOn() : null);
				diagnosisOfflineSyncData.setUpdatedOn(diagResponse.getDiagnosisData().size() > 0 ? diagResponse
						.getDiagnosisData().get(diagResponse.getDiagnosisData().size() - 1).getUpdatedOn() : null);
				// The row value is copied from the response envelope.
				diagnosisOfflineSyncData.setRow(diagResponse.getRow());

				offlineSyncDAO.createOrUpdate(diagnosisOfflineSyncData);
			}
				
		} catch (DAOException e) {
			e.printStackTrace();
		} catch( JsonSyntaxException e){
			e.printStackTrace();
		} catch (IllegalStateException e){
			e.printStackTrace();
		}catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Closing the shared db means a second run() on this instance would use a closed
			// database.
			if (db != null && db.isOpen()) {
				db.close();
			}
		}
	}

}
