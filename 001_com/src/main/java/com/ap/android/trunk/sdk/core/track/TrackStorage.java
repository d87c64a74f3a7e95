package com.ap.android.trunk.sdk.core.track;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Keeps the tracking events waiting for upload, as a JSON array in shared preferences.
 */
public class TrackStorage {
    private static final String SP_NAME = "ap_track";
    private static final String KEY = "records";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized List<TrackRecord> loadRecords(Context context) {
        List<TrackRecord> records = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(prefs(context).getString(KEY, "[]"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                TrackRecord record = new TrackRecord();
                record.setTimestamp(o.optString("ts"));
                record.setType(o.optString("type"));
                record.setCode(o.optString("code"));
                record.setPayload(o.optString("payload"));
                records.add(record);
            }
        } catch (Exception e) {
            prefs(context).edit().remove(KEY).commit();
        }
        return records;
    }

    private static void store(Context context, List<TrackRecord> records) {
        JSONArray array = new JSONArray();
        try {
            for (TrackRecord r : records) {
                array.put(new JSONObject().put("ts", r.getTimestamp()).put("type", r.getType())
                        .put("code", r.getCode()).put("payload", r.getPayload()));
            }
        } catch (Exception ignored) {
            // the values are strings
        }
        prefs(context).edit().putString(KEY, array.toString()).commit();
    }

    public static synchronized void saveRecord(Context context, TrackRecord record) {
        List<TrackRecord> records = loadRecords(context);
        records.add(record);
        store(context, records);
    }

    /** Puts a batch whose upload failed back with the records saved since. */
    public static synchronized void resaveRecords(Context context, List<TrackRecord> batch) {
        List<TrackRecord> records = new ArrayList<>(batch);
        records.addAll(loadRecords(context));
        store(context, records);
    }

    public static synchronized void clearRecords(Context context) {
        prefs(context).edit().remove(KEY).commit();
    }
}
