package com.peldedex.adcode;

/**
 * Probes for optional classes once, when this class is loaded.
 */
public final class RuntimeEnvironment {

    public static final Class<?> memoryClass;
    public static final boolean isRobolectric;

    static {
        Class<?> temp;
        try {
            // Looked up by name so that platforms without the class still work.
            temp = Class.forName("libcore.io.Memory");
        } catch (Throwable ex) {
            temp = null;
        }
        memoryClass = temp;

        Class robo;
        try {
            // Presence of this class marks a Robolectric test run.
            robo = Class.forName("org.robolectric.Robolectric");
        } catch (Throwable e) {
            robo = null;
        }
        isRobolectric = robo != null;
    }

    /** Returns true if libcore.io.Memory is present and not running under Robolectric. */
    public static boolean isMemoryAvailable() {
        return memoryClass != null && !isRobolectric;
    }
}
