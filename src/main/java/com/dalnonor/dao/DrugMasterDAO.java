/*
 * Maps DrugMasterData models to and from the epi_and_drug_master table. It gives the generic
 * BaseDAO a table name, a cursor-to-model reader and a model-to-columns writer, and BaseDAO runs
 * every query and write. CREATE_SQL holds the table's schema. The same column constants feed the
 * schema, fromCursor and values, so a column name changed in one place stays consistent in all
 * three. Every column except _id and drug_id is declared TEXT.
 */
package com.dalnonor.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dalnonor.model.DrugMasterData;
import com.dalnonor.util.CursorUtils;

public class DrugMasterDAO extends BaseDAO<DrugMasterData> {
    public static final String TABLE_NAME = "epi_and_drug_master";

    private static final String DRUG_ID = "drug_id";
    private static final String BRAND_NAME = "brand_name";
    private static final String DOSAGE_FORM = "dosage_form";
    private static final String DOSE = "dose";
    private static final String FREQUENCY = "frequency";
    private static final String DURATION = "duration";
    private static final String ROUTE = "route";
    private static final String CREATED_ON = "created_on";
    private static final String UPDATED_ON = "updated_on";
    private static final String IS_DELETED = "is_deleted";

    /**
     * _id is declared INTEGER PRIMARY KEY, so SQLite treats it as the rowid and assigns one when
     * an insert leaves it null.
     */
    public static final String CREATE_SQL =
            "CREATE TABLE " + TABLE_NAME + " (" +
                    ID + " INTEGER PRIMARY KEY, " +
                    DRUG_ID + " INTEGER, " +
                    BRAND_NAME + " TEXT, " +
                    DOSAGE_FORM + " TEXT, " +
                    DOSE + " TEXT, " +
                    FREQUENCY + " TEXT, " +

                    DURATION + " TEXT, " +
                    ROUTE + " TEXT, " +
                    CREATED_ON + " TEXT, " +
                    UPDATED_ON + " TEXT, " +
                    IS_DELETED + " TEXT " +
                    ");";

    public DrugMasterDAO(Context context, SQLiteDatabase database) {
        super(context, database);
    }

    /**
     * Reads each column by name through CursorUtils, so it works with BaseDAO's select * queries
     * regardless of column order.
     */
    public DrugMasterData fromCursor(Cursor c) {
        DrugMasterData row = new DrugMasterData();
        row.setId(CursorUtils.extractLongOrNull(c, ID));
        row.setDrugId(CursorUtils.extractLongOrNull(c, DRUG_ID));
        row.setBrandName(CursorUtils.extractStringOrNull(c, BRAND_NAME));
        row.setDosageForm(CursorUtils.extractStringOrNull(c, DOSAGE_FORM));
        row.setDose(CursorUtils.extractStringOrNull(c, DOSE));
        row.setFrequency(CursorUtils.extractStringOrNull(c, FREQUENCY));
        row.setDuration(CursorUtils.extractStringOrNull(c, DURATION));
        row.setRoute(CursorUtils.extractStringOrNull(c, ROUTE));


        row.setCreatedOn(CursorUtils.extractStringOrNull(c, CREATED_ON));
        row.setUpdatedOn(CursorUtils.extractStringOrNull(c, UPDATED_ON));
        // is_deleted is a TEXT column; CursorUtils.extractBoolean turns the stored value back into
        // a boolean.
        row.setDeleted(CursorUtils.extractBoolean(c, IS_DELETED));

        return row;
    }

    /**
     * _id is included, so update writes the same id back and create stores the model's own id. A
     * null id is put as NULL, which lets SQLite assign a new one.
     */
    public ContentValues values(DrugMasterData row) {
        ContentValues values = new ContentValues();
        values.put(ID, row.getId());
        values.put(DRUG_ID, row.getDrugId());
        values.put(BRAND_NAME, row.getBrandName());
        values.put(DOSAGE_FORM, row.getDosageForm());
        values.put(DOSE, row.getDose());
        values.put(FREQUENCY, row.getFrequency());
        values.put(DURATION, row.getDuration());
        values.put(ROUTE, row.getRoute());

        values.put(CREATED_ON, row.getCreatedOn());
        values.put(UPDATED_ON, row.getUpdatedOn());
        // Android binds a Boolean as 1 or 0, and the TEXT column keeps that value as text.
        values.put(IS_DELETED, row.isDeleted());

        return values;
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }
}
