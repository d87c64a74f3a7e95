package com.peldedex.adcode;

/**
 * A slot's settings from the init session (AppSession): the ad type, the slot key and the settings text.
 */
public class CacheRecord {
    public int type;
    public String key;
    public String data;
}
