/*
 * Maps user profile records to and from the user_details SQLite table. CREATE_SQL defines the
 * columns, values() flattens a UserData into ContentValues keyed by column name, and fromCursor()
 * rebuilds a UserData from the cursor's current row. Both mapping methods go through the same
 * constants, so a column added to the schema has to be added to both before it survives a write
 * followed by a read. Most fields pass through as strings, while the fresh flag is stored as 1 or
 * 0 and read back as a boolean.
 */
package com.dalnonor.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dalnonor.model.UserData;
import com.dalnonor.util.CursorUtils;

public class UserDetailsDAO extends BaseDAO<UserData> {

    public static final String TABLE_NAME = "user_details";

    /**
     * Column-name constants. The ContentValues keys and cursor lookups below use these exact
     * strings, so any constant they use must match a column in CREATE_SQL.
     */
    private static final String PATIENT_ID = "patient_id";
    private static final String FIRST_NAME = "first_name";
    private static final String MIDDLE_NAME = "middle_name";
    private static final String LAST_NAME = "last_name";
    private static final String DOB = "dob";
    private static final String AGE = "age";
    private static final String GENDER = "gender";
    private static final String MOBILE_NUMBER = "mobile_no";
    private static final String USER_NAME = "user_name";
    private static final String PASSWORD = "password";
    private static final String CURRENT_ADDRESS = "current_address";
    private static final String PERMANENT_ADDRESS = "permanent_address";
    private static final String HOUSE_NO = "house_no";
    private static final String STREET = "street";
    private static final String LOCALITY = "locality";
    private static final String CITY = "city";
    private static final String PINCODE = "pincode";
    private static final String STATE = "state";
    private static final String COUNTRY = "country";
    private static final String MEDICAL_CONDITION = "medical_condition";
    private static final String CREATED_ON = "created_on";
    private static final String UPDATED_ON = "updated_on";

    /**
     * _id is an INTEGER PRIMARY KEY, so SQLite uses it as the rowid and assigns one when an insert
     * supplies null. SQLite has no separate boolean type, so fresh is an INTEGER column holding 0
     * or 1.
     */
    public static final String CREATE_SQL =
            "CREATE TABLE " + TABLE_NAME + " ("
                    + "_id" + " INTEGER PRIMARY KEY, "
                    + PATIENT_ID + " INTEGER, "
                    + FIRST_NAME + " TEXT, "
                    + LAST_NAME + " TEXT, "
                    + DOB + " INTEGER, "
                    + AGE + " TEXT, "
                    + GENDER + " TEXT, "
                    + MOBILE_NUMBER + " TEXT, "
                    + USER_NAME + " TEXT, "
                    + PASSWORD + " TEXT, "
                    + CURRENT_ADDRESS + " TEXT, "
                    + PERMANENT_ADDRESS + " TEXT, "
                    + HOUSE_NO + " TEXT, "
                    + STREET + " TEXT, "
                    + LOCALITY + " TEXT, "
                    + CITY + " TEXT, "
                    + PINCODE + " TEXT, "
                    + STATE + " TEXT, "
                    + COUNTRY + " TEXT, "
                    + MEDICAL_CONDITION + " TEXT, "
                    + CREATED_ON + " TEXT, "
                    + UPDATED_ON + " TEXT, "
                    + "fresh" + " INTEGER "
                    + ");";

    public UserDetailsDAO(Context context, SQLiteDatabase sqLiteDatabase) {
        super(context, sqLiteDatabase);
    }

    @Override
    public ContentValues values(UserData t) {
        ContentValues values = new ContentValues();
        // The id is put even when it is null. On an insert, that null lets SQLite pick the rowid,
        // as the INTEGER PRIMARY KEY column allows.
        values.put("_id", t.getId());
        values.put(PATIENT_ID, t.getPatientId());
        values.put(FIRST_NAME, t.getFirstName());
        values.put(LAST_NAME, t.getLastName());
        values.put(DOB, t.getDob());
        values.put(AGE, t.getAge());
        values.put(GENDER, t.getGender());
        values.put(MOBILE_NUMBER, t.getMobileNumber());
        values.put(USER_NAME, t.getUserName());
        values.put(PASSWORD, t.getPassword());
        values.put(CURRENT_ADDRESS, t.getCurrentAddress());
        values.put(PERMANENT_ADDRESS, t.getPermanentAddress());
        values.put(HOUSE_NO, t.getHouseNo());
        values.put(STREET, t.getStreetName());
        values.put(LOCALITY, t.getLocality());
        values.put(CITY, t.getCity());
        values.put(PINCODE, t.getPincode());
        values.put(STATE, t.getState());
        values.put(COUNTRY, t.getCountry());
        values.put(MEDICAL_CONDITION, t.getMedicalCondition());
        values.put(CREATED_ON, t.getCreatedOn());
        values.put(UPDATED_ON, t.getUpdatedOn());
        // Converts the boolean for the INTEGER column: a fresh user writes fresh=1, any other
        // writes 0. fromCursor() reads it back through CursorUtils.extractBoolean.
        values.put("fresh", t.isFresh() ? 1 : 0);
        return values;
    }

    @Override
    public UserData fromCursor(Cursor cursor) {
        UserData data = new UserData();
        data.setId(CursorUtils.extractLongOrNull(cursor, "_id"));
        data.setPatientId(CursorUtils.extractLongOrNull(cursor, PATIENT_ID));
        data.setFirstName(CursorUtils.extractStringOrNull(cursor, FIRST_NAME));
        data.setLastName(CursorUtils.extractStringOrNull(cursor, LAST_NAME));
        data.setDob(CursorUtils.extractStringOrNull(cursor, DOB));
        data.setAge(CursorUtils.extractStringOrNull(cursor, AGE));
        data.setGender(CursorUtils.extractStringOrNull(cursor, GENDER));
        data.setMobileNumber(CursorUtils.extractStringOrNull(cursor, MOBILE_NUMBER));
        data.setUserName(CursorUtils.extractStringOrNull(cursor, USER_NAME));
        data.setPassword(CursorUtils.extractStringOrNull(cursor, PASSWORD));
        data.setCurrentAddress(CursorUtils.extractStringOrNull(cursor, CURRENT_ADDRESS));
        data.setPermanentAddress(CursorUtils.extractStringOrNull(cursor, PERMANENT_ADDRESS));
        data.setHouseNo(CursorUtils.extractStringOrNull(cursor, HOUSE_NO));
        data.setStreetName(CursorUtils.extractStringOrNull(cursor, STREET));
        data.setLocality(CursorUtils.extractStringOrNull(cursor, LOCALITY));
        data.setCity(CursorUtils.extractStringOrNull(cursor, CITY));
        data.setPincode(CursorUtils.extractLongOrNull(cursor, PINCODE));
        data.setState(CursorUtils.extractStringOrNull(cursor, STATE));
        data.setCountry(CursorUtils.extractStringOrNull(cursor, COUNTRY));
        data.setMedicalCondition(CursorUtils.extractStringOrNull(cursor, MEDICAL_CONDITION));
        data.setCreatedOn(CursorUtils.extractStringOrNull(cursor, CREATED_ON));
        data.setUpdatedOn(CursorUtils.extractStringOrNull(cursor, UPDATED_ON));
        // fresh is the only field read as a boolean, matching the 1/0 encoding that values()
        // writes.
        data.setFresh(CursorUtils.extractBoolean(cursor, "fresh"));
        return data;
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }
}
