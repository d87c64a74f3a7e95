/*
 * Keeps a process-wide map from int keys to boolean flags behind a lazily created singleton.
 */
package com.torbedor.iReader.read.ui;

import androidx.collection.ArrayMap;

public class FlagStore {
    private ArrayMap<Integer, Boolean> flags;

    private static FlagStore instance;

    private FlagStore() {
        flags = new ArrayMap<>();
    }

    public static FlagStore getInstance() {
        if (instance == null) {
            synchronized (FlagStore.class) {
                if (instance == null) {
                    instance = new FlagStore();
                    return instance;
                }
            }
        }

        return instance;
    }

    /**
     * Replaces any existing value for key; removing first leaves the same end state as a plain
     * put.
     */
    public void put(int key, boolean flag) {
        if (flags.containsKey(key)) {
            flags.remove(key);
        }

        flags.put(key, flag);
    }

    public void clear() {
        flags.clear();
    }

    /**
     * The key must be present: ArrayMap.get returns null for a missing key, and unboxing that null
     * to boolean throws NullPointerException.
     */
    public boolean get(int key) {
        return flags.get(key);
    }

    // A false value is only stored for keys that already exist.
    public void update(int key, boolean flag) {
        // Example: update(5, false) with no key 5 stores nothing, while update(5, true) always
        // stores; an existing key accepts either value.
        if (!flag) {
            if (!flags.containsKey(key)) {
                return;
            }
        }

        flags.put(key, flag);
    }

    public boolean contains(int key) {
        return flags.containsKey(key);
    }
}
