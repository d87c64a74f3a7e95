package com.peldedex.adcode;

/**
 * An ad request as KeyCache keys it: the app's id, the placement's id and the setting it is made with.
 */
public class AdRequest {
    public String appId;
    public String placementId;
    public Setting setting;

    /** The setting a request is made with, known by its id. */
    public static class Setting {
        public String id;
    }
}
