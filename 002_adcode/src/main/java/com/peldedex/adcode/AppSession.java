package com.peldedex.adcode;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The ad server's answer to the SDK's init request (CacheLoader): per ad network the app id and key its
 * plugin is set up with (records), and the settings kept per slot (cacheRecords); AdReportTask applies them.
 */
public class AppSession {
    public final List<SessionEntry2> records = new ArrayList<>();
    public final List<CacheRecord> cacheRecords = new ArrayList<>();

    /** One network of the session: its platform type, app id (values) and app key (tone). */
    public static class SessionEntry2 {
        public int type;
        public String values;
        public String tone;
    }

    /** The session the answer's JSON describes; null when it is no JSON object. */
    public static AppSession parse(Context context, String json) {
        try {
            JSONObject root = new JSONObject(json);
            AppSession session = new AppSession();
            JSONArray adns = root.optJSONArray("adn");
            for (int i = 0; adns != null && i < adns.length(); i++) {
                JSONObject item = adns.optJSONObject(i);
                if (item != null) {
                    SessionEntry2 entry = new SessionEntry2();
                    entry.type = item.optInt("type");
                    entry.values = item.optString("appId");
                    entry.tone = item.optString("appKey");
                    session.records.add(entry);
                }
            }
            JSONArray slots = root.optJSONArray("cache");
            for (int i = 0; slots != null && i < slots.length(); i++) {
                JSONObject item = slots.optJSONObject(i);
                if (item != null) {
                    CacheRecord record = new CacheRecord();
                    record.type = item.optInt("type");
                    record.key = item.optString("key");
                    record.data = item.optString("data");
                    session.cacheRecords.add(record);
                }
            }
            return session;
        } catch (Exception e) {
            return null;
        }
    }
}
