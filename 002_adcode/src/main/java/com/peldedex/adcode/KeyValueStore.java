package com.peldedex.adcode;

/**
 * An ad that carries values keyed by name, such as the public wrapper or listener bound to it.
 */
public interface KeyValueStore {
    void put(String key, Object value);

    Object get(String key);
}
