/*
 * Maps doctor-visit reminders to and from the visit_reminder SQLite table. CREATE_SQL lays out the
 * columns, and values() turns a VisitRemiderData into ContentValues keyed by those column names.
 * fromCursor() rebuilds an object from the cursor's current row. Both mappings go through the same
 * constants, so a write and a later read line up field for field.
 */
package com.dalnonor.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dalnonor.model.VisitRemiderData;
import com.dalnonor.util.CursorUtils;

public class VisitRemiderDAO extends BaseDAO<VisitRemiderData> {

    public static final String TABLE_NAME = "visit_reminder";

    /**
     * VISIT_ID and DOCTOR_NAME are public, so other classes can refer to these two columns by
     * constant; the remaining column names are private to this class.
     */
    public static final String VISIT_ID = "visit_id";
    public static final String DOCTOR_NAME = "doctor_name";
    private static final String EVENT_DATE = "event_date";
    private static final String EVENT_TIME = "event_time";
    private static final String REMIDER_DATE = "reminder_date";
    private static final String REMIDER_TIME = "remider_time";
    private static final String ISDELETED = "is_deleted";

    /**
     * _id and the two ids are INTEGER; everything else, including the is_deleted flag, is TEXT. As
     * an INTEGER PRIMARY KEY, _id is the SQLite rowid, so a null _id on insert gets a new value
     * assigned.
     */
    public static final String CREATE_SQL =
            "CREATE TABLE " + TABLE_NAME + " ("
                    + "_id" + " INTEGER PRIMARY KEY, "
                    + "patient_id" + " INTEGER, "
                    + VISIT_ID + " INTEGER, "
                    + DOCTOR_NAME + " TEXT, "
                    + EVENT_DATE + " TEXT, "
                    + EVENT_TIME + " TEXT, "
                    + REMIDER_DATE + " TEXT, "
                    + REMIDER_TIME + " TEXT, "
                    + ISDELETED + " TEXT "
                    + ");";

    public VisitRemiderDAO(Context context, SQLiteDatabase sqLiteDatabase) {
        super(context, sqLiteDatabase);
    }

    @Override
    public ContentValues values(VisitRemiderData t) {
        ContentValues values = new ContentValues();
        values.put("_id", t.getId());
        values.put("patient_id", t.getPatientId());
        values.put(VISIT_ID, t.getVisitId());
        values.put(DOCTOR_NAME, t.getDoctorName());
        values.put(EVENT_DATE, t.getEventDate());
        values.put(EVENT_TIME, t.getEventTime());
        values.put(REMIDER_DATE, t.getReminderDate());
        values.put(REMIDER_TIME, t.getRemiderTime());
        values.put(ISDELETED, t.getIsDeleted());
        return values;
    }

    @Override
    public VisitRemiderData fromCursor(Cursor cursor) {
        VisitRemiderData data = new VisitRemiderData();
        data.setId(CursorUtils.extractLongOrNull(cursor, "_id"));
        data.setPatientId(CursorUtils.extractLongOrNull(cursor, "patient_id"));
        data.setVisitId(CursorUtils.extractLongOrNull(cursor, VISIT_ID));
        data.setDoctorName(CursorUtils.extractStringOrNull(cursor, DOCTOR_NAME));
        data.setEventDate(CursorUtils.extractStringOrNull(cursor, EVENT_DATE));
        data.setEventTime(CursorUtils.extractStringOrNull(cursor, EVENT_TIME));
        data.setReminderDate(CursorUtils.extractStringOrNull(cursor, REMIDER_DATE));
        data.setRemiderTime(CursorUtils.extractStringOrNull(cursor, REMIDER_TIME));
        data.setIsDeleted(CursorUtils.extractStringOrNull(cursor, ISDELETED));
        return data;
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }
}
