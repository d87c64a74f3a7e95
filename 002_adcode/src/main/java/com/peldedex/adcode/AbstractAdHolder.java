package com.peldedex.adcode;

/**
 * What SdkBootstrap keeps in SdkRuntime for the crash reports (CrashReporterHolder holds the reporter).
 */
public abstract class AbstractAdHolder {
}
