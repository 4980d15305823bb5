/*
 * Downloads the patient's detail records and replaces the local user-details table with them. It
 * sends the patient id together with the newest created and modified dates held locally as a GET
 * request. When the response carries user data and error code 0, it deletes every local row,
 * inserts each returned record, then records the response's created, updated and row values in the
 * offline-sync entry for that table. Every failure is printed and swallowed, and the database is
 * closed in finally, so an instance serves a single run.
 */
package com.dalnonor.task;

import android.content.Context;

import com.dalnonor.dao.DAOException;
import com.dalnonor.dao.OfflineSyncDAO;
import com.dalnonor.dao.UserDetailsDAO;
import com.dalnonor.model.OfflineSync;
import com.dalnonor.model.User;
import com.dalnonor.model.UserData;
import com.dalnonor.ws.OpendroidException;
import com.dalnonor.ws.WebService;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class GetPatientDetailUpdateTask extends BaseServiceTask implements Runnable {
	private static final String TAG = GetPatientDetailUpdateTask.class.getSimpleName();
	
	private OfflineSyncDAO offlineSyncDAO;
	private UserDetailsDAO userDAO;
	public GetPatientDetailUpdateTask(Context context) {
		super(context);
		// Both DAOs work on the base class's db, the same handle that is closed at the end of the
		// run.
		userDAO = new UserDetailsDAO(context, db);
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
			// Fetched before the download so the existing sync entry is reused; a new OfflineSync
			// is created only when none is found.
			OfflineSync offlineSyncData = offlineSyncDAO.findFirstByField("table_name",
					userDetailsDAO.getTableName());
			
			UserData loginData = userDAO.findByUserId(getApp().getSettings().getPatientId());
			
			Map<String, Object> requestMap = new HashMap<String, Object>();
			// The request carries the patient id plus the newest modified and created dates
			// currently stored locally.
			requestMap.put("PatientID",getPatientId());
			requestMap.put("UpdatedOn", userDAO.getMaxModifiedDate());
			requestMap.put("CreatedOn", userDAO.getMaxCreatedDate());
			// A GET request whose response is parsed into a User; getResponseObject below performs
			// the call on the current thread.
			WebService<User> webUser = new WebService<User>(requestMap,
					"https://api.example/efm/EPFGetService.svc/GetPatientDetailUpdate", User.class, WebService.TYPE_GET);
			webUser.setDebug(false);
			User userRecords = webUser.getResponseObject();

			// Local data is wiped only when the server answered with data and error code 0; any
			// other answer leaves the table untouched.
			if (userRecords != null && userRecords.getUserData() != null && userRecords.getErrorCode() == 0) {
				// Full replace: all rows go before the new ones are written, so if a write fails
				// midway the table holds only the records written so far.
				userDAO.deleteAll();
			}
			if (userRecords != null && userRecords.getUserData() != null && userRecords.getErrorCode() == 0) {
				// Each returned record is written through createOrUpdate in the server's order.
				for (UserData profileData : userRecords.getUserData()) {
					userDAO.createOrUpdate(profileData);
				}
				if (offlineSyncData == null) {
					offlineSyncData = new OfflineSync();
				}
				offlineSyncData.setTableName(userDetailsDAO.getTableName());
				// The sync entry takes its dates and row value from the response envelope, not
				// from the individual records.
				offlineSyncData.setCreatedOn(userRecords.getCreatedOn());
				offlineSyncData.setUpdatedOn(userRecords.getUpdatedOn());
				offlineSyncData.setRow(userRecords.getRow());

				offlineSyncDAO.createOrUpdate(offlineSyncData);
			}
		} catch (DAOException e) {
			e.printStackTrace();
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			// Catch-all after the specific types, so any other failure is printed too and run()
			// returns normally.
			e.printStackTrace();
		} finally {
			// Closes the db shared by both DAOs, so calling run() again on this instance would
			// work on a closed database.
			if (db != null && db.isOpen()) {
				db.close();
			}
		}

	
	}
}
