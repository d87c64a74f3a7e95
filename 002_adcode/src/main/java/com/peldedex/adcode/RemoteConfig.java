package com.peldedex.adcode;

import org.json.JSONArray;

/**
 * The rules the server sends down (e.g. deep-link rules), as the last received array.
 */
public class RemoteConfig {
    private static final RemoteConfig INSTANCE = new RemoteConfig();

    public volatile JSONArray rules;

    public static RemoteConfig getInstance() {
        return INSTANCE;
    }
}
