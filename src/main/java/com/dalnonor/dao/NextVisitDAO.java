/*
 * Maps NextVisitData to the next_visit_to_doctor table, with each row holding a patient_id, a next
 * visit date, timestamps and a deletion flag. It also adds a suggestion lookup on the visit date
 * column. Names are fixed in the static block, which builds CREATE_SQL from them, and values and
 * fromCursor reuse the same constants.
 */
package com.dalnonor.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dalnonor.model.NextVisitData;
import com.dalnonor.util.CursorUtils;

import java.util.List;

public class NextVisitDAO extends BaseDAO<NextVisitData> {
    public static final String TABLE_NAME;
    public static final String CREATE_SQL;

    public static final String NEXT_VISIT_DATE;
    private static final String PATIENT_ID;
    private static final String CREATED_ON;
    private static final String UPDATED_ON;
    private static final String IS_DELETED;

    public NextVisitDAO(Context context, SQLiteDatabase database) {
        super(context, database);
    }

    /**
     * Reads the current row by name. Unlike the other columns, is_deleted is read as a boolean, so
     * whatever values writes there must be in a form extractBoolean accepts.
     */
    @Override
    public NextVisitData fromCursor(Cursor cursor) {
        NextVisitData nextVisit = new NextVisitData();
        nextVisit.setId(CursorUtils.extractLongOrNull(cursor, "_id"));
        nextVisit.setPatientId(CursorUtils.extractLongOrNull(cursor, PATIENT_ID));
        nextVisit.setNextVisitDate(CursorUtils.extractStringOrNull(cursor, NEXT_VISIT_DATE));
        nextVisit.setCreatedOn(CursorUtils.extractStringOrNull(cursor, CREATED_ON));
        nextVisit.setUpdatedOn(CursorUtils.extractStringOrNull(cursor, UPDATED_ON));
        nextVisit.setDeleted(CursorUtils.extractBoolean(cursor, IS_DELETED));
        return nextVisit;

    }

    /**
     * Writes six columns. is_deleted goes in straight from isDeleted(), and a null _id lets SQLite
     * pick the rowid on insert.
     */
    @Override
    public ContentValues values(NextVisitData nextVisit) {
        ContentValues values = new ContentValues();
        values.put("_id", nextVisit.getId());
        values.put(PATIENT_ID, nextVisit.getPatientId());
        values.put(NEXT_VISIT_DATE, nextVisit.getNextVisitDate());
        values.put(CREATED_ON, nextVisit.getCreatedOn());
        values.put(UPDATED_ON, nextVisit.getUpdatedOn());
        values.put(IS_DELETED, nextVisit.isDeleted());
        return values;
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    /**
     * Passes the next_visit_date column name and the caller's text to the inherited two-argument
     * overload. That overload produces the list and may throw DAOException.
     */
    public List<NextVisitData> getSuggestionsFor(String inSuggestion) throws DAOException {
        return getSuggestionsFor(NEXT_VISIT_DATE, inSuggestion);
    }
    
    static {
        TABLE_NAME = "next_visit_to_doctor";

        NEXT_VISIT_DATE = "next_visit_date";
        PATIENT_ID = "patient_id";
        CREATED_ON = "created_on";
        UPDATED_ON = "updated_on";
        IS_DELETED = "is_deleted";
        // Yields CREATE TABLE next_visit_to_doctor (_id INTEGER PRIMARY KEY, patient_id INTEGER,
        // next_visit_date TEXT, created_on TEXT, updated_on TEXT, is_deleted TEXT);, with no fresh
        // column.
        CREATE_SQL = "CREATE TABLE " + TABLE_NAME
                + " (" + "_id" + " INTEGER PRIMARY KEY"
                + ", " + PATIENT_ID + " INTEGER"
                + ", " + NEXT_VISIT_DATE + " TEXT"
                + ", " + CREATED_ON + " TEXT"
                + ", " + UPDATED_ON + " TEXT"
                + ", " + IS_DELETED + " TEXT"
                + ");";
    }
}
