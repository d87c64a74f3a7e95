/*
 * Map of int keys to untyped values that only offers reads; callers cast what objectValue returns.
 */
package com.peldedex.adsdk.proto;

import java.util.Set;

public interface ValueSet {
    Object objectValue(int key);

    boolean containsKey(int key);

    Set<Integer> keys();

    int size();

    boolean isEmpty();
}
