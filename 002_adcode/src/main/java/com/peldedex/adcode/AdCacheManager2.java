/*
 * Lazily creates one shared AdCacheManager2; the second check under the class lock stops two
 * concurrent first calls from building separate instances.
 */
package com.peldedex.adcode;

import android.util.SparseArray;

public class AdCacheManager2 {
    public static AdCacheManager2 instance;
    public SparseArray<AdEventListener2> cache = new SparseArray<>();

    public static AdCacheManager2 getInstance() {
        if (instance == null) {
            synchronized (AdCacheManager2.class) {
                if (instance == null) {
                    instance = new AdCacheManager2();
                }
            }
        }
        return instance;
    }
}
