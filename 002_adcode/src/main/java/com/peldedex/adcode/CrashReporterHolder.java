/*
 * Holds one CrashReporter2, fixed at construction, as an AbstractAdHolder subtype.
 */
package com.peldedex.adcode;

public class CrashReporterHolder extends AbstractAdHolder {
    public final CrashReporter2 crashReporter;

    public CrashReporterHolder(CrashReporter2 crashReporter) {
        this.crashReporter = crashReporter;
    }
}
