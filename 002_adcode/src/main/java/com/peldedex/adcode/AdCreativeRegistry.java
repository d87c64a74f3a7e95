/*
 * Reports whether a creative id maps to a non-null creative; a null cache counts as empty.
 */
package com.peldedex.adcode;

import java.util.Map;

public class AdCreativeRegistry {
    public Map<String,AdCreative> mDataCache;

    public boolean hasEntry(String creativeId) {
        return mDataCache != null && !mDataCache.isEmpty()
                && mDataCache.containsKey(creativeId) && mDataCache.get(creativeId) != null;
    }
}
