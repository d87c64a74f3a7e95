/*
 * Builds a BaseConfig from a JSON object with short keys, filling in the name, the limits, the
 * period and the start and end times.
 */
package com.peldedex.adcode;

import org.json.JSONObject;

public class AdInfoParser extends BaseConfig {
    public static BaseConfig parse(JSONObject object) {
        BaseConfig config = new AdInfoParser();
        try {
            // getString throws when "i" is missing, and because this read runs first the catch
            // then returns the config with every field at its default. The optInt and optLong
            // reads give 0 for absent keys.
            config.name = object.getString("i");

            config.type = object.optInt("s");

            config.clickLimit = object.optInt("dcl");

            config.showLimit = object.optInt("ddps");

            config.periodLimit = object.optInt("dhf");

            config.periodMillis = object.optLong("dhfi");

            config.countLimit = object.optInt("drl");

            config.intervalLimit = object.optInt("dsh");

            config.startTime = object.optLong("in");

            config.endTime = object.optLong("rin");

        } catch (Throwable e) {

        }
        return config;
    }
}
