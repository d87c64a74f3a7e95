/*
 * Holds two lookups between string keys and integer ids, plus buildKey, which forms the string key
 * for an ad request. Both maps come from the constructor and are exposed as fields; this class
 * never writes to them.
 */
package com.peldedex.adcode;

import android.util.SparseArray;

import java.util.HashMap;

public class KeyCache {
    public final HashMap<String, Integer> keyIndex;
    public final SparseArray<String> keysById;

    public KeyCache() {
        this(new HashMap<>(), new SparseArray<>());
    }

    public KeyCache(HashMap<String, Integer> keyIndex, SparseArray<String> keysById) {
        this.keyIndex = keyIndex;
        this.keysById = keysById;
    }

    /**
     * Concatenates appId, placementId and setting id with no separator, e.g. "a1", "p2" and 7 give
     * "a1p27".
     */
    public String buildKey(AdRequest request) {
        return request.appId + request.placementId + request.setting.id;
    }
}
