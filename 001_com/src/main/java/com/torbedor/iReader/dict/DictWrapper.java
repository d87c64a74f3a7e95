package com.torbedor.iReader.dict;

/**
 * The dictionary the reader looks words up in: the folder a dictionary plugin installed its files in, and whether
 * lookups keep to those files rather than asking online first.
 */
public class DictWrapper {
    private static String sDictDir;
    private static boolean sPreferOffline;
    private static DictApi sDict;

    private static synchronized DictApi dict() {
        if (sDict == null) {
            sDict = new DictSearcher();
        }
        return sDict;
    }

    public static synchronized void initDict(String dictDir, boolean preferOffline) {
        sDictDir = dictDir;
        sPreferOffline = preferOffline;
        dict().setRootDir(dictDir, preferOffline);
    }

    /** The encyclopedia page of the word. */
    public static String generateBaikeSearchUrl(String keyword) {
        return dict().generateBaikeSearchUrl(keyword);
    }

    /** The web dictionary's page of the word. */
    public static String generateIcibaSearchUrl(String word) {
        return dict().buildWapUrl(word);
    }
}
