package com.torbedor.iReader.dict;

/**
 * The dictionary the reader looks words up in: the folder a dictionary plugin installed its files in, and whether
 * lookups keep to those files rather than asking online first.
 */
public class DictWrapper {
    private static String sDictDir;
    private static boolean sPreferOffline;

    public static synchronized void initDict(String dictDir, boolean preferOffline) {
        sDictDir = dictDir;
        sPreferOffline = preferOffline;
    }
}
