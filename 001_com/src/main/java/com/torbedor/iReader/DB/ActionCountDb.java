package com.torbedor.iReader.DB;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.Util;

/**
 * action_count.db: each time an action (a key such as a dialog's show) happened, so callers can ask how often it
 * happened in all or since a moment.
 */
public class ActionCountDb {
    private static final String TABLE = "action_count";

    private static ActionCountDb sInstance;

    private final SQLiteOpenHelper mHelper;

    public static synchronized ActionCountDb getInstance() {
        if (sInstance == null) sInstance = new ActionCountDb(APP.getAppContext());
        return sInstance;
    }

    private ActionCountDb(Context context) {
        mHelper = new SQLiteOpenHelper(context, "action_count.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("create table " + TABLE + " (action_key text, time integer)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /** Records that the action happened now (server time, or the phone's). */
    public synchronized void increase(String key) {
        ContentValues v = new ContentValues();
        v.put("action_key", key);
        v.put("time", Util.getServerTimeOrPhoneTime());
        mHelper.getWritableDatabase().insert(TABLE, null, v);
    }

    public int getCount(String key) {
        return count("action_key = ?", new String[]{key});
    }

    /** How often the action happened at or after sinceMs. */
    public int getCountSince(String key, long sinceMs) {
        return count("action_key = ? and time >= ?", new String[]{key, String.valueOf(sinceMs)});
    }

    private synchronized int count(String where, String[] args) {
        try (Cursor c = mHelper.getReadableDatabase().rawQuery("select count(*) from " + TABLE + " where " + where, args)) {
            return c.moveToFirst() ? c.getInt(0) : 0;
        }
    }
}
