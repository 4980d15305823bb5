/*
 * Uploads one stored login-credentials record to a remote POST endpoint and marks it as sent when
 * the service answers with error code 0. run checks the pending count, then initialiseWebservice
 * loads one record, stamps it with the patient id from the base task, posts it and writes the
 * changed flag back through the inherited DAO. Failures are only printed, and the inherited
 * database handle is closed after each attempt, whatever its outcome.
 */
package com.dalnonor.addtask;

import android.content.Context;

import com.dalnonor.dao.DAOException;
import com.dalnonor.model.AddResultData;
import com.dalnonor.model.UserData;
import com.dalnonor.task.BaseServiceTask;
import com.dalnonor.ws.OpendroidException;
import com.dalnonor.ws.WebService;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;

public class AddLoginDetailsTask extends BaseServiceTask implements Runnable {

	private static final String TAG = AddLoginDetailsTask.class.getSimpleName();

	public AddLoginDetailsTask(Context context) {
		super(context);
	}

	@Override
	public void run() {
		// With no pending records nothing is sent and releaseResource runs instead, so the
		// database close in initialiseWebservice is reached only on the upload path.
		if(userDetailsDAO.getUnuploadedCount() > 0){
			try {
				initialiseWebservice();
			} catch (OpendroidException e) {
				e.printStackTrace();
			}
		}
		else {
			releaseResource();
		}

	}

	/**
	 * Initialise the Webservice
	 * @throws OpendroidException 
	 */
	private void initialiseWebservice() throws OpendroidException {

		try {
			UserData user = userDetailsDAO.findUnuploaded();

			if(user!=null){
				user.setPatientId(getPatientId());
			}

			WebService webService = new WebService(user, 
					"https://api.example/efm/EPFAddService.svc/AddPatientCredentials",
					AddResultData.class, 
					WebService.TYPE_POST);
			webService.setDebug(true);

			AddResultData resultModel = (AddResultData) webService.getResponseObject();
			// Only error code 0 counts as success; any other code, or no answer or no record,
			// leaves the stored record unchanged.
			if(resultModel != null && resultModel.getErrorCode() == 0 && user != null){
				//When web service successful
				user.setFresh(false);
				userDetailsDAO.update(user);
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
