package com.peldedex.adcode;

/**
 * Events are reported either as a status with a log text, or with the AdPlan attached.
 */
public interface AdReportCallback {
    void reportEvent(String category, String action, int status, String log);

    void reportEventData(String category, String action, AdPlan plan);
}
