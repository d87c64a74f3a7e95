package com.torbedor.iReader.Platform.Collection.behavior.repair;

/**
 * The crash-repair state: while the app repairs itself after repeated crashes, extra work such as crash wrapping
 * of background threads is left out.
 */
public class CrashRepairConfig {
    public static volatile boolean isRepairing;
}
