/*
 * Reads and writes a patient's pathology reminder rows. CREATE_SQL builds the pathology_reminder
 * table, fromCursor turns the current cursor row into a PathologyRemiderData, and values turns one
 * back into ContentValues; BaseDAO receives all three through the overridden hooks. Both mappings
 * cover the same ten columns with the same constants, so a column added to the schema must also be
 * added to both methods, or that side silently leaves it out.
 */
package com.dalnonor.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dalnonor.model.PathologyRemiderData;
import com.dalnonor.util.CursorUtils;

public class PathologyRemiderDAO extends BaseDAO<PathologyRemiderData> {
	public static final String TABLE_NAME = "pathology_reminder";
	
	
	
	private static final String PATHOLOGY_TEST_ID = "pathology_test_id";
	
	private static final String PATHO_TEST_NAME = "patho_test_name";
	private static final String PATHO_LAB_NAME = "patho_lab_name";
	
	private static final String PATH_EVENT_DATE = "patho_event_date";
	private static final String PATH_EVENT_TIME = "patho_event_time";
	
	private static final String PATH_REMIDER_DATE = "patho_reminder_date";
	private static final String PATH_REMIDER_TIME = "patho_reminder_time";
	
	private static final String IS_DELETED = "is_deleted";
	
	
	
	
	
	/**
	 * PATIENT_ID is not declared in this class and comes from the BaseDAO hierarchy, so its column
	 * name is set there. IS_DELETED is a TEXT column, so the flag is stored as a string rather
	 * than a number.
	 */
	public static final String CREATE_SQL = "CREATE TABLE "
			+ TABLE_NAME + " (" + "_id INTEGER PRIMARY KEY" + ", "
			+ PATIENT_ID + " INTEGER" + ", "
			+ PATHOLOGY_TEST_ID + " INTEGER, "
			+ PATHO_TEST_NAME + " TEXT, "
			+ PATHO_LAB_NAME + " TEXT, "
			+ PATH_EVENT_DATE + " TEXT, "
			+ PATH_EVENT_TIME + " TEXT, "
			+ PATH_REMIDER_DATE + " TEXT, "
			+ PATH_REMIDER_TIME + " TEXT, "
			+ IS_DELETED + " TEXT "
			+ ");";
	
	public PathologyRemiderDAO(Context context, SQLiteDatabase database) {
		super(context, database);
		
		
	}
	
	@Override
	public String getTableName() {
		return TABLE_NAME ;
	}

	@Override
	public PathologyRemiderData fromCursor(Cursor cursor) {
		PathologyRemiderData data = new PathologyRemiderData();
		// Every field goes through an OrNull extractor, so a NULL in any column, including the
		// key, leaves the matching model field null instead of zero or empty.
		data.setId(CursorUtils.extractLongOrNull(cursor, ID));
		data.setPatientId(CursorUtils.extractLongOrNull(cursor, PATIENT_ID));
		data.setPathologyTestId(CursorUtils.extractLongOrNull(cursor, PATHOLOGY_TEST_ID));
		data.setPathoTestName(CursorUtils.extractStringOrNull(cursor, PATHO_TEST_NAME));
		data.setPathoLabName(CursorUtils.extractStringOrNull(cursor, PATHO_LAB_NAME));
		data.setPathEventDate(CursorUtils.extractStringOrNull(cursor, PATH_EVENT_DATE));
		data.setPathEventTime(CursorUtils.extractStringOrNull(cursor, PATH_EVENT_TIME));
		data.setPathReminderDate(CursorUtils.extractStringOrNull(cursor, PATH_REMIDER_DATE));
		data.setPathRemiderTime(CursorUtils.extractStringOrNull(cursor, PATH_REMIDER_TIME));
		data.setIsDeleted(CursorUtils.extractStringOrNull(cursor, IS_DELETED));
		
		return data;
	}

	@Override
	public ContentValues values(PathologyRemiderData data) {
		ContentValues cv = new ContentValues();
		
		// The id is put even when it is null. That writes an explicit NULL, and on an insert into
		// an INTEGER PRIMARY KEY column SQLite then assigns a new rowid.
		cv.put(ID, data.getId());
		cv.put(PATIENT_ID, data.getPatientId());
		cv.put(PATHOLOGY_TEST_ID, data.getPathologyTestId());
		cv.put(PATHO_TEST_NAME, data.getPathoTestName());
		cv.put(PATHO_LAB_NAME, data.getPathoLabName());
		cv.put(PATH_EVENT_DATE, data.getPathEventDate());
		cv.put(PATH_EVENT_TIME, data.getPathEventTime());
		cv.put(PATH_REMIDER_DATE, data.getPathReminderDate());
		cv.put(PATH_REMIDER_TIME, data.getPathRemiderTime());
		cv.put(IS_DELETED, data.getIsDeleted());
		
		
		return cv;
	}
	

	
}
