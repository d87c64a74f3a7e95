package com.ap.android.trunk.sdk.core.utils;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class MapUtils {
    /**
     * keys[i] maps to values[i], in key order; keys without a value are left out.
     */
    public static Map<String, Object> toMap(String[] keys, Object[] values) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keys.length && i < values.length; i++) {
            map.put(keys[i], values[i]);
        }
        return map;
    }

    /**
     * Like toMap, for request parameters whose order does not matter.
     */
    public static HashMap<String, Object> buildMap(String[] keys, Object[] values) {
        return new HashMap<>(toMap(keys, values));
    }
}
