/*
 * Sends one pending patient-history record to a remote POST endpoint and, on error code 0, clears
 * its fresh flag and saves it back. The constructor builds the history DAO on the database handle
 * inherited from the base task, so closing that handle in the finally block affects the same
 * connection the DAO was given. run starts an upload only when the DAO reports pending rows;
 * otherwise it calls releaseResource.
 */
package com.dalnonor.addtask;

import android.content.Context;

import com.dalnonor.dao.DAOException;
import com.dalnonor.dao.PatientHistoryDAO;
import com.dalnonor.model.PatientHistoryData;
import com.dalnonor.model.AddResultData;
import com.dalnonor.task.BaseServiceTask;
import com.dalnonor.ws.WebService;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;

public class AddPatientHistoryTask extends BaseServiceTask implements Runnable {

	private static final String TAG = "AddPAtientHistoryTask";
	private PatientHistoryDAO historyDAO;

	public AddPatientHistoryTask(Context context) {
		super(context);
		historyDAO = new PatientHistoryDAO(context, db);
	}

	@Override
	public void run() {
		if(historyDAO.getUnuploadedCount() > 0){
			initWebServices();
		}else {
			releaseResource();
		}
	}

	/**
	 * Initialise the services
	 */
	private void initWebServices() {
		
		PatientHistoryData patientHistoryData = null;

		try {

			patientHistoryData = historyDAO.findUnuploaded();

			if(patientHistoryData!=null){
				// The patient id from the base task replaces the record's own value before the
				// record is passed to the web service, so the sent and later saved record both
				// carry it.
				patientHistoryData.setPatientId(getPatientId());
			}

			WebService webService = new WebService(patientHistoryData, 
					"https://api.example/efm/EPFAddService.svc/AddPatientHistoryDetails", 
					AddResultData.class, 
					WebService.TYPE_POST);
			webService.setDebug(true);

			AddResultData resultModel = (AddResultData) webService.getResponseObject();
			
			// No answer or any nonzero error code leaves the record's fresh flag and stored row
			// unchanged.
			if(resultModel != null && resultModel.getErrorCode() == 0){
				//When web service successful
				patientHistoryData.setFresh(false);
				historyDAO.update(patientHistoryData);
			}

		} catch (DAOException e) {
			e.printStackTrace();
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			if (db != null && db.isOpen()) {
				db.close();
			}
		}

	}
}
