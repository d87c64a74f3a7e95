/*
 * Forwards user logging, error reporting and event reporting to the static sinks UserLogSink,
 * ErrorLogSink and UserEventSink. Only logErrorOnUi changes threads, posting its call through
 * PluginRely.runOnUiThread; every other method calls its sink directly on the caller's thread.
 */
package com.torbedor.iReader.user;

import com.torbedor.iReader.plugin.PluginRely;

import java.util.HashMap;

import errorreport.ErrorLogSink;
import newuserlog.UserLogSink;
import userevent.UserEventSink;

public class UserStatistics {
    public static final String NEW_USER_TYPE = "new-user";

    public void logEvent(String eventName) {
        UserLogSink.logEvent(eventName);
    }

    public void flushLog() {
        UserLogSink.flush();
    }

    public void logErrorOnUi(String category, String message, Throwable throwable, HashMap<String, String> extras) {
        // The arguments are captured by reference and used later on the UI thread, so changes the
        // caller makes to extras before the Runnable runs will be reported.
        PluginRely.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ErrorLogSink.logError(category, message, throwable, extras);
            }
        });
    }

    /**
     * The four report methods differ only in whether they pass a count, a duration, both or
     * neither to UserEventSink.
     */
    public void reportEvent(int type, int action, String key, String value, long time, int count, String extra) {
        UserEventSink.reportEvent(type, action, key, value, time, count, extra);
    }

    public void reportTimedEvent(int type, int action, String key, String value, long time, long duration, String extra) {
        UserEventSink.reportTimedEvent(type, action, key, value, time, duration, extra);
    }

    public void reportDetailedEvent(int type, int action, String key, int count, String value, long time, long duration, String extra) {
        UserEventSink.reportDetailedEvent(type, action, key, count, value, time, duration, extra);
    }

    public void reportShortEvent(int type, int action, String key, String value, long time, String extra) {
        UserEventSink.reportShortEvent(type, action, key, value, time, extra);
    }
}
