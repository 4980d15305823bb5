/*
 * Persists FeedbackAnswerSetData in the feedback_answer_set table; each row pairs a person_id and
 * question_id with an answer value, cause and result, plus timestamps, a deletion marker and a
 * fresh flag. Column names live in static finals set in the static block, which also assembles
 * CREATE_SQL, so the schema, the values map and fromCursor share the same strings. values flattens
 * an object into ContentValues for writes, and fromCursor reverses that for one cursor row. The
 * fresh flag round-trips as 1 or 0.
 */
package com.dalnonor.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dalnonor.model.FeedbackAnswerSetData;
import com.dalnonor.util.CursorUtils;

public class FeedbackAnswerSetDAO extends BaseDAO<FeedbackAnswerSetData> {
    public static final String TABLE_NAME;
    public static final String CREATE_SQL;

    /**
     * These two are public, unlike the other column names here, so code outside this class can
     * refer to the person columns. Changing either string changes the column for those callers
     * too.
     */
    public static final String PERSON_ID;
    public static final String PERSON_NAME;
    private static final String QUESTION_ID;
    private static final String ANSWER_VALUE;
    private static final String ANSWER_CAUSE;
    private static final String ANSWER_RESULT;
    private static final String CREATED_ON;
    private static final String UPDATED_ON;
    private static final String IS_DELETED;



    public FeedbackAnswerSetDAO(Context context, SQLiteDatabase database) {
        super(context, database);
    }

    /**
     * Takes each field from the current row by column name. answer_value is read as an integer,
     * and person_id and question_id are read as longs, matching their INTEGER columns. The other
     * fields come back as strings.
     */
    @Override
    public FeedbackAnswerSetData fromCursor(Cursor cursor) {
        FeedbackAnswerSetData fas = new FeedbackAnswerSetData();

        fas.setId(CursorUtils.extractLongOrNull(cursor, "_id"));
        fas.setPersonId(CursorUtils.extractLongOrNull(cursor, PERSON_ID));
        fas.setPersonName(CursorUtils.extractStringOrNull(cursor, PERSON_NAME));
        fas.setQuestionId(CursorUtils.extractLongOrNull(cursor, QUESTION_ID));
        fas.setAnswerValue(CursorUtils.extractIntegerOrNull(cursor, ANSWER_VALUE));
        fas.setAnswerCause(CursorUtils.extractStringOrNull(cursor, ANSWER_CAUSE));
        fas.setAnswerResult(CursorUtils.extractStringOrNull(cursor, ANSWER_RESULT));
        fas.setCreatedOn(CursorUtils.extractStringOrNull(cursor, CREATED_ON));
        fas.setUpdatedOn(CursorUtils.extractStringOrNull(cursor, UPDATED_ON));
        fas.setIsDeleted(CursorUtils.extractStringOrNull(cursor, IS_DELETED));
        fas.setFresh(CursorUtils.extractBoolean(cursor, "fresh"));
        return fas;

    }

    /**
     * Puts all eleven columns, _id included. Since _id is INTEGER PRIMARY KEY, a null id leaves
     * SQLite to pick the rowid on insert.
     */
    @Override
    public ContentValues values(FeedbackAnswerSetData fas) {
        ContentValues values = new ContentValues();
        values.put("_id", fas.getId());
        values.put(PERSON_ID, fas.getPersonId());
        values.put(PERSON_NAME, fas.getPersonName());
        values.put(QUESTION_ID, fas.getQuestionId());
        values.put(ANSWER_VALUE, fas.getAnswerValue());
        values.put(ANSWER_CAUSE, fas.getAnswerCause());
        values.put(ANSWER_RESULT, fas.getAnswerResult());
        values.put(CREATED_ON, fas.getCreatedOn());
        values.put(UPDATED_ON, fas.getUpdatedOn());
        values.put(IS_DELETED, fas.getIsDeleted());
        values.put("fresh", fas.isFresh() ? 1 : 0);

        return values;
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }
    
    static {

        // Every name must be assigned before CREATE_SQL is built below, since CREATE_SQL
        // concatenates them.
        TABLE_NAME = "feedback_answer_set";
        PERSON_ID = "person_id";
        PERSON_NAME = "PersonName";
        QUESTION_ID = "question_id";
        ANSWER_VALUE = "answer_value";
        ANSWER_CAUSE = "answer_cause";
        ANSWER_RESULT = "answer_result";
        CREATED_ON = "created_on";
        UPDATED_ON = "updated_on";
        IS_DELETED = "is_deleted";
        // Produces CREATE TABLE feedback_answer_set (_id INTEGER PRIMARY KEY, person_id INTEGER,
        // PersonName TEXT, question_id INTEGER, answer_value INTEGER, ..., fresh INTEGER );, with
        // the cause, result, timestamp and deletion columns as TEXT.
        CREATE_SQL = "CREATE TABLE " + TABLE_NAME
                + " ("
                + "_id" + " INTEGER PRIMARY KEY"
                + ", " + PERSON_ID + " INTEGER"
                + ", " + PERSON_NAME + " TEXT"
                + ", " + QUESTION_ID + " INTEGER"
                + ", " + ANSWER_VALUE + " INTEGER"
                + ", " + ANSWER_CAUSE + " TEXT"
                + ", " + ANSWER_RESULT + " TEXT"

                + ", " + CREATED_ON + " TEXT"
                + ", " + UPDATED_ON + " TEXT"
                + ", " + IS_DELETED + " TEXT"
                + ", " + "fresh" + " INTEGER"
                + " );";
    }
}
