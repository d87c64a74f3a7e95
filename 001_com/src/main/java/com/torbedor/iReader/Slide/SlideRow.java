package com.torbedor.iReader.Slide;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A row of the server's slide data (e.g. the plugin row): its name, version and entries.
 */
public class SlideRow {
    public String mName;
    public String mVersion;
    public ArrayList<SlideRowChildren> mArrayList = new ArrayList<>();

    static SlideRow parse(JSONObject json) {
        SlideRow row = new SlideRow();
        row.mName = json.optString("Name");
        row.mVersion = json.optString("Version");
        JSONArray children = json.optJSONArray("Children");
        for (int i = 0; children != null && i < children.length(); i++) {
            JSONObject child = children.optJSONObject(i);
            if (child != null) {
                row.mArrayList.add(SlideRowChildren.parse(child));
            }
        }
        return row;
    }
}
