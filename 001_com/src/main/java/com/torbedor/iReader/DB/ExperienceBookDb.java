package com.torbedor.iReader.DB;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.task.ReadTask;

import java.util.Map;

/**
 * experience_book.db: the read time of each book (bookid, bookpath, readtime) not yet uploaded for the account's
 * experience level; ExperienceReadTimeUploader adds to it and takes off what the server took.
 */
public class ExperienceBookDb {
    private static final String TABLE = "experience_book";

    private static ExperienceBookDb sInstance;

    private final SQLiteOpenHelper mHelper;

    public static synchronized ExperienceBookDb getInstance() {
        if (sInstance == null) sInstance = new ExperienceBookDb(APP.getAppContext());
        return sInstance;
    }

    private ExperienceBookDb(Context context) {
        mHelper = new SQLiteOpenHelper(context, "experience_book.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("create table " + TABLE + " (bookid text primary key, bookpath text, readtime integer)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /** Every book's row; the caller closes the cursor. */
    public synchronized Cursor queryAll() {
        return mHelper.getReadableDatabase().query(TABLE, null, null, null, null, null, null);
    }

    /** Adds the task's read time to its book's row (made on the book's first read). */
    public synchronized void updateReadTime(ReadTask task) {
        SQLiteDatabase db = mHelper.getWritableDatabase();
        String bookId = task.getBookId();
        db.execSQL("update " + TABLE + " set readtime = readtime + ? where bookid = ?", new Object[]{task.getReadTime(), bookId});
        ContentValues v = new ContentValues();
        v.put("bookid", bookId);
        v.put("bookpath", task.getBookName());
        v.put("readtime", task.getReadTime());
        db.insertWithOnConflict(TABLE, null, v, SQLiteDatabase.CONFLICT_IGNORE);
    }

    public synchronized int getTotalReadTime() {
        try (Cursor c = mHelper.getReadableDatabase().rawQuery("select sum(readtime) from " + TABLE, null)) {
            return c.moveToFirst() ? c.getInt(0) : 0;
        }
    }

    /** Takes the read time sent (bookid to readtime) off each book's row; rows left with none go. */
    public synchronized void clearRecords(Map<String, String> sent) {
        SQLiteDatabase db = mHelper.getWritableDatabase();
        for (Map.Entry<String, String> e : sent.entrySet()) {
            db.execSQL("update " + TABLE + " set readtime = readtime - ? where bookid = ?", new Object[]{e.getValue(), e.getKey()});
        }
        db.delete(TABLE, "readtime <= 0", null);
    }
}
