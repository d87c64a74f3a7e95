package com.peldedex.adcode;

/**
 * One app of a pushed config batch: the push item's id and the app's package name.
 */
public class PushAppInfo {
    public final String id;
    public final String packageName;

    public PushAppInfo(String id, String packageName) {
        this.id = id;
        this.packageName = packageName;
    }
}
