package com.dalnonor.util;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.util.Log;

import com.dalnonor.EpilepsyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * AssetDatabaseHelper is responsible to copy the pre-available database from
 * the assets to the application's database path. An existing database is
 * first renamed to {@link #TEMP_DB_NAME}.
 * 
 */

public class AssetDatabaseHelper {

	private static final String TAG = "AssetDatabaseHelper";
	private static String DB_PATH = "/data/data/com.dalnonor/databases/";
	private static String DB_NAME = "epilepsy.db";
	public static String TEMP_DB_NAME = "oldepilepsy.db";

	private Context context;

	/**
	 * Constructor so as to give the Application Context and try to create the
	 * Database
	 * 
	 * @param context
	 */
	public AssetDatabaseHelper(Context context) {
		this.context = context;
		try {
			// Copy failures come back as Error, not IOException, so they are not caught here.
			createDataBase();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Create the database at the specified path
	 * 
	 * @throws IOException
	 */
	public void createDataBase() throws IOException {

		boolean dbExist = checkDataBase();
		if (dbExist)
		{
			Log.d(TAG, "DB already exists, so copying the database." );
			// The current database is kept under TEMP_DB_NAME before the asset copy replaces it;
			// the rename result is only logged.
			File oldFile = getApp().getDatabasePath(DB_NAME);
			Log.d(TAG, "Epilepsy Path :- "+ getApp().getDatabasePath(DB_NAME));
			File newFile = getApp().getDatabasePath(TEMP_DB_NAME);
			Log.d(TAG, "Epilepsy Path :- "+ getApp().getDatabasePath(DB_NAME));
			Log.d(TAG, "DB File renamed "+oldFile.renameTo(newFile));
			
			try {
				// Opening the helper once creates the databases directory and file, which
				// FileOutputStream needs before copyDatabase writes there.
				DatabaseHelper helper = new DatabaseHelper(context);
				helper.getReadableDatabase().close();

				copyDatabase();
				helper = new DatabaseHelper(context);
				helper.getReadableDatabase().close();

			} catch (Exception e) {
				throw new Error("Error in copying database");
			}
		} else {

			DatabaseHelper helper = new DatabaseHelper(context);
			helper.getReadableDatabase().close();
			try {
				copyDatabase();
				helper = new DatabaseHelper(context);
				helper.getReadableDatabase().close();
			} catch (IOException e) {
				throw new Error("Error copying database");
			}

		}

	}

	/**
	 * Actual Process to copy the database into the application path
	 * 
	 * @throws IOException
	 */
	private void copyDatabase() throws IOException {

		// Open your local db as the input stream
		InputStream myInput = context.getAssets().open("epi.db");
		// Open the empty db as the output stream
		String fName = getApp().getDatabasePath(DB_NAME).getAbsolutePath();
		OutputStream myOutput = null;
		try {
			myOutput = new FileOutputStream(fName);
			// transfer bytes from the inputfile to the outputfile
			byte[] buffer = new byte[1024];
			int length;
			// read returns -1 at end of stream, which ends the loop.
			while ((length = myInput.read(buffer)) > 0) {
				myOutput.write(buffer, 0, length);
			}

			Log.d(TAG, "db copy completed");
			myOutput.flush();
		} finally {
			// Close the streams, also when the copy failed
			if (myOutput != null)
				myOutput.close();
			myInput.close();
		}

	}

	/**
	 * Check whether the database is already copied or not. If yes then return
	 * true else return false
	 * 
	 * @return
	 */
	private boolean checkDataBase() {
		return getApp().getDatabasePath(DB_NAME).exists();
	}

	/**
	 * Returns null unless the context is an Activity or Service, and its application must be
	 * EpilepsyApplication or the cast throws.
	 */
	protected EpilepsyApplication getApp() {

		EpilepsyApplication mApp = null;
		if (this.context instanceof Activity) {
			Activity activity = (Activity) this.context;
			if (activity != null) {
				mApp = (EpilepsyApplication) activity.getApplication();
			}
		} else if (this.context instanceof Service) {
			Service service = (Service) this.context;
			if (service != null) {
				mApp = (EpilepsyApplication) service.getApplication();
			}
		}
		return mApp;
	}

}
