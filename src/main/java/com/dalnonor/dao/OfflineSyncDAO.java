/*
 * Maps OfflineSync objects to and from rows of the offline_sync SQLite table by giving BaseDAO
 * three things through its overridden hooks: the table name, a reader from cursor to object and a
 * writer from object to ContentValues. CREATE_SQL, fromCursor and values all use the same name
 * constants, so renaming a constant changes the schema and both mappings together. Each column is
 * read with a null-tolerant extractor, so a column holding NULL reaches the model as null.
 */
package com.dalnonor.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dalnonor.model.OfflineSync;
import com.dalnonor.util.CursorUtils;

public class OfflineSyncDAO extends BaseDAO<OfflineSync> {
	
	public static final String TABLE_NAME = "offline_sync";

    public static final String NAME = "table_name";
    
    public static final String UPDATED_ON = "updated_on";
    
    public static final String CREATED_ON = "created_on";
    
    public static final String ROW = "row";

    public static final String SYNC_DATE = "SyncDate";
	
	/**
	 * Expands to CREATE TABLE offline_sync (_id INTEGER PRIMARY KEY, table_name TEXT, updated_on
	 * TEXT, created_on TEXT, row INTEGER, SyncDate TEXT ); fromCursor and values key the id on the
	 * inherited ID, so that name and the literal _id here must refer to the same column.
	 */
	public static final String CREATE_SQL = "CREATE TABLE " +
	TABLE_NAME +
	" (" +
			"_id INTEGER PRIMARY KEY, " +
			NAME + " TEXT, " +
			UPDATED_ON + " TEXT, " +
			CREATED_ON + " TEXT, " +
			ROW + " INTEGER, " +
			SYNC_DATE + " TEXT " +
	");";

	public OfflineSyncDAO(Context context, SQLiteDatabase database) {
		super(context, database);
	}

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	@Override
	public OfflineSync fromCursor(Cursor cursor) {
		OfflineSync offlineSync = new OfflineSync();
		offlineSync.setId(CursorUtils.extractLongOrNull(cursor, ID));
		offlineSync.setTableName(CursorUtils.extractStringOrNull(cursor, NAME));
		offlineSync.setUpdatedOn(CursorUtils.extractStringOrNull(cursor, UPDATED_ON));
		offlineSync.setCreatedOn(CursorUtils.extractStringOrNull(cursor, CREATED_ON));
		offlineSync.setRow(CursorUtils.extractIntegerOrNull(cursor, ROW));
		offlineSync.setSyncDate(CursorUtils.extractStringOrNull(cursor, SYNC_DATE));
		return offlineSync;
	}

	@Override
	public ContentValues values(OfflineSync offlineSync) {
		ContentValues cv = new ContentValues();
		cv.put(ID, offlineSync.getId());
		cv.put(NAME, offlineSync.getTableName());
		cv.put(UPDATED_ON, offlineSync.getUpdatedOn());
		cv.put(CREATED_ON, offlineSync.getCreatedOn());
		cv.put(ROW, offlineSync.getRow());
		cv.put(SYNC_DATE, offlineSync.getSyncDate());
		return cv;
	}
}
