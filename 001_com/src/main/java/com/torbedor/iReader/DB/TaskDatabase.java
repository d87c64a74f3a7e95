package com.torbedor.iReader.DB;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.task.FeatureTaskRecord;
import com.torbedor.iReader.task.ReadTask;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Date;

/**
 * task.db: the read time per day, account and book, the feature bits used per day, and the read records,
 * kept until TaskMgr has uploaded them.
 */
public class TaskDatabase {
    /** The feature groups of 64 bits each; feature n is bit (n - 1) % 64 + 1 of group (n - 1) / 64. */
    public static final String[] FEATURE_GROUPS = {"feature1", "feature2"};

    public static final String TABLE_READ = "read_task";
    public static final String TABLE_TEMP = "temp_task";
    public static final String TABLE_FEATURE = "feature_task";
    public static final String TABLE_RECORD = "read_record";

    private static final String TASK_COLUMNS = "(date text, account text, book_id text, ext text, book_name text,"
            + " read_time integer, duration text, primary key (date, account, book_id))";

    private static TaskDatabase sInstance;

    private final SQLiteOpenHelper mHelper;

    public static synchronized TaskDatabase getInstance() {
        if (sInstance == null) sInstance = new TaskDatabase(APP.getAppContext());
        return sInstance;
    }

