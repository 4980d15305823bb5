/*
 * Stores and reads patient assessment records in one SQLite table through a static helper and a
 * static database handle that every method shares. getInstance must run first so that dbHelper
 * exists, and open() then takes a writable handle from it. insert opens and closes the handle
 * around its own write, the query and update methods call open() and leave the handle open, and
 * getPatienScale reads through whatever handle is current. Rows carry a scale type, and the typed
 * readers ask for 1, 2 or 3. Those readers return only rows whose sync flag is '0', and
 * UpdatePatientData sets the flag to 1 for one scale_id, so a marked row no longer appears in
 * them.
 */
package com.dalnonor.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.dalnonor.model.AssessmentResultData;
import com.dalnonor.model.Qolie_scale;
import com.dalnonor.model.ScaleData;
import com.dalnonor.model.Stigma_scale;

import java.util.ArrayList;

public class ScaleModel {

	/**
	 * Created once by getInstance and then reused; open() dereferences it, so it must be set
	 * before any database method runs.
	 */
	static DatabaseHelper dbHelper;
	/**
	 * Handle used by all methods; each open() replaces it and close() closes it, so a method that
	 * does not call open() works on whatever handle the last call left.
	 */
	static SQLiteDatabase database;

	/**
	 * Creates the helper only on the first call; later calls ignore mContext and return the same
	 * instance.
	 */
	public static DatabaseHelper getInstance(Context mContext) {
		if (dbHelper == null) {
			dbHelper = new DatabaseHelper(mContext);
		}

		return dbHelper;
	}

	/**
	 * Precondition: getInstance has already run, because dbHelper is dereferenced here. Each call
	 * reassigns the shared handle.
	 */
	public static void open() {

		database = dbHelper.getWritableDatabase();
	}

	/**
	 * Closes the shared handle, so any later query must call open() first.
	 */
	public static void close() {
		database.close();
	}

	/**
	 * Writes one row with every argument in its own column and returns the new row id. scaleType
	 * is stored as an integer and every other value as a string.
	 */
	public static long insert(String paientID, String patientName,
			String currentDate, String remainderDate, Integer scaleType,
			String scaleGender, String scaleAge, String q1, String q2,
			String q3, String q4, String q5, String q6, String q7, String q8,
			String q9, String q10, String q11, String q12, String qoli_A,
			String qoli_B, String qoli_C, String qoli_D, String qoli_E,
			String qoli_F, String qoli_G, String whod_h1, String whod_h2,
			String whod_h3, String result, String sych) {

		// Opens its own handle, so callers need not, and closes it again before returning.
		open();
		ContentValues values = new ContentValues();
		values.put(AttributeSet.PATIENTID, paientID);
		values.put(AttributeSet.PATIENT_NAME, patientName);
		values.put(AttributeSet.CURRENT_DATE, currentDate);
		values.put(AttributeSet.REMAINDER_DATE, remainderDate);
		values.put(AttributeSet.SCALE_TYPE, scaleType);
		values.put(AttributeSet.SCALE_GENDER, scaleGender);
		values.put(AttributeSet.SCALE_AGE, scaleAge);
		values.put(AttributeSet.Q1, q1);
		values.put(AttributeSet.Q2, q2);
		values.put(AttributeSet.Q3, q3);
		values.put(AttributeSet.Q4, q4);
		values.put(AttributeSet.Q5, q5);
		values.put(AttributeSet.Q6, q6);
		values.put(AttributeSet.Q7, q7);
		values.put(AttributeSet.Q8, q8);
		values.put(AttributeSet.Q9, q9);
		values.put(AttributeSet.Q10, q10);
		values.put(AttributeSet.Q11, q11);
		values.put(AttributeSet.Q12, q12);
		values.put(AttributeSet.QOLI_A, qoli_A);
		values.put(AttributeSet.QOLI_B, qoli_B);
		values.put(AttributeSet.QOLI_C, qoli_C);
		values.put(AttributeSet.QOLI_D, qoli_D);
		values.put(AttributeSet.QOLI_E, qoli_E);
		values.put(AttributeSet.QOLI_F, qoli_F);
		values.put(AttributeSet.QOLI_G, qoli_G);
		values.put(AttributeSet.WHOD_H1, whod_h1);
		values.put(AttributeSet.WHOD_H2, whod_h2);
		values.put(AttributeSet.WHOD_H3, whod_h3);
		values.put(AttributeSet.SCALE_RESULT, result);
		values.put(AttributeSet.SYNCH, sych);

		// SQLiteDatabase.insert returns -1 on failure instead of throwing, and the log branch
		// below tells the two outcomes apart.
		long lastID = database.insert(AttributeSet.TABLE_SCALE, null, values);
		if (lastID == -1) {
			Log.i("LastID", "NO ID");
		} else {
			Log.i("LastID", "" + lastID);
		}

		// After this close the shared handle is closed, so the next query must reopen it.
		close();
		return lastID;
	}

