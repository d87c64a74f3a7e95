/*
 * Serves one SQLite table, events, through a ContentProvider whose authority is the app's package
 * name followed by .DiagnosisDataContentProvider. onCreate registers the events path on a static
 * UriMatcher as code 1 and creates the database helper; insert, bulkInsert, query and delete act
 * only on that code. A SQLiteException while opening the database is logged and sets enabled to
 * false. After that, those four methods return 0, null or the given URI unchanged for the rest of
 * this instance's life. update and getType do nothing.
 */
package com.torbedor.diagnosis.data;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.net.Uri;

import com.torbedor.diagnosis.DiagnosisLogger;

public class DiagnosisDataContentProvider extends ContentProvider {
    private static final int CODE_10 = 10;
    private static final int CODE_2 = 2;
    private static final int CODE_3 = 3;
    private static final int CODE_4 = 4;
    private static final int CODE_5 = 5;
    private static final int CODE_6 = 6;
    private static final int CODE_7 = 7;
    private static final int CODE_8 = 8;
    private static final int CODE_9 = 9;
    private static final int EVENTS_CODE = 1;
    /**
     * Static, so every instance shares it; -1 is the value UriMatcher uses for no match, and only
     * the events URI added in onCreate yields 1.
     */
    private static UriMatcher uriMatcher = new UriMatcher(-1);
    private DiagnosisDbHelper dbHelper;
    private ContentResolver contentResolver;
    private boolean enabled = true;
    private boolean persistEnabled = true;
    private int retryCount = 0;
    private int timeoutMillis = 30000;

    private Uri insertEvent(Uri uri, ContentValues values) {
        SQLiteDatabase writableDatabase;
        Uri result = uri;
        try {
            writableDatabase = this.dbHelper.getWritableDatabase();
        } catch (SQLiteException e) {
            this.enabled = false;
            DiagnosisLogger.logError(e);
            return result;
        }
        // Rows are written only when both data and created_at are present; otherwise the URI comes
        // back without an id.
        if (values.containsKey("data") && values.containsKey("created_at")) {
            // SQLiteDatabase.insert returns the new row id, or -1 on error, so the result ends in
            // /events/42 for row 42 or /events/-1 on failure.
            result = ContentUris.withAppendedId(uri, writableDatabase.insert("events", "_id", values));
        }
        return result;
    }

    private Cursor queryEvents(String table, String[] columns, String selection, String[] selectionArgs, String orderBy) {
        try {
            return this.dbHelper.getWritableDatabase().query(table, columns, selection, selectionArgs, null, null, orderBy);
        } catch (SQLiteException e) {
            this.enabled = false;
            DiagnosisLogger.logError(e);
            return null;
        }
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] valuesArray) {
        SQLiteDatabase database = null;
        int i = 0;
        if (!this.enabled) {
            return 0;
        }
        int length;
        try {
            try {
                database = this.dbHelper.getWritableDatabase();
            } catch (SQLiteException e) {
                this.enabled = false;
                DiagnosisLogger.logError(e);
                return 0;
            }
            database.beginTransaction();
            length = valuesArray.length;
            while (i < length) {
                insert(uri, valuesArray[i]);
                i++;
            }
            database.setTransactionSuccessful();
        } finally {
            // database is null only when opening failed, and the early return above still runs
            // this block; endTransaction rolls back unless setTransactionSuccessful was reached.
            if (database != null) {
                database.endTransaction();
            }
        }
        return length;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        if (!this.enabled) {
            return 0;
        }
        int deletedRows = 0;
        try {
            int match = uriMatcher.match(uri);
            if (1 == match) {
                try {
                    deletedRows = this.dbHelper.getWritableDatabase().delete("events", selection, selectionArgs);
                } catch (SQLiteException e) {
                    this.enabled = false;
                    DiagnosisLogger.logError(e);
                }
            }
        } catch (Exception e) {
            DiagnosisLogger.logError(e);
        }
        return deletedRows;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // A null or empty ContentValues is ignored and the URI is returned as given.
        if (this.enabled && values != null && values.size() != 0) {
            try {
                int match = uriMatcher.match(uri);
                if (1 == match) {
                    return insertEvent(uri, values);
                }
            } catch (Exception e) {
                DiagnosisLogger.logError(e);
            }
        }
        return uri;
    }

    @Override
    public boolean onCreate() {
        Context context = getContext();
        if (context != null) {
            String packageName = "";
            try {
                packageName = context.getApplicationContext().getPackageName();
            } catch (UnsupportedOperationException e) {
            }
            // For package a.b the authority is a.b.DiagnosisDataContentProvider; callers must
            // build their URIs with this authority and the events path, or match returns -1 and
            // nothing is done.
            String appAuthority = packageName + ".DiagnosisDataContentProvider";
            this.contentResolver = context.getContentResolver();
            uriMatcher.addURI(appAuthority, "events", 1);
            this.dbHelper = new DiagnosisDbHelper(context);
        }
        // Returns true even without a context, leaving dbHelper unset.
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (!this.enabled) {
            return null;
        }
        Cursor cursor = null;
        try {
            if (uriMatcher.match(uri) == 1) {
                cursor = queryEvents("events", projection, selection, selectionArgs, sortOrder);
            }
        } catch (Exception e) {
            DiagnosisLogger.logError(e);
        }
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
