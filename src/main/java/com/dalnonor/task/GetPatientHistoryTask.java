/*
 * Downloads the patient's history and replaces the local history table with it. It sends the
 * patient id with the newest modified and created dates in the local table as a GET request. If
 * the response has history data and error code 0, it clears the table and writes each returned
 * record. It then stores the response's created, updated and row values in the history table's
 * offline-sync entry. Listed exceptions are printed and swallowed, and the shared database is
 * closed in finally.
 */
package com.dalnonor.task;

import android.content.Context;

import com.dalnonor.dao.DAOException;
import com.dalnonor.dao.OfflineSyncDAO;
import com.dalnonor.dao.PatientHistoryDAO;
import com.dalnonor.model.OfflineSync;
import com.dalnonor.model.PatientHistory;
import com.dalnonor.model.PatientHistoryData;
import com.dalnonor.ws.OpendroidException;
import com.dalnonor.ws.WebService;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class GetPatientHistoryTask extends BaseServiceTask implements Runnable {
	@SuppressWarnings("unused")
	private static final String TAG = GetPatientHistoryTask.class.getSimpleName();

	private PatientHistoryDAO historyDAO;
	
	private OfflineSyncDAO offlineSyncDAO;

	public GetPatientHistoryTask(Context context) {
		super(context);
		// historyDAO and offlineSyncDAO share the base class's db, which the run closes at the
		// end.
		historyDAO = new PatientHistoryDAO(context, db);

		offlineSyncDAO = new OfflineSyncDAO(context, db);
	}
	

	@Override
	public void run() {
		try {
			initialiseWebservice();
		} catch (OpendroidException e) {
			e.printStackTrace();
		}
	}
	
	private void initialiseWebservice() throws OpendroidException {
		try {
		// Read before the download so an existing sync entry is updated in place rather than a new
		// object being made.
		OfflineSync historyOfflineSyncData = offlineSyncDAO.findFirstByField("table_name",
				historyDAO.getTableName());


		Map<String, Object> requestMap = new HashMap<String, Object>();
		requestMap.put("PatientID",getPatientId());
		// The newest local modified and created dates are sent along with the patient id.
		requestMap.put("UpdatedOn", historyDAO.getMaxModifiedDate());
		requestMap.put("CreatedOn", historyDAO.getMaxCreatedDate());

		// Parsed into PatientHistory; the call happens synchronously in getResponseObject.
		WebService<PatientHistory> webPatHistory = new WebService<PatientHistory>(requestMap,
				"https://api.example/efm/EPFGetService.svc/GetPatientHistory", PatientHistory.class, WebService.TYPE_GET);
		webPatHistory.setDebug(false);
		PatientHistory historyResponse = webPatHistory.getResponseObject();

			// Missing data or a non-zero error code leaves the local history and the sync entry
			// unchanged.
			if (historyResponse != null && historyResponse.getHistoryData() != null
					&& historyResponse.getErrorCode()==0) {

				// Everything local is deleted first, so after a full pass the table holds only the
				// server's records.
				historyDAO.deleteAll();

				// Records are written one by one in response order; a DAOException stops the loop,
				// leaving only those already written.
				for (PatientHistoryData historyData : historyResponse.getHistoryData()) {
					historyDAO.createOrUpdate(historyData);
				}
				// Only when no sync entry exists for this table is a fresh one created.
				if (historyOfflineSyncData == null) {
					historyOfflineSyncData = new OfflineSync();
				}

				historyOfflineSyncData.setTableName(historyDAO.getTableName());
				// Sync dates come from the response envelope, not from individual history records.
				historyOfflineSyncData.setCreatedOn(historyResponse.getCreatedOn());
				historyOfflineSyncData.setUpdatedOn(historyResponse.getUpdatedOn());

				historyOfflineSyncData.setRow(historyResponse.getRow());

				offlineSyncDAO.createOrUpdate(historyOfflineSyncData);
			}
		
		} catch (DAOException e) {
			// Each listed exception is only printed and the run ends normally; unlisted runtime
			// exceptions escape run() after finally.
			e.printStackTrace();
		} catch(JsonSyntaxException e){
			e.printStackTrace();
		} catch (IllegalStateException e){
			e.printStackTrace();
		}catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Closes the db both DAOs use, so this instance cannot sync again.
			if (db != null && db.isOpen()) {
				db.close();
			}
		}
	}

}
