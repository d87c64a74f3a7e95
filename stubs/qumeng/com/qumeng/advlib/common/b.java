/* Stand-in for the Qumeng ad SDK and its plugin loader (com.qumeng.advlib, plugin): only the members the project calls. */
package com.qumeng.advlib.common;

/** The class registry of the loaded core: c() the registry, b(type) the core's class for a shell type. */
public class b {
    private static final b instance = new b();

    public static b c() {
        return instance;
    }

    public Class<?> b(Class<?> type) {
        return type;
    }
}
