/*
 * Stores drug entries in patient_diagnosis_drug_details, one row per drug, each carrying a patient
 * id and a diagnosis-treatment id, and converts between rows and PatientDiagnosisDrugData through
 * fromCursor and values. Besides the mapping hooks, getSuggestionsFor delegates to BaseDAO's
 * two-argument getSuggestionsFor with the drug_name column. PATIENT_DIAGNOSIS_TREATMENT_ID and
 * DRUG_NAME are public, so other classes can refer to those columns by constant.
 */
package com.dalnonor.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dalnonor.model.PatientDiagnosisDrugData;
import com.dalnonor.util.CursorUtils;

import java.util.List;

public class PatientDiagnosisDrugDAO extends BaseDAO<PatientDiagnosisDrugData> {

	
	public static final String TABLE_NAME = "patient_diagnosis_drug_details";
	
	private static final String PATIENT_DIAGNOSIS_DRUG_ID = "patient_diagnosis_drug_id";
	
	/**
	 * This column has the same name as one in the patient_diagnosis_treatment table, so drug rows
	 * can be matched to a diagnosis row by value.
	 */
	public static final String PATIENT_DIAGNOSIS_TREATMENT_ID = "patient_diagnosis_treatment_id";
	
	public static final String DRUG_NAME = "drug_name";
	
	private static final String DRUG_FORM = "drug_form";
	
	private static final String COMPOSITION = "composition";
	
	/**
	 * The constant is spelled STRENGHT but names the column strength; the schema and both mappings
	 * all go through this constant.
	 */
	private static final String STRENGHT = "strength";
	
	private static final String UNIT = "unit";
	
	private static final String DRUG_DOSE = "drug_dose";
	
	private static final String DURATION = "duration";
	
	private static final String DURATION_NUMBER = "duration_number";
	
	private static final String FREQUENCY = "frequency";
	
	private static final String ROUTE = "route";
	
	private static final String CREATED_ON = "created_on";
	
	private static final String UPDATED_ON = "updated_on";
	
	private static final String ISDELETED = "is_deleted";
	
	/**
	 * Here PATIENT_ID is inherited from BaseDAO, unlike the diagnosis and history DAOs, which
	 * declare their own. Apart from the id columns, duration_number is the only INTEGER column.
	 */
	public static final String CREATE_SQL = "CREATE TABLE "
			+ TABLE_NAME
			+ " (" + "_id INTEGER PRIMARY KEY" + ", "
			+ PATIENT_ID + " INTEGER, "
			+ PATIENT_DIAGNOSIS_DRUG_ID + " INTEGER, "
			+ PATIENT_DIAGNOSIS_TREATMENT_ID + " INTEGER, "
			+ DRUG_NAME + " TEXT, "
			+ DRUG_FORM + " TEXT, "
			+ COMPOSITION + " TEXT, "
			+ STRENGHT + " TEXT, "
			+ UNIT + " TEXT, "
			+ DRUG_DOSE + " TEXT, "
			+ DURATION + " TEXT, "
			+ DURATION_NUMBER + " INTEGER, "
			+ FREQUENCY + " TEXT, "
			+ ROUTE + " TEXT, "
			+ CREATED_ON + " TEXT, "
			+ UPDATED_ON + " TEXT, "
			+ ISDELETED + " TEXT "
			+ ");";
	
	public PatientDiagnosisDrugDAO(Context context, SQLiteDatabase database) {
		super(context, database);
	}
	
	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	@Override
	public PatientDiagnosisDrugData fromCursor(Cursor cursor) {
		PatientDiagnosisDrugData data = new PatientDiagnosisDrugData();
		data.setId(CursorUtils.extractLongOrNull(cursor, ID));
		data.setPatientId(CursorUtils.extractLongOrNull(cursor, PATIENT_ID));
		data.setPatientDiagnosisDrugId(CursorUtils.extractLongOrNull(cursor, PATIENT_DIAGNOSIS_DRUG_ID));
		data.setPatientDiagnosisTreatmentId(CursorUtils.extractLongOrNull(cursor, PATIENT_DIAGNOSIS_TREATMENT_ID));
		data.setDrugName(CursorUtils.extractStringOrNull(cursor, DRUG_NAME));
		data.setDrugForm(CursorUtils.extractStringOrNull(cursor, DRUG_FORM));
		data.setComposition(CursorUtils.extractStringOrNull(cursor, COMPOSITION ));
		data.setStrength(CursorUtils.extractStringOrNull(cursor, STRENGHT));
		data.setUnit(CursorUtils.extractStringOrNull(cursor, UNIT));
		data.setDrugDose(CursorUtils.extractStringOrNull(cursor, DRUG_DOSE));
		data.setDuration(CursorUtils.extractStringOrNull(cursor, DURATION));
		// duration_number is an INTEGER column but is read with the string extractor, so the model
		// gets its text form; a stored 7 arrives as "7".
		data.setDurationNumber(CursorUtils.extractStringOrNull(cursor, DURATION_NUMBER));
		data.setFrequency(CursorUtils.extractStringOrNull(cursor, FREQUENCY));
		data.setRoute(CursorUtils.extractStringOrNull(cursor, ROUTE));
		data.setCreatedOn(CursorUtils.extractStringOrNull(cursor, CREATED_ON));
		data.setUpdatedOn(CursorUtils.extractStringOrNull(cursor, UPDATED_ON));
		data.setIsDeleted(CursorUtils.extractStringOrNull(cursor, ISDELETED));
		return data;
	}

	@Override
	public ContentValues values(PatientDiagnosisDrugData data) {
		ContentValues cv = new ContentValues();
	    cv.put(ID, data.getId());
	    cv.put(PATIENT_ID, data.getPatientId());
	    cv.put(PATIENT_DIAGNOSIS_DRUG_ID, data.getPatientDiagnosisDrugId());
	    cv.put(PATIENT_DIAGNOSIS_TREATMENT_ID, data.getPatientDiagnosisTreatmentId());
	    cv.put(DRUG_NAME, data.getDrugName());
	    cv.put(DRUG_FORM, data.getDrugForm());
	    cv.put(COMPOSITION, data.getComposition());
	    cv.put(STRENGHT, data.getStrength());
	    cv.put(UNIT, data.getUnit());
	    cv.put(DRUG_DOSE, data.getDrugDose());
	    cv.put(DURATION, data.getDuration());
	    // Written back from the model as it is. If the model holds numeric text such as "7",
	    // SQLite's INTEGER affinity stores it as an integer again.
	    cv.put(DURATION_NUMBER, data.getDurationNumber());
	    cv.put(FREQUENCY, data.getFrequency());
	    cv.put(ROUTE, data.getRoute());
	    cv.put(CREATED_ON, data.getCreatedOn());
	    cv.put(UPDATED_ON, data.getUpdatedOn());
	    cv.put(ISDELETED, data.getIsDeleted());
		return cv;
	}
	
	/**
	 * Passes DRUG_NAME as the column, so callers supply only the filter text. Any DAOException
	 * from the base method reaches the caller unchanged.
	 */
	public List<PatientDiagnosisDrugData> getSuggestionsFor(String filter) throws DAOException{
		return getSuggestionsFor(DRUG_NAME, filter);
	}
	

}
