package com.dalnonor.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the database that AssetDatabaseHelper set aside under TEMP_DB_NAME, as it stands, so
 * CopyData can read its rows. It creates and upgrades nothing.
 */
public class OldDatabaseHelper extends SQLiteOpenHelper {

    public OldDatabaseHelper(Context context) {
        super(context, AssetDatabaseHelper.TEMP_DB_NAME, null, DatabaseHelper.VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
