/*
 * Lazily creates one shared AdTag, a DiskCache, using double-checked locking on the class; later
 * calls return that same instance.
 */
package com.peldedex.adcode;

public class ServiceLocator {
    public static AdTag instance;

    public static AdTag getInstance() {
        if (instance == null) {
            synchronized (ServiceLocator.class) {
                if (instance == null) {
                    instance = new DiskCache();
                }
            }
        }
        return instance;
    }
}
