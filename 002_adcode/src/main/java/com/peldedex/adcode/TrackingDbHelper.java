package com.peldedex.adcode;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class TrackingDbHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "peldedex-ad-tk.db";
    public static final String TABLE_NAME = "tk";
    private static final String DATA_COLUMN = "data";
    private static final String TIME_COLUMN = "created_at";
    public static final String CREATE_TABLE_SQL = String.format("CREATE TABLE %s (_id INTEGER PRIMARY KEY AUTOINCREMENT, %s TEXT NOT NULL, %s INTEGER NOT NULL);", TABLE_NAME, DATA_COLUMN, TIME_COLUMN);
    public static final String CREATE_INDEX_SQL = String.format("CREATE INDEX IF NOT EXISTS time_idx ON %s (%s);", TABLE_NAME, TIME_COLUMN);

    public TrackingDbHelper(Context context) {
        super(context, DATABASE_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase sQLiteDatabase) {
        sQLiteDatabase.execSQL(CREATE_TABLE_SQL);
        sQLiteDatabase.execSQL(CREATE_INDEX_SQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sQLiteDatabase, int oldVersion, int newVersion) {
        sQLiteDatabase.execSQL(String.format("DROP TABLE IF EXISTS %s", TABLE_NAME));
        sQLiteDatabase.execSQL(CREATE_TABLE_SQL);
        sQLiteDatabase.execSQL(CREATE_INDEX_SQL);
    }
}
