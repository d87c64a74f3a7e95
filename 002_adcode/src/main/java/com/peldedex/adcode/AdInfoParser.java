package com.peldedex.adcode;

import org.json.JSONObject;

public class AdInfoParser extends BaseConfig {
    /**
     * Only "i" is required. If it is missing, parsing stops there and a config with default fields
     * is still returned. Absent optional keys read as 0.
     */
    public static BaseConfig parse(JSONObject object) {
        BaseConfig config = new AdInfoParser();
        try {
            config.name = object.getString("i");

            config.type = object.optInt("s");

            config.dispatchInterval = object.optInt("dcl");

            config.noAdSplashLimit = object.optInt("ddps");

            config.highFreqLimit = object.optInt("dhf");

            config.highFreqInterval = object.optLong("dhfi");

            config.failBackoff = object.optInt("drl");

            config.showBackoff = object.optInt("dsh");

            config.waitTime = object.optLong("in");

            config.requestTime = object.optLong("rin");

        } catch (Throwable e) {

        }
        return config;
    }
}
