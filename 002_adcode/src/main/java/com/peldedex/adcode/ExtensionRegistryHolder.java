/*
 * Looks up a class by name once, at class load, and keeps it; the field is null when that class is
 * absent.
 */
package com.peldedex.adcode;

public final class ExtensionRegistryHolder {

    public static final Class<?> extensionRegistryClass;

    static {
        Class<?> clz = null;
        try {
            clz = Class.forName("com.peldedex.adcode.ExtensionRegistry");
        } catch (ClassNotFoundException e) {
            //ignore
        }
        extensionRegistryClass = clz;
    }
}
