/*
 * Keeps a patient's attack history per camp relation in patient_history, converting between rows
 * and PatientHistoryData through fromCursor and values, which BaseDAO calls via the overridden
 * hooks. Most columns are text or ids handled by OrNull extractors. The exception is the inherited
 * FRESH flag, which is stored as an integer and read with extractBoolean.
 */
package com.dalnonor.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dalnonor.model.PatientHistoryData;
import com.dalnonor.util.CursorUtils;

public class PatientHistoryDAO extends BaseDAO<PatientHistoryData> {
	public static final String TABLE_NAME = "patient_history";
	
	private static final String PATIENT_ID = "patient_id";

	private static final String CAMP_ID = "camp_id";
	
	private static final String PATIENT_CAMP_RELATION_ID = "patient_camp_relation_id";
	
	private static final String TYPE_OF_ATTACK = "type_of_attack";
	
	/**
	 * The constants carry a _HISTORY suffix, but the stored columns are plain duration and
	 * frequency, the same names used in the drug details table.
	 */
	private static final String DURATION_HISTORY = "duration";
	
	private static final String FREQUENCY_HISTORY = "frequency";
	
	private static final String DATE_OF_FIRST_ATTACK = "date_of_first_attack";
	
	private static final String DATE_OF_LAST_ATTACK = "date_of_last_attack";
	
	private static final String FIRST_ATTACK = "first_attack";
	
	private static final String LAST_ATTACK = "last_attack";
		
	private static final String PAST_HISTORY = "past_history";
	
	private static final String CREATED_ON = "created_on";
	
	private static final String UPDATED_ON = "updated_on";
	
	private static final String IS_DELETED = "is_deleted";
	
	/**
	 * FRESH is the only column here whose name comes from BaseDAO. It is declared INTEGER so it
	 * holds the 1/0 that values writes.
	 */
	public static final String CREATE_SQL = "CREATE TABLE "
			+ TABLE_NAME
			+ " (" + "_id INTEGER PRIMARY KEY" + ", "
			+ PATIENT_ID + " INTEGER, "
			+ CAMP_ID + " INTEGER, "
			+ PATIENT_CAMP_RELATION_ID + " INTEGER, "
			+ TYPE_OF_ATTACK + " TEXT, "
			+ DURATION_HISTORY + " TEXT, "
			+ FREQUENCY_HISTORY + " TEXT, "
			+ DATE_OF_FIRST_ATTACK + " TEXT, "
			+ DATE_OF_LAST_ATTACK + " TEXT, "
			+ FIRST_ATTACK + " TEXT, "
			+ LAST_ATTACK + " TEXT, "
			+ PAST_HISTORY + " TEXT, "
			+ CREATED_ON + " TEXT, "
			+ UPDATED_ON + " TEXT, "
			+ IS_DELETED + " TEXT, "
			+ FRESH  + " INTEGER " 
			+ ");";
				
			
			
	public PatientHistoryDAO(Context context, SQLiteDatabase database) {
		super(context, database);
	}

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	@Override
	public PatientHistoryData fromCursor(Cursor cursor) {
		PatientHistoryData data = new PatientHistoryData();
		data.setId(CursorUtils.extractLongOrNull(cursor, ID));
		data.setPatientId(CursorUtils.extractLongOrNull(cursor, PATIENT_ID));
		data.setCampId(CursorUtils.extractLongOrNull(cursor, CAMP_ID));
		data.setPatientCampRelationId(CursorUtils.extractLongOrNull(cursor, PATIENT_CAMP_RELATION_ID));
		data.setTypeOfAttack(CursorUtils.extractStringOrNull(cursor, TYPE_OF_ATTACK));
		data.setDurationHistory(CursorUtils.extractStringOrNull(cursor, DURATION_HISTORY));
		data.setFrequencyHistory(CursorUtils.extractStringOrNull(cursor, FREQUENCY_HISTORY));
		// The date_of_first_attack/date_of_last_attack pair and the first_attack/last_attack pair
		// are separate TEXT columns mapped to separate model fields, so setting one pair leaves
		// the other unchanged.
		data.setDateOfFirstAttack(CursorUtils.extractStringOrNull(cursor, DATE_OF_FIRST_ATTACK));
		data.setDateOfLastAttack(CursorUtils.extractStringOrNull(cursor, DATE_OF_LAST_ATTACK));
		data.setFirstAttack(CursorUtils.extractStringOrNull(cursor, FIRST_ATTACK));
		data.setLastAttack(CursorUtils.extractStringOrNull(cursor, LAST_ATTACK));
		data.setPastHistory(CursorUtils.extractStringOrNull(cursor, PAST_HISTORY));
		data.setCreatedOn(CursorUtils.extractStringOrNull(cursor, CREATED_ON));
		data.setUpdatedOn(CursorUtils.extractStringOrNull(cursor, UPDATED_ON));
		data.setIsDeleted(CursorUtils.extractStringOrNull(cursor, IS_DELETED));
		// Uses extractBoolean rather than an OrNull extractor, unlike every other field, to read
		// the 1/0 written by values back into the flag.
		data.setFresh(CursorUtils.extractBoolean(cursor, FRESH));
		return data;
	}

	@Override
	public ContentValues values(PatientHistoryData data) {
		ContentValues cv = new ContentValues();
		// The id is put like every other field; the fresh flag below is the only value converted
		// before it is stored.
		cv.put(ID, data.getId());
		cv.put(PATIENT_ID, data.getPatientId());
		cv.put(CAMP_ID, data.getCampId());
		cv.put(PATIENT_CAMP_RELATION_ID, data.getPatientCampRelationId());
		cv.put(TYPE_OF_ATTACK, data.getTypeOfAttack());
		cv.put(DURATION_HISTORY, data.getDurationHistory());
		cv.put(FREQUENCY_HISTORY, data.getFrequencyHistory());
		cv.put(DATE_OF_FIRST_ATTACK, data.getDateOfFirstAttack());
		cv.put(DATE_OF_LAST_ATTACK, data.getDateOfLastAttack());
		cv.put(FIRST_ATTACK, data.getFirstAttack());
		cv.put(LAST_ATTACK, data.getLastAttack());
		cv.put(PAST_HISTORY, data.getPastHistory());
		cv.put(CREATED_ON, data.getCreatedOn());
		cv.put(UPDATED_ON, data.getUpdatedOn());
		cv.put(IS_DELETED, data.getIsDeleted());
		// stored as 1/0 since SQLite has no boolean column type
		cv.put(FRESH, data.isFresh() ? 1 : 0);
		return cv;
	}
	
	
	

}
