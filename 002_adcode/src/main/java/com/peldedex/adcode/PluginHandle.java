package com.peldedex.adcode;

import android.util.SparseArray;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A plugin as the plugin list names it: its id, version and download address, and its entry classes by
 * entry key. The list's field names are this project's reading of AdListLoader and the invokers.
 */
public class PluginHandle {
    public int id;
    public int version;
    public String url;
    public SparseArray<AdCodeInfo> entries;

    /** A list item: {"id":1,"version":29122,"url":"...","entries":[{"key":1,"name":"a.b.C"}]}; null without an id. */
    public static PluginHandle parse(JSONObject json) {
        PluginHandle handle = new PluginHandle();
        handle.id = json.optInt("id");
        if (handle.id <= 0) {
            return null;
        }
        handle.version = json.optInt("version");
        handle.url = json.optString("url");
        handle.entries = new SparseArray<>();
        JSONArray entries = json.optJSONArray("entries");
        for (int i = 0; entries != null && i < entries.length(); i++) {
            JSONObject entry = entries.optJSONObject(i);
            if (entry != null) {
                handle.entries.put(entry.optInt("key"), new AdCodeInfo(entry.optString("name"), handle.version));
            }
        }
        return handle;
    }
}
