package com.peldedex.adcode;

public class ConfigWrapper extends AbstractAdHolder {
    public final CrashReporter2 crashReporter;

    /**
     * Holds the given reporter and does nothing else with it.
     */
    public ConfigWrapper(CrashReporter2 crashReporter) {
        this.crashReporter = crashReporter;
    }
}
