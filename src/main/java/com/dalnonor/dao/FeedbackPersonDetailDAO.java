/*
 * Stores FeedbackPersonDetailData in feedback_person_detail. Each row holds a date, a person_id,
 * first, last and full names, date of birth, age, gender, contact number, an answer result,
 * timestamps, a deletion marker, an identifier, a probability score and a fresh flag. The static
 * block binds every column name and assembles CREATE_SQL from the same constants that values and
 * fromCursor use, so adding a column means touching all three places as well as the model.
 * fromCursor turns one cursor row into an object, and values flattens an object into ContentValues
 * for writes.
 */
package com.dalnonor.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dalnonor.model.FeedbackPersonDetailData;
import com.dalnonor.util.CursorUtils;

public class FeedbackPersonDetailDAO extends BaseDAO<FeedbackPersonDetailData> {
    public static final String TABLE_NAME;
    public static final String CREATE_SQL;

    /**
     * Of the column names, only PERSON_ID and PERSON_IDENTIFIER are public, so outside code can
     * refer to just those two columns by these constants.
     */
    private static final String DATE;
    public static final String PERSON_ID;
    private static final String PERSON_FNAME;
    private static final String PERSON_LNAME;
    private static final String PERSON_NAME;
    private static final String PERSON_DOB;
    private static final String PERSON_AGE;
    private static final String PERSON_GENDER;
    private static final String PERSON_CONTACT_NO;
    private static final String ANSWER_RESULT;
    private static final String CREATED_ON;
    private static final String UPDATED_ON;
    private static final String IS_DELETED;
    public static final String PERSON_IDENTIFIER;
    private static final String PROBABILITY_SCORE;




    public FeedbackPersonDetailDAO(Context context, SQLiteDatabase database) {
        super(context, database);
    }

    /**
     * Reads each column by name from the cursor's current row, so the order of reads need not
     * follow the table order. person_id and probability_score come back as longs to match their
     * INTEGER columns. Age and date of birth are kept as text.
     */
    @Override
    public FeedbackPersonDetailData fromCursor(Cursor cursor) {
        FeedbackPersonDetailData fad = new FeedbackPersonDetailData();

        fad.setId(CursorUtils.extractLongOrNull(cursor, "_id"));
        fad.setDate(CursorUtils.extractStringOrNull(cursor, DATE));
        fad.setPersonId(CursorUtils.extractLongOrNull(cursor, PERSON_ID));
        fad.setPersonFName(CursorUtils.extractStringOrNull(cursor, PERSON_FNAME));
        fad.setPersonLName(CursorUtils.extractStringOrNull(cursor, PERSON_LNAME));
        fad.setPersonName(CursorUtils.extractStringOrNull(cursor, PERSON_NAME));
        fad.setPersonDob(CursorUtils.extractStringOrNull(cursor, PERSON_DOB));
        fad.setPersonAge(CursorUtils.extractStringOrNull(cursor, PERSON_AGE));
        fad.setPersonGender(CursorUtils.extractStringOrNull(cursor, PERSON_GENDER));
        fad.setPersonContactNo(CursorUtils.extractStringOrNull(cursor, PERSON_CONTACT_NO));
        fad.setAnswerResult(CursorUtils.extractStringOrNull(cursor, ANSWER_RESULT));
        fad.setCreatedOn(CursorUtils.extractStringOrNull(cursor, CREATED_ON));
        fad.setUpdatedOn(CursorUtils.extractStringOrNull(cursor, UPDATED_ON));
        fad.setIsDeleted(CursorUtils.extractStringOrNull(cursor, IS_DELETED));

        fad.setPersonIdentifier(CursorUtils.extractStringOrNull(cursor, PERSON_IDENTIFIER));
        fad.setProbabilityScore(CursorUtils.extractLongOrNull(cursor, PROBABILITY_SCORE));

        // fresh is an INTEGER column that values writes as 1 or 0; it is read back here as a
        // boolean.
        fad.setFresh(CursorUtils.extractBoolean(cursor, "fresh"));
        return fad;

    }

    /**
     * Puts all seventeen columns, _id included. A null id lets SQLite assign the rowid on insert,
     * because _id is INTEGER PRIMARY KEY.
     */
    @Override
    public ContentValues values(FeedbackPersonDetailData fad) {
        ContentValues values = new ContentValues();
        values.put("_id", fad.getId());
        values.put(DATE, fad.getDate());
        values.put(PERSON_ID, fad.getPersonId());
        values.put(PERSON_FNAME, fad.getPersonFName());
        values.put(PERSON_LNAME, fad.getPersonLName());
        values.put(PERSON_NAME, fad.getPersonName());
        values.put(PERSON_DOB, fad.getPersonDob());
        values.put(PERSON_AGE, fad.getPersonAge());
        values.put(PERSON_GENDER, fad.getPersonGender());
        values.put(PERSON_CONTACT_NO, fad.getPersonContactNo());
        values.put(ANSWER_RESULT, fad.getAnswerResult());
        values.put(CREATED_ON, fad.getCreatedOn());
        values.put(UPDATED_ON, fad.getUpdatedOn());
        values.put(IS_DELETED, fad.getIsDeleted());

        values.put(PERSON_IDENTIFIER, fad.getPersonIdentifier());
        values.put(PROBABILITY_SCORE, fad.getProbabilityScore());


        values.put("fresh", fad.isFresh() ? 1 : 0);

        return values;
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    static {

        // All names are set before CREATE_SQL below reads them, since Java does not allow a blank
        // static final to be read before it is assigned.
        TABLE_NAME = "feedback_person_detail";
        DATE = "date";
        PERSON_ID = "person_id";
        PERSON_FNAME = "person_fname";
        PERSON_LNAME = "person_lname";
        PERSON_NAME = "person_name";
        PERSON_DOB = "person_dob";
        PERSON_AGE = "person_age";
        PERSON_GENDER = "person_gender";
        PERSON_CONTACT_NO = "person_contact_no";
        ANSWER_RESULT = "answer_result";
        CREATED_ON = "created_on";
        UPDATED_ON = "updated_on";
        IS_DELETED = "is_deleted";

        PERSON_IDENTIFIER = "person_identifier";
        PROBABILITY_SCORE = "probability_score";



        // Builds a statement such as CREATE TABLE feedback_person_detail (_id INTEGER PRIMARY KEY,
        // date TEXT, person_id INTEGER, person_fname TEXT, ..., probability_score INTEGER, fresh
        // INTEGER );. Only _id, person_id, probability_score and fresh are INTEGER; every other
        // column, including date of birth and age, is TEXT.
        CREATE_SQL = "CREATE TABLE " + TABLE_NAME
                + " ("
                + "_id" + " INTEGER PRIMARY KEY"
                + ", " + DATE + " TEXT"
                + ", " + PERSON_ID + " INTEGER"
                + ", " + PERSON_FNAME + " TEXT"
                + ", " + PERSON_LNAME + " TEXT"
                + ", " + PERSON_NAME + " TEXT"
                + ", " + PERSON_DOB + " TEXT"
                + ", " + PERSON_AGE + " TEXT"
                + ", " + PERSON_GENDER + " TEXT"
                + ", " + PERSON_CONTACT_NO + " TEXT"
                + ", " + ANSWER_RESULT + " TEXT"
                + ", " + CREATED_ON + " TEXT"
                + ", " + UPDATED_ON + " TEXT"
                + ", " + IS_DELETED + " TEXT"

                + ", " + PERSON_IDENTIFIER + " TEXT"
                + ", " + PROBABILITY_SCORE + " INTEGER"

                + ", " + "fresh" + " INTEGER"
                + " );";
    }
}