	/**
	 * get the patient data for listing......
	 */
	public static ArrayList<ScaleData> getPatienScale() {
		// Does not call open(), so the handle must already be open. Every row of the table is
		// returned in the order SQLite yields it, because the query has no ORDER BY.
		ArrayList<ScaleData> patientList = new ArrayList<ScaleData>();
		patientList.clear();

		String selectquery = "SELECT * FROM " + AttributeSet.TABLE_SCALE;
		Cursor cursor = database.rawQuery(selectquery, null);

		// moveToFirst returns false on an empty table, so the method returns an empty list rather
		// than one blank entry.
		if (cursor.moveToFirst()) {
			do {

				ScaleData scaleData = new ScaleData();
				scaleData.setPid(cursor.getInt(cursor
						.getColumnIndex(AttributeSet.SCALE_ID)));

				scaleData.setPatientid(cursor.getString(cursor
						.getColumnIndex(AttributeSet.PATIENTID)));

				scaleData.setPatientname(cursor.getString(cursor
						.getColumnIndex(AttributeSet.PATIENT_NAME)));

				scaleData.setCurrent_date(cursor.getString(cursor
						.getColumnIndex(AttributeSet.CURRENT_DATE)));

				// The remainder date column fills the attend date field.
				scaleData.setAttend_date(cursor.getString(cursor
						.getColumnIndex(AttributeSet.REMAINDER_DATE)));

				scaleData.setAge(cursor.getString(cursor
						.getColumnIndex(AttributeSet.SCALE_AGE)));

				scaleData.setGender(cursor.getString(cursor
						.getColumnIndex(AttributeSet.SCALE_GENDER)));

				scaleData.setResult(cursor.getString(cursor
						.getColumnIndex(AttributeSet.SCALE_RESULT)));

				patientList.add(scaleData);

			} while (cursor.moveToNext());
		}
		return patientList;
	}

	/**
	 * Returns the scale_id of the first row SQLite yields for this patient and scale type, or 0
	 * when no row matches. Both values are bound as query arguments rather than pasted into the
	 * SQL.
	 */
	public static int presentUser(String patientid, String scale) {

		open();
		int scaleId = 0;

		String selectQuery = "SELECT scale_id FROM "
				+ AttributeSet.TABLE_SCALE + " WHERE "
				+ "patient_id = ?" + "And "
				+ "scale_type = ?";

		Log.i("PresentUser", selectQuery);

		Cursor cursor = database.rawQuery(selectQuery, new String[] {
				String.valueOf(patientid), String.valueOf(scale) });

		// When the cursor is null or empty, scaleId keeps its starting value of 0.
		if (cursor != null && cursor.moveToFirst()) {
			scaleId = cursor.getInt(0);
		}
		return scaleId;
	}

