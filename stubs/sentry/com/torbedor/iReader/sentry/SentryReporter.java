/*
 * Stand-in for the error-report service's reporter (the service is outside this project).
 * The code reports odd server data through it; the stand-in sends nothing and only logs the report.
 */
package com.torbedor.iReader.sentry;

import android.util.Log;

import java.util.Map;

public class SentryReporter {

    public static void report(String message, Map params) {
        Log.w("SentryReporter", message + " " + params);
    }
}
