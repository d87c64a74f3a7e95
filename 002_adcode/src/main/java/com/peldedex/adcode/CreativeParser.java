package com.peldedex.adcode;

import org.json.JSONObject;

/**
 * Reads one creative of the ADX config: "n" its name, "on" 1 when switched on, and the daily
 * limits "rl" requests, "el" exposures, "cl" clicks, "dl" downloads.
 */
public class CreativeParser {
    public static AdCreative parse(JSONObject data) {
        AdCreative creative = new AdCreative();
        creative.name = data.optString("n", null);
        creative.enabled = data.optInt("on", 0) == 1;
        creative.requestLimit = data.optInt("rl", 0);
        creative.exposureLimit = data.optInt("el", 0);
        creative.clickLimit = data.optInt("cl", 0);
        creative.downloadLimit = data.optInt("dl", 0);
        return creative;
    }
}
