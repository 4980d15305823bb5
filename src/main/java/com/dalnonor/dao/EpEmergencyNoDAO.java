/*
 * Maps rows of the ep_emergency_contact SQLite table to EpEmergencyNoData objects and back; each
 * row carries a patient_id, two contact numbers, timestamps, a deletion marker and a fresh flag.
 * The static block fixes the table and column names and builds CREATE_SQL from them, so the
 * schema, values and fromCursor all draw on one set of constants. fromCursor rebuilds an object
 * from the current cursor row, and values produces the ContentValues map that SQLiteDatabase
 * insert and update calls take.
 */
package com.dalnonor.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dalnonor.model.EpEmergencyNoData;
import com.dalnonor.util.CursorUtils;

public class EpEmergencyNoDAO extends BaseDAO<EpEmergencyNoData> {
    public static final String TABLE_NAME;
    public static final String CREATE_SQL;

    private static final String CONTACT_NO1;
    private static final String CONTACT_NO2;
    private static final String CREATED_ON;
    private static final String UPDATED_ON;
    private static final String IS_DELETED;



    public EpEmergencyNoDAO(Context context, SQLiteDatabase database) {
        super(context, database);
    }


    /**
     * Reads each column by name from the cursor's current row, so the cursor must already sit on a
     * row whose columns carry these names. The INTEGER fresh column is turned back into a boolean.
     */
    @Override
    public EpEmergencyNoData fromCursor(Cursor cursor) {
        EpEmergencyNoData epEmergencyNo = new EpEmergencyNoData();

        epEmergencyNo.setId(CursorUtils.extractLongOrNull(cursor, "_id"));
        epEmergencyNo.setPatientId(CursorUtils.extractLongOrNull(cursor, "patient_id"));
        epEmergencyNo.setContactNo1(CursorUtils.extractStringOrNull(cursor, CONTACT_NO1));
        epEmergencyNo.setContactNo2(CursorUtils.extractStringOrNull(cursor, CONTACT_NO2));
        epEmergencyNo.setCreatedOn(CursorUtils.extractStringOrNull(cursor, CREATED_ON));
        epEmergencyNo.setUpdatedOn(CursorUtils.extractStringOrNull(cursor, UPDATED_ON));
        epEmergencyNo.setIsDeleted(CursorUtils.extractStringOrNull(cursor, IS_DELETED));

        epEmergencyNo.setFresh(CursorUtils.extractBoolean(cursor, "fresh"));
        return epEmergencyNo;

    }

    /**
     * Writes every column, _id included. Because _id is INTEGER PRIMARY KEY, a null id here lets
     * SQLite assign a new rowid on insert. fresh is stored as 1 or 0, which fromCursor reads back
     * as a boolean.
     */
    @Override
    public ContentValues values(EpEmergencyNoData epEmergencyNo) {
        ContentValues values = new ContentValues();
        values.put("_id", epEmergencyNo.getId());
        values.put("patient_id", epEmergencyNo.getPatientId());
        values.put(CONTACT_NO1, epEmergencyNo.getContactNo1());
        values.put(CONTACT_NO2, epEmergencyNo.getContactNo2());
        values.put(CREATED_ON, epEmergencyNo.getCreatedOn());
        values.put(UPDATED_ON, epEmergencyNo.getUpdatedOn());
        values.put(IS_DELETED, epEmergencyNo.getIsDeleted());
        values.put("fresh", epEmergencyNo.isFresh() ? 1 : 0);
        return values;
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    static {
        // These assignments must come before CREATE_SQL below, because Java rejects reading a
        // blank static final before it is assigned.
        TABLE_NAME = "ep_emergency_contact";
        CONTACT_NO1 = "ContactNo1";
        CONTACT_NO2 = "ContactNo2";
        CREATED_ON = "CreatedOn";
        UPDATED_ON = "UpdatedOn";
        IS_DELETED = "IsDeleted";

        // Yields CREATE TABLE ep_emergency_contact (_id INTEGER PRIMARY KEY, patient_id INTEGER,
        // ContactNo1 TEXT, ..., fresh INTEGER );, with CreatedOn, UpdatedOn and IsDeleted all
        // stored as TEXT.
        CREATE_SQL = "CREATE TABLE " + TABLE_NAME
                + " ("
                + "_id" + " INTEGER PRIMARY KEY"
                + ", " + "patient_id" + " INTEGER"
                + ", " + CONTACT_NO1 + " TEXT"
                + ", " + CONTACT_NO2 + " TEXT"
                + ", " + CREATED_ON + " TEXT"
                + ", " + UPDATED_ON + " TEXT"
                + ", " + IS_DELETED + " TEXT"
                + ", " + "fresh" + " INTEGER"
                + " );";
    }
}
