package com.dalnonor.task;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.dalnonor.EpilepsyApplication;
import com.dalnonor.dao.UserDetailsDAO;
import com.dalnonor.util.DatabaseHelper;

/**
 * Base of the sync tasks. Each task opens its own writable database, which it closes when it has
 * run.
 */
public abstract class BaseServiceTask {

	protected final Context context;
	protected SQLiteDatabase db;
	protected UserDetailsDAO userDetailsDAO;

	public BaseServiceTask(Context context) {
		this.context = context;
		db = new DatabaseHelper(context).getWritableDatabase();
		userDetailsDAO = new UserDetailsDAO(context, db);
	}

	protected EpilepsyApplication getApp() {
		return (EpilepsyApplication) context.getApplicationContext();
	}

	protected Long getPatientId() {
		return getApp().getSettings().getPatientId();
	}

	protected void releaseResource() {
		if (db != null && db.isOpen()) {
			db.close();
		}
	}
}
