/*
 * Maps FeedbackQuestionSetMasterData to rows of the epi_and_question_set_master table and back.
 * Each row holds a question_id with three text versions of the question (question_value,
 * question_hi_value and question_mr_value), plus timestamps and a deletion marker. The static
 * block sets all the names and builds CREATE_SQL from them, and values and fromCursor use the same
 * constants.
 */
package com.dalnonor.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dalnonor.model.FeedbackQuestionSetMasterData;
import com.dalnonor.util.CursorUtils;

public class FeedbackQuestionSetMasterDAO extends BaseDAO<FeedbackQuestionSetMasterData> {
    public static final String TABLE_NAME;
    public static final String CREATE_SQL;

    private static final String QUESTION_ID;
    private static final String QUESTION_VALUE;
    private static final String QUESTION_HI_VALUE;
    private static final String QUESTION_MR_VALUE;
    private static final String CREATED_ON;
    private static final String UPDATED_ON;
    private static final String IS_DELETED;



    public FeedbackQuestionSetMasterDAO(Context context, SQLiteDatabase database) {
        super(context, database);
    }

    /**
     * Reads the row under the cursor by column name. This table has no fresh column, so none is
     * read and the object's fresh state is left as the model sets it.
     */
    @Override
    public FeedbackQuestionSetMasterData fromCursor(Cursor cursor) {
        FeedbackQuestionSetMasterData fqsm = new FeedbackQuestionSetMasterData();

        fqsm.setId(CursorUtils.extractLongOrNull(cursor, "_id"));
        fqsm.setQuestionId(CursorUtils.extractLongOrNull(cursor, QUESTION_ID));
        fqsm.setQuestionValue(CursorUtils.extractStringOrNull(cursor, QUESTION_VALUE));
        fqsm.setQuestionHiValue(CursorUtils.extractStringOrNull(cursor, QUESTION_HI_VALUE));
        fqsm.setQuestionMrValue(CursorUtils.extractStringOrNull(cursor, QUESTION_MR_VALUE));
        fqsm.setCreatedOn(CursorUtils.extractStringOrNull(cursor, CREATED_ON));
        fqsm.setUpdatedOn(CursorUtils.extractStringOrNull(cursor, UPDATED_ON));
        fqsm.setIsDeleted(CursorUtils.extractStringOrNull(cursor, IS_DELETED));
        return fqsm;

    }

    /**
     * Fills eight columns, _id through is_deleted. A null _id lets SQLite assign the rowid on
     * insert, since that column is INTEGER PRIMARY KEY.
     */
    @Override
    public ContentValues values(FeedbackQuestionSetMasterData fqsm) {
        ContentValues values = new ContentValues();
        values.put("_id", fqsm.getId());
        values.put(QUESTION_ID, fqsm.getQuestionId());
        values.put(QUESTION_VALUE, fqsm.getQuestionValue());
        values.put(QUESTION_HI_VALUE, fqsm.getQuestionHiValue());
        values.put(QUESTION_MR_VALUE, fqsm.getQuestionMrValue());
        values.put(CREATED_ON, fqsm.getCreatedOn());
        values.put(UPDATED_ON, fqsm.getUpdatedOn());
        values.put(IS_DELETED, fqsm.getIsDeleted());

        return values;
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    static {

        // The table name does not follow the class name, so queries must use TABLE_NAME or
        // getTableName rather than a name derived from the class.
        TABLE_NAME = "epi_and_question_set_master";
        QUESTION_ID = "question_id";
        QUESTION_VALUE = "question_value";
        QUESTION_HI_VALUE = "question_hi_value";
        QUESTION_MR_VALUE = "question_mr_value";
        CREATED_ON = "created_on";
        UPDATED_ON = "updated_on";
        IS_DELETED = "is_deleted";
        // Gives CREATE TABLE epi_and_question_set_master (_id INTEGER PRIMARY KEY, question_id
        // INTEGER, question_value TEXT, question_hi_value TEXT, question_mr_value TEXT, created_on
        // TEXT, updated_on TEXT, is_deleted TEXT );.
        CREATE_SQL = "CREATE TABLE " + TABLE_NAME
                + " ("
                + "_id" + " INTEGER PRIMARY KEY"
                + ", " + QUESTION_ID + " INTEGER"
                + ", " + QUESTION_VALUE + " TEXT"
                + ", " + QUESTION_HI_VALUE + " TEXT"
                + ", " + QUESTION_MR_VALUE + " TEXT"
                + ", " + CREATED_ON + " TEXT"
                + ", " + UPDATED_ON + " TEXT"
                + ", " + IS_DELETED + " TEXT"
                + " );";
    }
}
