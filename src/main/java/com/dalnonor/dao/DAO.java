/*
 * Declares the CRUD contract for a row type T, mapping between SQLite cursors and ContentValues,
 * plus the shared _id column name that implementations use as their primary key.
 */
package com.dalnonor.dao;

import android.content.ContentValues;
import android.database.Cursor;

public interface DAO<T> {
    static final String ID = "_id";

    public abstract ContentValues values(T row);

    public abstract T fromCursor(Cursor cursor);

    public long create(T t) throws DAOException;

    public long update(T t) throws DAOException;

    public long createOrUpdate(T t) throws DAOException;

    public void delete(Long id) throws DAOException;

    public T findByPrimaryKey(Long id) throws DAOException;

    public boolean exists(Long id) throws DAOException;
}