	/**
	 * Returns rows of every scale type, whatever their sync flag, sorted for grouped display.
	 */
	public static ArrayList<AssessmentResultData> GetassessmentResult() {

		open();
		ArrayList<AssessmentResultData> scaleResul = new ArrayList<AssessmentResultData>();
		scaleResul.clear();
		// Sorts by scale type ascending, then by current date descending, then by scale_id
		// descending to break ties. For example, two type-1 rows with the same date and ids 5 and
		// 7 come out as 7, then 5.
		String selectquery = "SELECT * FROM " + AttributeSet.TABLE_SCALE
				+ " order by " + AttributeSet.SCALE_TYPE + ","
				+ AttributeSet.CURRENT_DATE + " desc ,"
				+ AttributeSet.SCALE_ID + " desc ";
		Log.i("GetAssResult", selectquery);
		Cursor cursor = database.rawQuery(selectquery, null);

		if (cursor.moveToFirst()) {
			do {

				AssessmentResultData aData = new AssessmentResultData();
				aData.setScale_id(cursor.getInt(cursor
						.getColumnIndex(AttributeSet.SCALE_ID)));
				aData.setScale_type(cursor.getInt(cursor
						.getColumnIndex(AttributeSet.SCALE_TYPE)));
				aData.setPatient_id(cursor.getString(cursor
						.getColumnIndex(AttributeSet.PATIENTID)));
				aData.setPati_name(cursor.getString(cursor
						.getColumnIndex(AttributeSet.PATIENT_NAME)));
				aData.setCur_date_(cursor.getString(cursor
						.getColumnIndex(AttributeSet.CURRENT_DATE)));
				aData.setRem_date(cursor.getString(cursor
						.getColumnIndex(AttributeSet.REMAINDER_DATE)));
				aData.setGender(cursor.getString(cursor
						.getColumnIndex(AttributeSet.SCALE_GENDER)));
				aData.setAge(cursor.getString(cursor
						.getColumnIndex(AttributeSet.SCALE_AGE)));
				aData.setResult(cursor.getString(cursor
						.getColumnIndex(AttributeSet.SCALE_RESULT)));
				// The sync flag is copied so that callers can tell which rows UpdatePatientData
				// has already marked.
				aData.setSych(cursor.getString(cursor
						.getColumnIndex(AttributeSet.SYNCH)));

				scaleResul.add(aData);

			} while (cursor.moveToNext());
		}
		return scaleResul;
	}

	/**
	 * Returns the unsynced rows of scale type 2. From each row it reads only answers q1 to q10,
	 * the patient id, the scale id and the result.
	 */
	public static ArrayList<Stigma_scale> GetStigma_scale() {
		open();
		int type_S = 2;

		String type = String.valueOf(type_S);

		ArrayList<Stigma_scale> scaleResult = new ArrayList<Stigma_scale>();
		scaleResult.clear();
		// Compares both values as quoted text: SCALE_TYPE against '2' and SYNCH against '0'.
		String selectquery = "SELECT * FROM " + AttributeSet.TABLE_SCALE
				+ " WHERE " + AttributeSet.SCALE_TYPE + " = '" + type + "'" + "  AND "
				+ AttributeSet.SYNCH + " = '0' ";
				Log.i("GetStigmaFromServer", selectquery);

		Cursor cursor = database.rawQuery(selectquery, null);

		if (cursor.moveToFirst()) {
			do {

				Stigma_scale stigmaData = new Stigma_scale();
				// These column names are literals rather than AttributeSet constants, so they must
				// match the names the table was created with, or getColumnIndex returns -1.
				stigmaData.setOption1(cursor.getString(cursor
						.getColumnIndex("q1")));
				stigmaData.setOption2(cursor.getString(cursor
						.getColumnIndex("q2")));
				stigmaData.setOption3(cursor.getString(cursor
						.getColumnIndex("q3")));
				stigmaData.setOption4(cursor.getString(cursor
						.getColumnIndex("q4")));
				stigmaData.setOption5(cursor.getString(cursor
						.getColumnIndex("q5")));
				stigmaData.setOption6(cursor.getString(cursor
						.getColumnIndex("q6")));
				stigmaData.setOption7(cursor.getString(cursor
						.getColumnIndex("q7")));
				stigmaData.setOption8(cursor.getString(cursor
						.getColumnIndex("q8")));
				stigmaData.setOption9(cursor.getString(cursor
						.getColumnIndex("q9")));
				stigmaData.setOption10(cursor.getString(cursor
						.getColumnIndex("q10")));

				stigmaData.setPatientid(cursor.getString(cursor
						.getColumnIndex("patient_id")));

				// The scale id is read as a string, the same type UpdatePatientData takes.
				stigmaData.setScale_Id(cursor.getString(cursor
						.getColumnIndex("scale_id")));
				stigmaData.setScore(cursor.getString(cursor
						.getColumnIndex("Result")));

				scaleResult.add(stigmaData);

			} while (cursor.moveToNext());
		}
		return scaleResult;

	}

