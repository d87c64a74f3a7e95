/* Stand-in for the shaded OkDownload (com.galtedor.okdownload): a small downloader under the shaded names the SDK calls. */
package com.galtedor.okdownload;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.SystemClock;

/** Starts with the app process and notes when (elapsed real time), for the crash reports' run time. */
public class OkDownloadProvider extends ContentProvider {
    private static long appRunStartTime = SystemClock.elapsedRealtime();

    public static long getAppRunStartTime() {
        return appRunStartTime;
    }

    @Override
    public boolean onCreate() {
        appRunStartTime = SystemClock.elapsedRealtime();
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
