package com.ap.android.trunk.sdk.ad.download;

import android.content.Context;
import android.content.SharedPreferences;

import com.ap.android.trunk.sdk.core.APCore;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The finished APK downloads, kept in shared preferences until their app is installed.
 */
public class DownloadCompleteDb {
    private static final String SP_NAME = "ap_download_complete";
    private static final String KEY = "items";
    private static DownloadCompleteDb instance;
    private final SharedPreferences sp;

    private DownloadCompleteDb(Context context) {
        sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Null while the SDK has no context.
     */
    public static synchronized DownloadCompleteDb getInstance() {
        if (instance == null && APCore.getContext() != null) {
            instance = new DownloadCompleteDb(APCore.getContext());
        }
        return instance;
    }

    public synchronized List<DownloadItem> getAll() {
        List<DownloadItem> items = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(sp.getString(KEY, "[]"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                items.add(new DownloadItem(o.optString("pkg"), o.optString("requestId"), o.optString("apk"), o.optString("notificationId")));
            }
        } catch (Exception e) {
            sp.edit().remove(KEY).commit();
        }
        return items;
    }

    private void store(List<DownloadItem> items) {
        JSONArray array = new JSONArray();
        try {
            for (DownloadItem item : items) {
                array.put(new JSONObject().put("pkg", item.getPackageName()).put("requestId", item.getRequestId())
                        .put("apk", item.getApkPath()).put("notificationId", item.getNotificationId()));
            }
        } catch (Exception ignored) {
            // the values are strings
        }
        sp.edit().putString(KEY, array.toString()).commit();
    }

    public synchronized void add(DownloadItem item) {
        List<DownloadItem> items = getAll();
        items.add(item);
        store(items);
    }

    public synchronized List<DownloadItem> findByPackageName(String packageName) {
        List<DownloadItem> found = new ArrayList<>();
        for (DownloadItem item : getAll()) {
            if (item.getPackageName().equals(packageName)) found.add(item);
        }
        return found;
    }

    /** Drops the record of this APK (same file). */
    public synchronized void remove(DownloadItem item) {
        List<DownloadItem> items = getAll();
        for (int i = items.size() - 1; i >= 0; i--) {
            if (items.get(i).getApkPath().equals(item.getApkPath())) items.remove(i);
        }
        store(items);
    }
}