	/**
	 * Same shape as GetStigma_scale, but selects type 3 and reads q1 to q12 plus the three WHOD_h
	 * columns into the same Stigma_scale model.
	 */
	public static ArrayList<Stigma_scale> GetWHO_scale() {
		open();

		String type = String.valueOf(3);
		ArrayList<Stigma_scale> scaleResult = new ArrayList<Stigma_scale>();
		scaleResult.clear();
		String selectquery = "SELECT * FROM " + AttributeSet.TABLE_SCALE
				+ " WHERE " + AttributeSet.SCALE_TYPE + " = '" + type + "'" + "  AND "
				+ AttributeSet.SYNCH + " = '0' ";
				// Uses the same log tag as GetStigma_scale, so the two queries are told apart only
				// by the type in the logged SQL.
				Log.i("GetStigmaFromServer", selectquery);
		Cursor cursor = database.rawQuery(selectquery, null);

		if (cursor.moveToFirst()) {
			do {

				Stigma_scale stigmaData = new Stigma_scale();
				stigmaData.setOption1(cursor.getString(cursor
						.getColumnIndex("q1")));
				stigmaData.setOption2(cursor.getString(cursor
						.getColumnIndex("q2")));
				stigmaData.setOption3(cursor.getString(cursor
						.getColumnIndex("q3")));
				stigmaData.setOption4(cursor.getString(cursor
						.getColumnIndex("q4")));
				stigmaData.setOption5(cursor.getString(cursor
						.getColumnIndex("q5")));
				stigmaData.setOption6(cursor.getString(cursor
						.getColumnIndex("q6")));
				stigmaData.setOption7(cursor.getString(cursor
						.getColumnIndex("q7")));
				stigmaData.setOption8(cursor.getString(cursor
						.getColumnIndex("q8")));
				stigmaData.setOption9(cursor.getString(cursor
						.getColumnIndex("q9")));
				stigmaData.setOption10(cursor.getString(cursor
						.getColumnIndex("q10")));
				stigmaData.setOption11(cursor.getString(cursor
						.getColumnIndex("q11")));
				stigmaData.setOption12(cursor.getString(cursor
						.getColumnIndex("q12")));

				stigmaData.setH1(cursor.getString(cursor
						.getColumnIndex("WHOD_h1")));
				stigmaData.setH2(cursor.getString(cursor
						.getColumnIndex("WHOD_h2")));
				stigmaData.setH3(cursor.getString(cursor
						.getColumnIndex("WHOD_h3")));

				stigmaData.setPatientid(cursor.getString(cursor
						.getColumnIndex("patient_id")));

				stigmaData.setScale_Id(cursor.getString(cursor
						.getColumnIndex("scale_id")));
				stigmaData.setScore(cursor.getString(cursor
						.getColumnIndex("Result")));

				scaleResult.add(stigmaData);

			} while (cursor.moveToNext());
		}
		return scaleResult;

	}

