package com.ap.android.trunk.sdk.core.track;

import android.content.Context;

import com.ap.android.trunk.sdk.core.utils.AppConfig;
import com.ap.android.trunk.sdk.core.utils.ConfigLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * The TrackingConfig: "enabled" (1), "report_url", "report_interval" (seconds, default 60),
 * "max_records" (default 50) and "codes", the event codes kept (all when empty).
 */
public class TrackConfig extends AppConfig {

    private TrackConfig(AppConfig config) {
        super(config.getConfigObject(), config.getConfigMD5());
    }

    public static TrackConfig from(Context context) {
        return new TrackConfig(ConfigLoader.getConfig(context, "TrackingConfig"));
    }

    public boolean isEnabled() {
        return getConfigObject().optInt("enabled") == 1;
    }

    public String getReportUrl() {
        return getConfigObject().optString("report_url");
    }

    public int getReportInterval() {
        return getConfigObject().optInt("report_interval", 60);
    }

    public int getMaxRecords() {
        return getConfigObject().optInt("max_records", 50);
    }

    public List<Integer> getAllowedCodes() {
        JSONArray codes = getConfigObject().optJSONArray("codes");
        List<Integer> result = new ArrayList<>();
        if (codes != null) {
            for (int i = 0; i < codes.length(); i++) result.add(codes.optInt(i));
        }
        return result;
    }
}
