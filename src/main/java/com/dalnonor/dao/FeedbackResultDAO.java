/*
 * Maps FeedbackResult objects to the feedback_result table. Each row has a date, person id, name,
 * identifier, age, gender, answer result and fresh flag, and the table has no timestamp or
 * deletion columns. Column names come from static finals set in the static block, which also
 * builds CREATE_SQL, so the schema, values and fromCursor stay in step.
 */
package com.dalnonor.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dalnonor.model.FeedbackResult;
import com.dalnonor.util.CursorUtils;

public class FeedbackResultDAO extends BaseDAO<FeedbackResult> {
    public static final String TABLE_NAME;
    public static final String CREATE_SQL;

    /**
     * Three of these names are public, so other code can address the person id, name and
     * identifier columns; the rest stay private to this class.
     */
    private static final String DATE;
    public static final String PERSON_ID;
    public static final String PERSON_NAME;
    public static final String PERSON_IDENTIFIER;
    private static final String PERSON_AGE;
    private static final String PERSON_GENDER;
    private static final String ANSWER_RESULT;

    public FeedbackResultDAO(Context context, SQLiteDatabase database) {
        super(context, database);
    }

    /**
     * Reads columns by name from the current row, so the read order need not match the table
     * order. person_id comes back as a long and fresh as a boolean; every other field comes back
     * as a string.
     */
    @Override
    public FeedbackResult fromCursor(Cursor cursor) {
        FeedbackResult fr = new FeedbackResult();

        fr.setId(CursorUtils.extractLongOrNull(cursor, "_id"));
        fr.setPersonId(CursorUtils.extractLongOrNull(cursor, PERSON_ID));
        fr.setDate(CursorUtils.extractStringOrNull(cursor, DATE));
        fr.setPersonName(CursorUtils.extractStringOrNull(cursor, PERSON_NAME));
        fr.setPersonIdentifier(CursorUtils.extractStringOrNull(cursor, PERSON_IDENTIFIER));

        fr.setPersonAge(CursorUtils.extractStringOrNull(cursor, PERSON_AGE));
        fr.setPersonGender(CursorUtils.extractStringOrNull(cursor, PERSON_GENDER));
        fr.setAnswerResult(CursorUtils.extractStringOrNull(cursor, ANSWER_RESULT));

        fr.setFresh(CursorUtils.extractBoolean(cursor, "fresh"));
        return fr;

    }

    /**
     * Writes all nine columns. fresh becomes 1 or 0 in its INTEGER column, and a null _id lets
     * SQLite assign the rowid on insert.
     */
    @Override
    public ContentValues values(FeedbackResult fr) {
        ContentValues values = new ContentValues();
        values.put("_id", fr.getId());
        values.put(PERSON_ID, fr.getPersonId());
        values.put(DATE, fr.getDate());
        values.put(PERSON_NAME, fr.getPersonName());
        values.put(PERSON_IDENTIFIER, fr.getPersonIdentifier());

        values.put(PERSON_AGE, fr.getPersonAge());
        values.put(PERSON_GENDER, fr.getPersonGender());
        values.put(ANSWER_RESULT, fr.getAnswerResult());

        values.put("fresh", fr.isFresh() ? 1 : 0);

        return values;
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }
    
    static {

        TABLE_NAME = "feedback_result";
        DATE = "date";
        PERSON_ID = "person_id";
        PERSON_NAME = "person_name";
        PERSON_IDENTIFIER = "person_identifier";
        PERSON_AGE = "person_age";
        PERSON_GENDER = "person_gender";
        ANSWER_RESULT = "answer_result";
        // Yields CREATE TABLE feedback_result (_id INTEGER PRIMARY KEY, date TEXT, person_id
        // INTEGER, person_name TEXT, person_identifier TEXT, person_age TEXT, person_gender TEXT,
        // answer_result TEXT, fresh INTEGER );.
        CREATE_SQL = "CREATE TABLE " + TABLE_NAME
                + " ("
                + "_id" + " INTEGER PRIMARY KEY"
                + ", " + DATE + " TEXT"
                + ", " + PERSON_ID + " INTEGER"
                + ", " + PERSON_NAME + " TEXT"
                + ", " + PERSON_IDENTIFIER + " TEXT"
                + ", " + PERSON_AGE + " TEXT"
                + ", " + PERSON_GENDER + " TEXT"
                + ", " + ANSWER_RESULT + " TEXT"
                + ", " + "fresh" + " INTEGER"
                + " );";
    }
}
