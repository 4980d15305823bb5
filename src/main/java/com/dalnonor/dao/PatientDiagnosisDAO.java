/*
 * Maps diagnosis-and-treatment records between PatientDiagnosisData and the
 * patient_diagnosis_treatment table, where each row carries a patient id, a camp id and a
 * patient–camp relation id. CREATE_SQL fixes the schema, fromCursor fills a model from the current
 * cursor row, and values flattens a model for writing; BaseDAO drives them through the overridden
 * hooks. All three use the private name constants below, so the schema and both mappings stay
 * aligned only while each constant is used in all three places.
 */
package com.dalnonor.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dalnonor.model.PatientDiagnosisData;
import com.dalnonor.util.CursorUtils;

public class PatientDiagnosisDAO extends BaseDAO<PatientDiagnosisData> {
	
	public static final String TABLE_NAME = "patient_diagnosis_treatment";

	/**
	 * This private field hides the PATIENT_ID that other DAOs inherit from BaseDAO; only the value
	 * given here is used by this class's SQL and mappings.
	 */
	private static final String PATIENT_ID = "patient_id";
	
	private static final String CAMP_ID = "camp_id";
	
	/**
	 * The same column name is declared public in PatientDiagnosisDrugDAO and appears on every drug
	 * details row.
	 */
	private static final String PATIENT_DIAGNOSIS_TREATMENT_ID = "patient_diagnosis_treatment_id";

	private static final String PATIENT_CAMP_RELATION_ID = "patient_camp_relation_id";
	
	private static final String DIAGNOSIS_NAME = "diagnosis_name";
	
	private static final String SEIZURE_TYPE = "seizure_type";
	
	private static final String SEIZURE_FEATURES = "seizure_features";
	
	private static final String TOXICITY = "toxicity";
	
	/**
	 * The string is the stored column name, toxicit_doses. Changing it without migrating databases
	 * created from the old CREATE_SQL would make reads and writes miss the column.
	 */
	private static final String TOXICITY_DOSES = "toxicit_doses";
	
	private static final String COMMENT_FOLLOWUP = "comments_followup";
	
	private static final String NEXT_VISIT_DATE = "next_visit_date";
	
	private static final String CREATED_BY = "created_by";
	
	private static final String CREATED_ON = "created_on";
	
	private static final String UPDATED_BY = "updated_by";
	
	private static final String UPDATED_ON = "updated_on";
	
	private static final String  IS_DELETED = "is_deleted";
	
	private static final String EXAMINED_BY = "examined_by";
	
	private static final String EXAMINATION_DATE = "examination_date";
	
	
	/**
	 * Builds CREATE TABLE patient_diagnosis_treatment (_id INTEGER PRIMARY KEY, patient_id
	 * INTEGER, camp_id INTEGER, … examination_date TEXT ); the four id columns and toxicit_doses
	 * are INTEGER, and everything else, dates and the deletion flag included, is TEXT.
	 */
	public static final String CREATE_SQL = "CREATE TABLE "
			+ TABLE_NAME
			+ " (" + "_id INTEGER PRIMARY KEY" + ", "
			+ PATIENT_ID + " INTEGER, "
			+ CAMP_ID + " INTEGER, "
			+ PATIENT_DIAGNOSIS_TREATMENT_ID + " INTEGER, "
			+ PATIENT_CAMP_RELATION_ID + " INTEGER, "
			
			+ DIAGNOSIS_NAME + " TEXT, "
			+ SEIZURE_TYPE + " TEXT, "
			+ SEIZURE_FEATURES + " TEXT, " 
			+ TOXICITY + " TEXT, " 
			+ TOXICITY_DOSES + " INTEGER, "
			+ COMMENT_FOLLOWUP + " TEXT, "
			+ NEXT_VISIT_DATE + " TEXT, "
			+ CREATED_BY + " TEXT, "
			+ CREATED_ON + " TEXT, "
			+ UPDATED_BY + " TEXT, "
			+ UPDATED_ON + " TEXT, "
			+ IS_DELETED + " TEXT, "
			+ EXAMINED_BY + " TEXT, "
			+ EXAMINATION_DATE + " TEXT "
			+ ");";
	
