/*
 * Generic SQLite access for model types: a subclass supplies a table name, a row-to-model reader
 * (fromCursor) and a model-to-columns writer (values), and every query and write here is built
 * from those three. Each read builds SQL against getTableName(), runs it with rawQuery, maps rows
 * through fromCursor and closes the cursor in a finally block. Single-row finders return the first
 * row or null, and list finders return an empty list when nothing matches. Writes go through the
 * database handle given to the constructor. create and update first call the model's beforeCreate
 * or beforeUpdate hook, so that hook's changes reach the stored columns.
 */
package com.dalnonor.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.dalnonor.model.Model;
import com.dalnonor.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * T is bound to Model so that create and update can call its hooks and its id accessors; a
 * subclass must implement the three abstract methods at the bottom.
 */
public abstract class BaseDAO<T extends Model> implements DAO<T> {
    private static final String TAG  = BaseDAO.class.getSimpleName();

    /**
     * Column names that the generic queries expect in a subclass's table: patient_id for the user
     * lookups, person_id for the person lookups and fresh for the unuploaded queries, where 1
     * marks a matching row.
     */
    public static final String PATIENT_ID = "patient_id";
    protected static final String PERSON_ID = "person_id";
    protected static final String FRESH = "fresh";

    /**
     * Shared database handle that this class never opens or closes, so whoever passes it in
     * controls its lifetime.
     */
    protected final SQLiteDatabase db;
    protected final Context context;

    public BaseDAO(Context context, SQLiteDatabase db) {
        this.db = db;
        this.context = context;
    }

    /**
     * Binds the id as the single positional argument. A null id becomes the text "null" through
     * String.valueOf, which matches no integer _id, so exists(null) returns false.
     */
    protected String[] whereArgsForId(Long id) {
        return new String[]{String.valueOf(id)};
    }

