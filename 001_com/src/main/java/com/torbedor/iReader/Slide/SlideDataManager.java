package com.torbedor.iReader.Slide;

import android.text.TextUtils;

import com.torbedor.iReader.DB.SPHelperTemp;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The slide data the server last sent (kept as JSON under "slide_data": {"body": [rows]}); the
 * plugin row lists the plugins offered for download.
 */
public class SlideDataManager {
    static final String SP_KEY = "slide_data";
    static final String ROW_PLUGIN = "plugin";

    private static final SlideDataManager INSTANCE = new SlideDataManager();

    public static SlideDataManager getInstance() {
        return INSTANCE;
    }

    /** Keeps the server's slide data for later reads. */
    public void save(String json) {
        SPHelperTemp.getInstance().setString(SP_KEY, json);
    }

    /** The plugin row; null while no slide data is kept or it has no such row. */
    public SlideRow getPluginRow() {
        String json = SPHelperTemp.getInstance().getString(SP_KEY, "");
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONArray rows = new JSONObject(json).optJSONArray("body");
            for (int i = 0; rows != null && i < rows.length(); i++) {
                JSONObject row = rows.optJSONObject(i);
                if (row != null && ROW_PLUGIN.equals(row.optString("Name"))) {
                    return SlideRow.parse(row);
                }
            }
        } catch (Exception e) {
            // unreadable data counts as none
        }
        return null;
    }
}
