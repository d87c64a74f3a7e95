/*
 * Holds the log channel names and two process-wide settings kept as static state: a public log
 * level and an enable switch. setEnabled stores the switch, and the private isEnabled reads it
 * back.
 */
package com.torbedor.iReader.Platform.Collection.behavior;

import android.app.Application;

import com.torbedor.iReader.tools.LOG;

import org.json.JSONObject;

public class LogConfig {
    // 日志入口
    public static final String CODE_LOG = "CodeLog";
    public static final String PAGE_LOG = "PageLog";
    public static final String EVENT_LOG = "EventLog";
    public static final String METRIC_LOG = "MetricLog";
    public static final String NET_LOG = "NetLog";
    public static final String SPAN_LOG = "SpanLog";
    public static final String OPTIONAL_LOG = "OptionalLog";
    public static final String TTS_LOG = "TTSLog";
    public static final String PLUGIN_LOG = "PluginLog";
    private static final String REPORT_URL = "https://clog.logsvc.example/client/logreport";
    /**
     * Reuses LOG's default tag, so output tagged here looks the same as other LOG output.
     */
    public static final String TAG = LOG.sDefaultTagStr;
    /**
     * Public and mutable: any caller can change it at runtime. It starts at 0.
     */
    public static int logLevel = 0;
    private static boolean enabled = false;
    private static JSONObject cachedJson;

    public static void setEnabled(boolean enable) {
        enabled = enable;
    }

    private static boolean isEnabled() {
        return enabled;
    }

    public static void init(Application application) {
    }

    private static void flush() {
    }

    public static void logJsonWithTag(String tag, JSONObject jsonObject, String type) {
    }

    public static void logJson(String api, JSONObject js, LOG.LEVEL level) {
    }

    public static void logMessage(String api, String message, LOG.LEVEL level) {
    }

    public static void logMetric(int id, int count, int cost, int count2, String what) {
    }
}
