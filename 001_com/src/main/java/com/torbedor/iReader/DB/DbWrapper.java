package com.torbedor.iReader.DB;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

/**
 * The app's database as the tables' data access objects use it: holds the open connection (mDB,
 * set by init) and runs queries and transactions on it.
 */
public abstract class DbWrapper {
    protected SQLiteDatabase mDB;

    /** Opens the database into mDB. */
    public abstract void init();

    public synchronized void open() {
        if (!isOpen()) {
            init();
        }
    }

    public synchronized void close() {
        if (mDB != null) {
            mDB.close();
        }
        mDB = null;
    }

    public boolean isOpen() {
        return mDB != null && mDB.isOpen();
    }

    public Cursor execRawQuery(String sql) {
        return rawQuery(sql, null);
    }

    public Cursor rawQuery(String sql, String[] selectionArgs) {
        return mDB.rawQuery(sql, selectionArgs);
    }

    public void execSQL(String sql) {
        mDB.execSQL(sql);
    }

    public long insert(String table, String nullColumnHack, ContentValues values) {
        return mDB.insert(table, nullColumnHack, values);
    }

    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        return mDB.update(table, values, whereClause, whereArgs);
    }

    public int delete(String table, String whereClause, String[] whereArgs) {
        return mDB.delete(table, whereClause, whereArgs);
    }

    public SQLiteStatement compileStatement(String sql) {
        return mDB.compileStatement(sql);
    }

    public void beginTransaction() {
        mDB.beginTransaction();
    }

    public void setTransactionSuccessful() {
        mDB.setTransactionSuccessful();
    }

    public void endTransaction() {
        mDB.endTransaction();
    }
}
