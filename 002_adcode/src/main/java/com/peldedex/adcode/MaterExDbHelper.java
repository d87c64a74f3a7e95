package com.peldedex.adcode;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MaterExDbHelper extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "peldedex-mater-ex.db";
    private static final int DATABASE_VERSION = 1;
    public static final String CREATE_TABLE_SQL = String.format("CREATE TABLE %s (" +
                    "_id INTEGER PRIMARY KEY AUTOINCREMENT, %s TEXT NOT NULL, %s INTEGER NOT NULL" + ");",
            "tk", "data", "created_at");
    public static final String CREATE_INDEX_SQL = String.format("CREATE INDEX IF NOT EXISTS time_idx ON %s (%s);",
            "tk", "created_at");

    public MaterExDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);

    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE_SQL);
        db.execSQL(CREATE_INDEX_SQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL(String.format("DROP TABLE IF EXISTS %s", "tk"));
        db.execSQL(CREATE_TABLE_SQL);
        db.execSQL(CREATE_INDEX_SQL);
    }
}