    private TaskDatabase(Context context) {
        mHelper = new SQLiteOpenHelper(context, "task.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("create table " + TABLE_READ + TASK_COLUMNS);
                db.execSQL("create table " + TABLE_TEMP + TASK_COLUMNS);
                db.execSQL("create table " + TABLE_FEATURE + " (date text primary key, " + TextUtils.join(" integer, ", FEATURE_GROUPS) + " integer)");
                db.execSQL("create table " + TABLE_RECORD + " (date text, account text, book_id text, book_name text, read_time integer)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    private SQLiteDatabase db() {
        return mHelper.getWritableDatabase();
    }

    private ContentValues taskValues(ReadTask task) {
        ContentValues v = new ContentValues();
        v.put("date", task.getDateString());
        v.put("account", task.getAccountName());
        v.put("book_id", task.getBookId());
        v.put("ext", task.getAccount());
        v.put("book_name", task.getBookName());
        v.put("read_time", task.getReadTime());
        v.put("duration", task.getEncryptedDuration());
        return v;
    }

    /** Keeps the task's read time (the day's total for the book) in place of the one stored. */
    public synchronized void insertReadTask(ReadTask task) {
        db().insertWithOnConflict(TABLE_READ, null, taskValues(task), SQLiteDatabase.CONFLICT_REPLACE);
    }

    public synchronized void insertTempTask(ReadTask task) {
        db().insertWithOnConflict(TABLE_TEMP, null, taskValues(task), SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** The read time stored for the task's day, account and book; 0 when none. */
    public synchronized int queryReadTime(ReadTask task) {
        Cursor c = null;
        try {
            c = db().rawQuery("select read_time from " + TABLE_READ + " where date=? and account=? and book_id=?",
                    new String[]{task.getDateString(), task.getAccountName(), task.getBookId()});
            return c.moveToFirst() ? c.getInt(0) : 0;
        } finally {
            Util.close(c);
        }
    }

    /** Adds the record's feature bits to those of its day. */
    public synchronized void insertFeatureTask(FeatureTaskRecord record) {
        String date = record.getDateString();
        long[] bits = queryFeatures(date);
        ContentValues v = new ContentValues();
        v.put("date", date);
        for (int i = 0; i < FEATURE_GROUPS.length; i++) {
            v.put(FEATURE_GROUPS[i], i < record.getFeatureCount() ? bits[i] | record.getFeature(i) : bits[i]);
        }
        db().insertWithOnConflict(TABLE_FEATURE, null, v, SQLiteDatabase.CONFLICT_REPLACE);
    }

    private long[] queryFeatures(String date) {
        long[] bits = new long[FEATURE_GROUPS.length];
        Cursor c = null;
        try {
            c = db().rawQuery("select " + TextUtils.join(",", FEATURE_GROUPS) + " from " + TABLE_FEATURE + " where date=?", new String[]{date});
            if (c.moveToFirst()) {
                for (int i = 0; i < bits.length; i++) bits[i] = c.getLong(i);
            }
        } finally {
            Util.close(c);
        }
        return bits;
    }

    public synchronized void saveReadRecord(ReadTask task) {
        ContentValues v = new ContentValues();
        v.put("date", task.getDateString());
        v.put("account", task.getAccountName());
        v.put("book_id", task.getBookId());
        v.put("book_name", task.getBookName());
        v.put("read_time", task.getReadTime());
        db().insert(TABLE_RECORD, null, v);
    }

    /** The account's read tasks (stored and temporary) as the upload sends them. */
    public synchronized JSONArray queryReadTasks(String accountName) throws JSONException {
        JSONArray list = new JSONArray();
        for (String table : new String[]{TABLE_READ, TABLE_TEMP}) {
            Cursor c = null;
            try {
                c = db().rawQuery("select date, book_id, ext, book_name, read_time, duration from " + table
                        + " where account=? order by date", new String[]{accountName});
                while (c.moveToNext()) {
                    JSONObject item = new JSONObject();
                    item.put("date", c.getString(0));
                    item.put("bookId", c.getString(1));
                    item.put("account", c.getString(2));
                    item.put("bookName", c.getString(3));
                    item.put("readTime", c.getInt(4));
                    item.put("duration", c.getString(5));
                    list.put(item);
                }
            } finally {
                Util.close(c);
            }
        }
        return list;
    }

    /** Each day's feature bits as the upload sends them: the date and one value per group. */
    public synchronized JSONArray queryFeatureTasks() throws JSONException {
        JSONArray list = new JSONArray();
        Cursor c = null;
        try {
            c = db().rawQuery("select date, " + TextUtils.join(",", FEATURE_GROUPS) + " from " + TABLE_FEATURE + " order by date", null);
            while (c.moveToNext()) {
                JSONObject item = new JSONObject();
                item.put("date", c.getString(0));
                for (int i = 0; i < FEATURE_GROUPS.length; i++) item.put(FEATURE_GROUPS[i], c.getLong(i + 1));
                list.put(item);
            }
        } finally {
            Util.close(c);
        }
        return list;
    }

    /** Drops what was kept for the days before the given time's day. */
    public synchronized void clearBefore(Date date) {
        String day = Util.getTimeFormatStr(date, "yyyy-MM-dd");
        for (String table : new String[]{TABLE_READ, TABLE_TEMP, TABLE_FEATURE, TABLE_RECORD}) {
            db().delete(table, "date<?", new String[]{day});
        }
    }

    /**
     * Drops the tasks the uploaded JSON held, unless their read time grew since; the uploaded days' feature bits go too.
     */
    public synchronized void deleteUploaded(String postJson, String accountName) {
        try {
            JSONObject json = new JSONObject(postJson);
            JSONArray read = json.optJSONArray("read");
            for (int i = 0; read != null && i < read.length(); i++) {
                JSONObject item = read.getJSONObject(i);
                String[] args = {item.getString("date"), accountName, item.getString("bookId"), String.valueOf(item.getInt("readTime"))};
                db().delete(TABLE_READ, "date=? and account=? and book_id=? and read_time<=?", args);
                db().delete(TABLE_TEMP, "date=? and account=? and book_id=? and read_time<=?", args);
            }
            JSONArray features = json.optJSONArray("feature");
            for (int i = 0; features != null && i < features.length(); i++) {
                db().delete(TABLE_FEATURE, "date=?", new String[]{features.getJSONObject(i).getString("date")});
            }
        } catch (Exception e) {
            LOG.E("TaskDatabase", "deleteUploaded", e);
        }
    }
}
