package com.peldedex.adcode;

/**
 * One config value the server hands out (ConfigJsonParser): its key, value and version.
 */
public class ConfigUpdate {
    public String key;
    public String value;
    public int version;
}
