package com.peldedex.adcode;

import org.json.JSONArray;

/**
 * What AdConfigLoader2 tells the ad server of a push list: when the list was pushed and the ids of its
 * apps installed here.
 */
public class PushInfo {
    public long timestamp;
    public JSONArray items;
}
