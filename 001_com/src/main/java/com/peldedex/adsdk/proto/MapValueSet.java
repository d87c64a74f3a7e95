package com.peldedex.adsdk.proto;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * The ValueSet the SDK hands to its plugin: values under int keys.
 */
public class MapValueSet implements ValueSet {
    private final Map<Integer, Object> values = new HashMap<>();

    public MapValueSet put(int key, Object value) {
        values.put(key, value);
        return this;
    }

    @Override
    public Object objectValue(int key) {
        return values.get(key);
    }

    @Override
    public boolean containsKey(int key) {
        return values.containsKey(key);
    }

    @Override
    public Set<Integer> keys() {
        return values.keySet();
    }

    @Override
    public int size() {
        return values.size();
    }

    @Override
    public boolean isEmpty() {
        return values.isEmpty();
    }
}