	public PatientDiagnosisDAO(Context context, SQLiteDatabase database) {
		super(context, database);
	}

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	@Override
	public PatientDiagnosisData fromCursor(Cursor cursor) {
		PatientDiagnosisData data = new PatientDiagnosisData();
		
		// The relation id and treatment id are read in the opposite order to the schema. This has
		// no effect, because each extractor call is given its column by name.
		data.setId(CursorUtils.extractLongOrNull(cursor, ID));
		data.setPatientId(CursorUtils.extractLongOrNull(cursor, PATIENT_ID));
		data.setCampId(CursorUtils.extractLongOrNull(cursor, CAMP_ID));
		data.setPatientCampRelationId(CursorUtils.extractLongOrNull(cursor, PATIENT_CAMP_RELATION_ID));
		data.setPatientDiagnosisTreatmentId(CursorUtils.extractLongOrNull(cursor, PATIENT_DIAGNOSIS_TREATMENT_ID) );
		data.setDiagnosisName(CursorUtils.extractStringOrNull(cursor, DIAGNOSIS_NAME));
		data.setSeizureType(CursorUtils.extractStringOrNull(cursor, SEIZURE_TYPE));
		data.setSeizureFeatures(CursorUtils.extractStringOrNull(cursor, SEIZURE_FEATURES));
		data.setToxicity(CursorUtils.extractStringOrNull(cursor, TOXICITY));
		// toxicit_doses is numeric, so it goes through the long extractor and may come back null.
		data.setToxicityDoses(CursorUtils.extractLongOrNull(cursor, TOXICITY_DOSES));
		data.setCommentFollowUp(CursorUtils.extractStringOrNull(cursor, COMMENT_FOLLOWUP));
		data.setNextVisitDate(CursorUtils.extractStringOrNull(cursor, NEXT_VISIT_DATE));
		data.setCreateBy(CursorUtils.extractStringOrNull(cursor, CREATED_BY));
		data.setCreateOn(CursorUtils.extractStringOrNull(cursor, CREATED_ON));
		data.setUpdatedBy(CursorUtils.extractStringOrNull(cursor, UPDATED_BY));
		data.setUpdatedOn(CursorUtils.extractStringOrNull(cursor, UPDATED_ON));
		data.setIsDeleted(CursorUtils.extractStringOrNull(cursor, IS_DELETED));
		data.setExaminedBy(CursorUtils.extractStringOrNull(cursor, EXAMINED_BY));
		data.setExaminationDate(CursorUtils.extractStringOrNull(cursor, EXAMINATION_DATE));
		
		return data;
	}

	@Override
	public ContentValues values(PatientDiagnosisData data) {
		ContentValues cv = new ContentValues();
		// Every column is put, including the id. A model field left null becomes an explicit NULL
		// in the row, so on an update it overwrites the stored value rather than leaving it alone.
		cv.put(ID, data.getId());
		cv.put(PATIENT_ID, data.getPatientId());
		cv.put(CAMP_ID, data.getCampId());
		cv.put(PATIENT_CAMP_RELATION_ID, data.getPatientCampRelationId());
		cv.put(PATIENT_DIAGNOSIS_TREATMENT_ID, data.getPatientDiagnosisTreatmentId());
		cv.put(DIAGNOSIS_NAME, data.getDiagnosisName());
		cv.put(SEIZURE_TYPE, data.getSeizureType());
		cv.put(SEIZURE_FEATURES, data.getSeizureFeatures());
		cv.put(TOXICITY, data.getToxicity());
		cv.put(TOXICITY_DOSES, data.getToxicityDoses());
		cv.put(COMMENT_FOLLOWUP, data.getCommentFollowUp());
		cv.put(NEXT_VISIT_DATE, data.getNextVisitDate());
		cv.put(CREATED_BY, data.getCreateBy());
		cv.put(CREATED_ON, data.getCreateOn());
		cv.put(UPDATED_BY, data.getUpdatedBy());
		cv.put(UPDATED_ON, data.getUpdatedOn());
		cv.put(IS_DELETED, data.getIsDeleted());
		cv.put(EXAMINED_BY, data.getExaminedBy());
		cv.put(EXAMINATION_DATE, data.getExaminationDate());
		return cv;
	}

}