    /**
     * Returns every row whose patient_id equals userId, in whatever order SQLite gives them, or an
     * empty list. Any failure, such as a missing column, is rethrown wrapped in DAOException.
     */
    public List<T> findAllByUserId(Long userId) throws DAOException {
        Cursor cursor = null;
        try {
            String sql = "select * from " + this.getTableName() + " where " + PATIENT_ID + " = ? ";
            cursor = db.rawQuery(sql, this.whereArgsForId(userId));
            List<T> data = new ArrayList<T>();

            // moveToFirst is false on an empty result, which skips the do-while loop so no row is
            // mapped.
            if (cursor.moveToFirst()) {
                do {
                    data.add(fromCursor(cursor));
                } while (cursor.moveToNext());
            }

            return data;
        } catch (Exception e) {
            throw new DAOException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Same as findAllByUserId, but filters on person_id.
     */
    public List<T> findAllByPersonId(Long personId) throws DAOException {
        Cursor cursor = null;
        try {
            String sql = "select * from " + this.getTableName() + " where " + PERSON_ID + " = ? ";
            cursor = db.rawQuery(sql, this.whereArgsForId(personId));
            List<T> data = new ArrayList<T>();

            if (cursor.moveToFirst()) {
                do {
                    data.add(fromCursor(cursor));
                } while (cursor.moveToNext());
            }

            return data;
        } catch (Exception e) {
            throw new DAOException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Only value is bound. field and the result of StringUtils.safe(suffix) are pasted into the
     * SQL text, so both must be valid SQL fragments. Unlike the id-based finders, this method does
     * not wrap exceptions, so they reach the caller as thrown.
     */
    public List<T> findAllByField(String field, String value, String suffix) {
        Cursor cursor = null;
        try {
            String sql = "select * from " + this.getTableName() + " where " + field + " = ? " + StringUtils.safe(suffix);
            cursor = db.rawQuery(sql, new String[]{value});
            List<T> data = new ArrayList<T>();

            if (cursor.moveToFirst()) {
                do {
                    data.add(fromCursor(cursor));
                } while (cursor.moveToNext());
            }

            return data;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Loads the whole table into one list in memory; exceptions pass through unwrapped.
     */
    public List<T> findAll() {
        Cursor cursor = null;
        try {
            String sql = "select * from " + this.getTableName();
            cursor = db.rawQuery(sql, null);
            List<T> data = new ArrayList<T>();

            if (cursor.moveToFirst()) {
                do {
                    data.add(fromCursor(cursor));
                } while (cursor.moveToNext());
            }

            return data;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }


    /**
     * Matches on the _id column, named by ID from DAO, and returns null when no row has that id.
     */
    public T findByPrimaryKey(Long id) throws DAOException {
        Cursor cursor = null;
        try {
            String sql = "select * from " + this.getTableName() + " where " + ID + " = ?";
            cursor = db.rawQuery(sql, this.whereArgsForId(id));

            T data = null;

            if (cursor.moveToFirst()) {
                data = fromCursor(cursor);
            }

            return data;
        } catch (Exception e) {
            throw new DAOException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Returns the row with the highest _id, which is the latest insert only when ids grow with
     * each insert; an empty table gives null.
     */
    public T findByLastRecord(Long id) throws DAOException {
        Cursor cursor = null;
        try {
            String sql = "select * from " + this.getTableName() + " order by _id desc limit 1";
            cursor = db.rawQuery(sql, null);

            T data = null;

            if (cursor.moveToFirst()) {
                data = fromCursor(cursor);
            }

            return data;
        } catch (Exception e) {
            throw new DAOException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Two-field form of the finder: value is bound for field and value2 for field2, in that order,
     * and the two conditions are joined with and.
     */
    public List<T> findAllByField(String field, String value, String field2, String value2, String suffix) {
        Cursor cursor = null;
        try {
            String sql = "select * from " + this.getTableName() + " where " + field + " = ? "
                    + " and " + field2 + " = ? " + StringUtils.safe(suffix);
            cursor = db.rawQuery(sql, new String[]{value, value2});
            List<T> data = new ArrayList<T>();

            if (cursor.moveToFirst()) {
                do {
                    data.add(fromCursor(cursor));
                } while (cursor.moveToNext());
            }

            return data;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Returns only the first row with this patient_id. With several matches and no order by
     * clause, SQLite decides which row comes back.
     */
    public T findByUserId(Long userId) throws DAOException {
        Cursor cursor = null;
        try {
            String sql = "select * from " + this.getTableName() + " where " + PATIENT_ID + " = ? ";
            cursor = db.rawQuery(sql, this.whereArgsForId(userId));

            T data = null;

            if (cursor.moveToFirst()) {
                data = fromCursor(cursor);
            }

            return data;
        } catch (Exception e) {
            throw new DAOException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Same single-row lookup, filtered on person_id.
     */
    public T findByPersonId(Long personId) throws DAOException {
        Cursor cursor = null;
        try {
            String sql = "select * from " + this.getTableName() + " where " + PERSON_ID + " = ? ";
            cursor = db.rawQuery(sql, this.whereArgsForId(personId));

            T data = null;

            if (cursor.moveToFirst()) {
                data = fromCursor(cursor);
            }

            return data;
        } catch (Exception e) {
            throw new DAOException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Returns the first row with fresh = 1, or null when there is none; the SQL is logged at debug
     * level.
     */
    public T findUnuploaded() throws DAOException {
        Cursor cursor = null;
        try {
            String sql = "select * from " + this.getTableName() + " where " + FRESH + " = 1";
            Log.d(TAG, sql);
            cursor = db.rawQuery(sql, null);
            T data = null;

            if (cursor.moveToFirst()) {
                data = fromCursor(cursor);
            }

            return data;
        } catch (Exception e) {
            throw new DAOException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * List form of findUnuploaded: returns every row with fresh = 1.
     */
    public List<T> findAllUnuploaded() throws DAOException {
        Cursor cursor = null;
        try {
            String sql = "select * from " + this.getTableName() + " where " + FRESH + " = 1";
            Log.d(TAG, sql);
            cursor = db.rawQuery(sql, null);
            List<T> data = new ArrayList<T>();

            if (cursor.moveToFirst()) {
                do {
                    data.add(fromCursor(cursor));
                } while (cursor.moveToNext());
            }

            return data;
        } catch (Exception e) {
            throw new DAOException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Prefix search. For example, startsWith "par" is bound as "par%", so like matches values that
     * begin with par, and SQLite's like ignores ASCII case by default. Results come back in
     * ascending _id order, and field is pasted into the SQL unbound.
     */
    public List<T> getSuggestionsFor(String field, String startsWith) throws DAOException {
        Cursor cursor = null;
        try {
            String sql =
                    "select * from " +
                            this.getTableName() +
                            " where " + field + " like ? " +
                            " order by _id asc";

            Log.d(TAG, sql);

            cursor = db.rawQuery(sql, new String[]{startsWith + "%"});

            List<T> data = new ArrayList<T>();
            T datum;

            if (cursor.moveToFirst()) {
                do {
                    datum = fromCursor(cursor);
                    data.add(datum);
                } while (cursor.moveToNext());
            }

            return data;
        } catch (Exception e) {
            throw new DAOException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

    }

    /**
     * Exact match on one field, returning the first row or null; only value is bound.
     */
    public T findFirstByField(String field, String value) throws DAOException {
        Cursor cursor = null;
        try {
            String sql = "select * from " + this.getTableName() + " where " + field + " = ?";
            Log.d(TAG, sql);
            cursor = db.rawQuery(sql, new String[]{value});
            T data = null;

            if (cursor.moveToFirst()) {
                data = fromCursor(cursor);
            }

            return data;
        } catch (Exception e) {
            throw new DAOException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

    }

    /**
     * An aggregate with no group by always yields exactly one row. On an empty table moveToFirst
     * therefore succeeds, and getString returns null from the NULL MAX. The alias keeps the column
     * name created_on so getColumnIndex can find it, and MAX on text values returns the greatest
     * string.
     */
    public String getMaxCreatedDate() throws DAOException {
        Cursor cursor = null;
        try {
            String sql = "select MAX(created_on) as created_on from " + this.getTableName();
            Log.d(TAG, sql);
            cursor = db.rawQuery(sql, null);
            String date = null;

            if (cursor.moveToFirst()) {
                date = cursor.getString(cursor.getColumnIndex("created_on"));
            }

            return date;
        } catch (Exception e) {
            throw new DAOException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Same as getMaxCreatedDate, but over updated_on.
     */
    public String getMaxModifiedDate() throws DAOException {
        Cursor cursor = null;
        try {
            String sql = "select MAX(updated_on) as updated_on from " + this.getTableName();
            Log.d(TAG, sql);
            cursor = db.rawQuery(sql, null);
            String date = null;

            if (cursor.moveToFirst()) {
                date = cursor.getString(cursor.getColumnIndex("updated_on"));
            }

            return date;
        } catch (Exception e) {
            throw new DAOException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Counts rows with fresh = 1 through getRecordCount, whose single bound argument supplies the
     * 1 for the placeholder.
     */
    public int getUnuploadedCount() {
        String sql = "select count(_id)" +
                "from " + this.getTableName() +
                " where " + FRESH + " = ?";
        return this.getRecordCount(sql, (long) 1);
    }

    /**
     * sql must contain exactly one ? placeholder, which receives userId as text. The count is read
     * from column 0 of the first row and stays 0 if there is no row. Exceptions pass through
     * unwrapped.
     */
    public int getRecordCount(String sql, Long userId) {
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, this.whereArgsForId(userId));

            int count = 0;

            if (cursor.moveToFirst()) {
                count = cursor.getInt(0);
            }
            return count;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * beforeCreate runs before values(data) is built, so changes it makes are stored.
     * SQLiteDatabase.insert returns the new row id, or -1 on failure. Only on success is the id
     * written back onto the model, and the raw result, -1 included, is returned. synchronized
     * locks on this DAO instance only.
     */
    public synchronized long create(T data) throws DAOException {
        data.beforeCreate(this);
        long id = db.insert(this.getTableName(), "XXX", this.values(data));
        if (id != -1) {
            data.setId(id);
        }
        return id;
    }

    /**
     * Rewrites every column from values(data) on the row whose _id matches the model, after
     * beforeUpdate has run. The result is the affected-row count, which is 0 when no row has that
     * id.
     */
    public synchronized long update(T data) throws DAOException {
        data.beforeUpdate(this);
        return db.update(this.getTableName(), this.values(data), "_id = ?", this.whereArgsForId(data.getId()));
    }

    /**
     * A stored id leads to update; anything else, null included, leads to create. So the return
     * value is an affected-row count on the update path but a row id or -1 on the create path.
     */
    public long createOrUpdate(T data) throws DAOException {
        if (this.exists(data.getId())) {
            return this.update(data);
        } else {
            return this.create(data);
        }
    }

    /**
     * Removes at most the one row with this _id; an id with no matching row is not an error.
     */
    public void delete(Long id) throws DAOException {
        db.delete(this.getTableName(), " _id = ?", whereArgsForId(id));
    }

    /**
     * A null where clause removes every row in the table.
     */
    public void deleteAll() throws DAOException {
        db.delete(this.getTableName(), null, null);
    }

    /**
     * field is concatenated into the where clause; only value is bound.
     */
    public void deleteByField(String field, String value) {
        db.delete(this.getTableName(), " " + field + " = ?", new String[]{value});
    }

    /**
     * true when the query returns at least one row with this _id; errors are wrapped in
     * DAOException.
     */
    public boolean exists(Long id) throws DAOException {
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("select _id from " + this.getTableName() + " where _id = ?", this.whereArgsForId(id));
            return cursor.moveToFirst();
        } catch (Exception e) {
            throw new DAOException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Maps the cursor's current row to a model. The callers here position the cursor before the
     * call and close it afterwards.
     */
    public abstract T fromCursor(Cursor cursor);

    public abstract String getTableName();

    /**
     * Builds the column values that both create and update write.
     */
    public abstract ContentValues values(T row);
}