	/**
	 * Returns the unsynced rows of scale type 1. From each row it reads the seven QOLI columns, q1
	 * to q11, both ids and the result.
	 */
	public static ArrayList<Qolie_scale> GetQolieScale() {
		open();
		int type_S = 1;
		String type = String.valueOf(type_S);
		ArrayList<Qolie_scale> qorlieList = new ArrayList<Qolie_scale>();
		qorlieList.clear();
		String selectquery = "SELECT * FROM " + AttributeSet.TABLE_SCALE
				+ " WHERE " + AttributeSet.SCALE_TYPE + " = '" + type + "'" + "  AND "
				+ AttributeSet.SYNCH + " = '0' ";
				Log.i("QOlie_Scale", selectquery);
		Cursor cursor = database.rawQuery(selectquery, null);

		// An empty result skips the loop and returns an empty list.
		if (cursor.moveToFirst()) {
			do {

				Qolie_scale qolieData = new Qolie_scale();

				qolieData.setA(cursor.getString(cursor.getColumnIndex("QOLI_A")));
				qolieData.setB(cursor.getString(cursor.getColumnIndex("QOLI_B")));
				qolieData.setC(cursor.getString(cursor.getColumnIndex("QOLI_C")));
				qolieData.setD(cursor.getString(cursor.getColumnIndex("QOLI_D")));
				qolieData.setE(cursor.getString(cursor.getColumnIndex("QOLI_E")));
				qolieData.setF(cursor.getString(cursor.getColumnIndex("QOLI_F")));
				qolieData.setG(cursor.getString(cursor.getColumnIndex("QOLI_G")));

				qolieData.setOption1(cursor.getString(cursor
						.getColumnIndex("q1")));
				qolieData.setOption2(cursor.getString(cursor
						.getColumnIndex("q2")));
				qolieData.setOption3(cursor.getString(cursor
						.getColumnIndex("q3")));
				qolieData.setOption4(cursor.getString(cursor
						.getColumnIndex("q4")));
				qolieData.setOption5(cursor.getString(cursor
						.getColumnIndex("q5")));
				qolieData.setOption6(cursor.getString(cursor
						.getColumnIndex("q6")));
				qolieData.setOption7(cursor.getString(cursor
						.getColumnIndex("q7")));
				qolieData.setOption8(cursor.getString(cursor
						.getColumnIndex("q8")));
				qolieData.setOption9(cursor.getString(cursor
						.getColumnIndex("q9")));
				qolieData.setOption10(cursor.getString(cursor
						.getColumnIndex("q10")));
				qolieData.setOption11(cursor.getString(cursor
						.getColumnIndex("q11")));

				qolieData.setPatientid(cursor.getString(cursor
						.getColumnIndex("patient_id")));

				qolieData.setScale_Id(cursor.getString(cursor
						.getColumnIndex("scale_id")));
				qolieData.setScore(cursor.getString(cursor
						.getColumnIndex("Result")));

				qorlieList.add(qolieData);

			} while (cursor.moveToNext());
		}
		return qorlieList;

	}

	/**
	 * Marks the scale row as synched.
	 * 
	 * @param scaleIdd
	 *            : Scale Id tagged to the Patient.
	 */
	public static void UpdatePatientData(String scaleIdd) {

		// Opens the shared handle and leaves it open after the update.
		open();

		ContentValues cv = new ContentValues();
		// Setting the flag to 1 removes the row from the three typed readers, which select only
		// '0'. An id that matches no row updates nothing and raises no error.
		cv.put(AttributeSet.SYNCH, 1);

		String where = "scale_id = ? ";
		database.update(AttributeSet.TABLE_SCALE, cv, where,
				new String[] { scaleIdd });

	}

}// End of Class
