package com.torbedor.iReader.DB;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * The app's database as the tables' data access objects use it.
 */
public interface DbWrapper {
    Cursor rawQuery(String sql, String[] selectionArgs);

    void execSQL(String sql);

    long insert(String table, String nullColumnHack, ContentValues values);

    int update(String table, ContentValues values, String whereClause, String[] whereArgs);

    int delete(String table, String whereClause, String[] whereArgs);
}
