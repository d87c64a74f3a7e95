package com.peldedex.adcode;

import com.peldedex.adsdk.model.PeldedexConfig;

import java.util.Map;

public class ConfigWrapper {
    public PeldedexConfig config;

    public ConfigWrapper(PeldedexConfig starsgconfig) {
        config = starsgconfig;
    }

    public LocationWrapper getLocation() {
        try {
            return new LocationWrapper(config.getCustomController());
        } catch (Throwable tr) {
            return null;
        }
    }

    public Map<String, Object> getExtraUserData() {
        Map<String, Object> map = null;
        try {
            map = config.getExtraUserData();
        } catch (Throwable tr) {
            map = null;
        }
        return map;
    }
}
