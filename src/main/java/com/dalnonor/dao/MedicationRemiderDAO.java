/*
 * Maps MedicationReminderData objects to rows of the medication_reminder table and back. A row
 * ties a patient_id and the column named by MEDICATION_ID to a drug name and dose, a duration with
 * its number, a frequency, separate start and end date and time columns, and a deletion marker.
 * The static block assigns every name and builds CREATE_SQL. values and fromCursor use the same
 * constants, so the stored column name is whatever string MEDICATION_ID holds.
 */
package com.dalnonor.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dalnonor.model.MedicationReminderData;
import com.dalnonor.util.CursorUtils;

public class MedicationRemiderDAO extends BaseDAO<MedicationReminderData> {
    public static final String TABLE_NAME;
    public static final String CREATE_SQL;

    /**
     * MEDICATION_ID and DRUG_NAME are public, so other code can build queries on those columns.
     * Their string values are the real column names.
     */
    public static final String MEDICATION_ID;
    public static final String DRUG_NAME;
    private static final String DRUG_DOSE;
    private static final String DURATION;
    private static final String DURATION_NUMBER;
    private static final String FREQUENCY;
    private static final String START_DATE;
    private static final String START_TIME;
    private static final String END_DATE;
    private static final String END_TIME;
    private static final String ISDELETED;

    public MedicationRemiderDAO(Context context, SQLiteDatabase database) {
        super(context, database);
    }

    /**
     * Reads the current row by column name. patient_id is a literal here rather than a constant,
     * so it must match the literal used in values and CREATE_SQL. The table has no fresh column,
     * and none is read.
     */
    @Override
    public MedicationReminderData fromCursor(Cursor cursor) {
        MedicationReminderData medicationRemider = new MedicationReminderData();
        medicationRemider.setId(CursorUtils.extractLongOrNull(cursor, "_id"));
        medicationRemider.setPatientId(CursorUtils.extractLongOrNull(cursor, "patient_id"));
        medicationRemider.setMedicationId(CursorUtils.extractLongOrNull(cursor, MEDICATION_ID));
        medicationRemider.setDrugName(CursorUtils.extractStringOrNull(cursor, DRUG_NAME));
        medicationRemider.setDrugDose(CursorUtils.extractStringOrNull(cursor, DRUG_DOSE));
        medicationRemider.setDuration(CursorUtils.extractStringOrNull(cursor, DURATION));
        // The model carries the duration number as a String while its column is declared INTEGER.
        // Under SQLite type affinity, numeric text such as "7" is stored as the integer 7.
        medicationRemider.setDurationNumber(CursorUtils.extractStringOrNull(cursor, DURATION_NUMBER));
        medicationRemider.setFrequency(CursorUtils.extractStringOrNull(cursor, FREQUENCY));
        medicationRemider.setStartDate(CursorUtils.extractStringOrNull(cursor, START_DATE));
        medicationRemider.setStartTime(CursorUtils.extractStringOrNull(cursor, START_TIME));
        medicationRemider.setEndDate(CursorUtils.extractStringOrNull(cursor, END_DATE));
        medicationRemider.setEndTime(CursorUtils.extractStringOrNull(cursor, END_TIME));
        medicationRemider.setIsDeleted(CursorUtils.extractStringOrNull(cursor, ISDELETED));
        return medicationRemider;

    }

    /**
     * Writes thirteen columns, _id included. A null _id lets SQLite assign the rowid on insert,
     * because the column is INTEGER PRIMARY KEY.
     */
    @Override
    public ContentValues values(MedicationReminderData medicationRemider) {
        ContentValues values = new ContentValues();
        values.put("_id", medicationRemider.getId());
        values.put("patient_id", medicationRemider.getPatientId());
        values.put(MEDICATION_ID, medicationRemider.getMedicationId());
        values.put(DRUG_NAME, medicationRemider.getDrugName());
        values.put(DRUG_DOSE, medicationRemider.getDrugDose());
        values.put(DURATION, medicationRemider.getDuration());
        values.put(DURATION_NUMBER, medicationRemider.getDurationNumber());
        values.put(FREQUENCY, medicationRemider.getFrequency());
        values.put(START_DATE, medicationRemider.getStartDate());
        values.put(START_TIME, medicationRemider.getStartTime());
        values.put(END_DATE, medicationRemider.getEndDate());
        values.put(END_TIME, medicationRemider.getEndTime());
        values.put(ISDELETED, medicationRemider.getIsDeleted());

        return values;
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    static {
        TABLE_NAME = "medication_reminder";

        // The string held in MEDICATION_ID is the actual column name, so tables created from
        // CREATE_SQL, and any query using this constant, depend on this exact string.
        MEDICATION_ID = "mdeication_id";
        DRUG_NAME = "drug_name";
        DRUG_DOSE = "drug_dose";
        DURATION = "duration";
        DURATION_NUMBER = "duration_number";
        FREQUENCY = "frequency";
        START_DATE = "start_date";
        START_TIME = "start_time";
        END_DATE = "end_date";
        END_TIME = "end_time";

        ISDELETED = "is_deleted";
        // Produces CREATE TABLE medication_reminder (_id INTEGER PRIMARY KEY, patient_id INTEGER,
        // mdeication_id INTEGER, drug_name TEXT, ..., duration_number INTEGER, ..., is_deleted
        // TEXT );, with all dates and times held as TEXT.
        CREATE_SQL = "CREATE TABLE " + TABLE_NAME
                + " ("
                + "_id" + " INTEGER PRIMARY KEY"
                + ", " + "patient_id" + " INTEGER"
                + ", " + MEDICATION_ID + " INTEGER"
                + ", " + DRUG_NAME + " TEXT"
                + ", " + DRUG_DOSE + " TEXT"
                + ", " + DURATION + " TEXT"
                + ", " + DURATION_NUMBER + " INTEGER"
                + ", " + FREQUENCY + " TEXT"
                + ", " + START_DATE + " TEXT"
                + ", " + START_TIME + " TEXT"
                + ", " + END_DATE + " TEXT"
                + ", " + END_TIME + " TEXT"
                + ", " + ISDELETED + " TEXT"
                + " );";
    }
}
