package com.peldedex.adcode;

import org.json.JSONArray;

/**
 * The bidding token the config server hands out for a slot: its version, the token, and the ad and event ids it
 * covers.
 */
public class ConfigPayload {
    public String version;
    public String token;
    public JSONArray adIds;
    public JSONArray eventIds;
}
