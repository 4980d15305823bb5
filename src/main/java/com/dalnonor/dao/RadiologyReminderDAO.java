/*
 * Maps radiology reminder records to and from rows of the radiology_reminder SQLite table.
 * CREATE_SQL defines the columns. values() turns a RadiologyRemiderData into ContentValues keyed
 * by those column names, and fromCursor() rebuilds an object from the current row of a query
 * result. Both use the same constants, so a field written by one is read back by the other.
 * getTableName() reports the same table name that CREATE_SQL creates.
 */
package com.dalnonor.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dalnonor.model.RadiologyRemiderData;
import com.dalnonor.util.CursorUtils;

public class RadiologyReminderDAO extends BaseDAO<RadiologyRemiderData> {

    public static final String TABLE_NAME = "radiology_reminder";

    /**
     * Column-name constants shared by CREATE_SQL, values() and fromCursor(). Renaming one here
     * changes the schema and both mappings together.
     */
    private static final String RADIOLOGY_TEST_ID = "radiology_test_id";
    private static final String RAD_TEST_NAME = "rad_test_name";
    private static final String RAD_LAB_NAME = "rad_lab_name";
    private static final String RAD_EVENT_DATE = "rad_event_date";
    private static final String RAD_EVENT_TIME = "rad_event_time";
    private static final String RAD_REMIDER_DATE = "rad_reminder_date";
    private static final String RAD_REMIDER_TIME = "rad_reminder_time";
    private static final String IS_DELETED = "is_deleted";

    /**
     * Only _id and the two ids are INTEGER; dates, times and the deletion flag are TEXT and are
     * stored exactly as the strings the model holds. _id is an INTEGER PRIMARY KEY, which SQLite
     * treats as the rowid, so inserting a null _id gets a new id assigned.
     */
    public static final String CREATE_SQL =
            "CREATE TABLE " + TABLE_NAME + " ("
                    + "_id" + " INTEGER PRIMARY KEY, "
                    + "patient_id" + " INTEGER, "
                    + RADIOLOGY_TEST_ID + " INTEGER, "
                    + RAD_TEST_NAME + " TEXT, "
                    + RAD_LAB_NAME + " TEXT, "
                    + RAD_EVENT_DATE + " TEXT, "
                    + RAD_EVENT_TIME + " TEXT, "
                    + RAD_REMIDER_DATE + " TEXT, "
                    + RAD_REMIDER_TIME + " TEXT, "
                    + IS_DELETED + " TEXT "
                    + ");";

    public RadiologyReminderDAO(Context context, SQLiteDatabase sqLiteDatabase) {
        super(context, sqLiteDatabase);
    }

    @Override
    public ContentValues values(RadiologyRemiderData t) {
        ContentValues values = new ContentValues();
        // _id and patient_id are written as literals rather than constants, so they must stay
        // spelled the same as in CREATE_SQL or the put targets a column the table lacks.
        values.put("_id", t.getId());
        values.put("patient_id", t.getPatientId());
        values.put(RADIOLOGY_TEST_ID, t.getRadiologyTestId());
        values.put(RAD_TEST_NAME, t.getRadTestName());
        values.put(RAD_LAB_NAME, t.getRadLabName());
        values.put(RAD_EVENT_DATE, t.getRadEventDate());
        values.put(RAD_EVENT_TIME, t.getRadEventTime());
        values.put(RAD_REMIDER_DATE, t.getRadReminderDate());
        values.put(RAD_REMIDER_TIME, t.getRadRemiderTime());
        values.put(IS_DELETED, t.getIsDeleted());
        return values;
    }

    @Override
    public RadiologyRemiderData fromCursor(Cursor cursor) {
        RadiologyRemiderData data = new RadiologyRemiderData();
        data.setId(CursorUtils.extractLongOrNull(cursor, "_id"));
        data.setPatientId(CursorUtils.extractLongOrNull(cursor, "patient_id"));
        data.setRadiologyTestId(CursorUtils.extractLongOrNull(cursor, RADIOLOGY_TEST_ID));
        data.setRadTestName(CursorUtils.extractStringOrNull(cursor, RAD_TEST_NAME));
        data.setRadLabName(CursorUtils.extractStringOrNull(cursor, RAD_LAB_NAME));
        data.setRadEventDate(CursorUtils.extractStringOrNull(cursor, RAD_EVENT_DATE));
        data.setRadEventTime(CursorUtils.extractStringOrNull(cursor, RAD_EVENT_TIME));
        data.setRadReminderDate(CursorUtils.extractStringOrNull(cursor, RAD_REMIDER_DATE));
        data.setRadRemiderTime(CursorUtils.extractStringOrNull(cursor, RAD_REMIDER_TIME));
        // is_deleted comes back as text, matching its TEXT column, rather than being turned into a
        // boolean.
        data.setIsDeleted(CursorUtils.extractStringOrNull(cursor, IS_DELETED));
        return data;
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }
}
