package com.torbedor.iReader.DB;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.Util;

/**
 * The app's SQLite database: tables are made by the parts that own them (from ColumnDef lists or their own SQL);
 * this gives them the database, table checks and transactions.
 */
public class DBAdapter implements DbWrapper {
    public static final String DATABASE_NAME = "iReader.db";
    private static final int DATABASE_VERSION = 1;

    private static DBAdapter sInstance;
    private final SQLiteOpenHelper mHelper;

    /** A column of a table: its name and SQL type (with constraints). */
    public static class ColumnDef {
        public final String name;
        public final String type;

        public ColumnDef(String name, String type) {
            this.name = name;
            this.type = type;
        }
    }

    public static synchronized DBAdapter getInstance() {
        if (sInstance == null) sInstance = new DBAdapter(APP.getAppContext());
        return sInstance;
    }

    private DBAdapter(Context context) {
        mHelper = new SQLiteOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // Each table is made by its owner when first needed (isTBExist / createTB).
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    private SQLiteDatabase db() {
        return mHelper.getWritableDatabase();
    }

    public boolean isTBExist(String table) {
        Cursor c = null;
        try {
            c = db().rawQuery("select count(*) from sqlite_master where type='table' and name=?", new String[]{table});
            return c.moveToFirst() && c.getInt(0) > 0;
        } finally {
            Util.close(c);
        }
    }

    public boolean tableIsExist(String table) {
        return isTBExist(table);
    }

    /** Runs a create table statement. */
    public void createTB(String sql) {
        db().execSQL(sql);
    }

    @Override
    public Cursor rawQuery(String sql, String[] selectionArgs) {
        return db().rawQuery(sql, selectionArgs);
    }

    @Override
    public void execSQL(String sql) {
        db().execSQL(sql);
    }

    @Override
    public long insert(String table, String nullColumnHack, ContentValues values) {
        return db().insert(table, nullColumnHack, values);
    }

    @Override
    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        return db().update(table, values, whereClause, whereArgs);
    }

    @Override
    public int delete(String table, String whereClause, String[] whereArgs) {
        return db().delete(table, whereClause, whereArgs);
    }

    public SQLiteStatement compileStatement(String sql) {
        return db().compileStatement(sql);
    }

    public void beginTransaction() {
        db().beginTransaction();
    }

    public void setTransactionSuccessful() {
        db().setTransactionSuccessful();
    }

    public void endTransaction() {
        db().endTransaction();
    }
}
