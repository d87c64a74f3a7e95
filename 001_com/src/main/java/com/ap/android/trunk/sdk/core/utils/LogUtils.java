/*
 * A level-tagged logging facade that does nothing until logSwitch(true) turns on debug. Each
 * enabled call goes, in order, to an optional WebLogCat class if it was found at class load, then
 * to android.util.Log in 2000-character fragments, then to a local file when saveLog is set, and
 * finally to a registered LogWatcher. Sensitive S-level messages reach Logcat only after
 * sensitiveLogEnabled is called, but the other outputs receive them regardless.
 */
package com.ap.android.trunk.sdk.core.utils;

import android.support.annotation.Keep;
import android.util.Log;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

@Keep
public class LogUtils {
    private static final String TAG_PREFIX = "APSDK.";
    private static boolean debug = false;
    private static boolean sensitiveEnabled = false;
    private static boolean saveLog = false;
    private static boolean isWebLogCatExists = false;
    public static final int FRAGMENT_LENGTH = 2000;
    private static LogWatcher logWatcher = null;

    static {
        try {
            // The class is probed once, at class initialization. If it was absent, later calls
            // skip the reflective lookup entirely.
            Class.forName("com.aptools.weblogcat.WebLogCat");
            isWebLogCatExists = true;
        } catch (ClassNotFoundException e) {
            isWebLogCatExists = false;
        }
    }

    private enum LogLevel {
        V,
        I,
        D,
        W,
        E,
        S
    }

    public static void sensitiveLogEnabled() {
        sensitiveEnabled = true;
    }

    public static void setLogWatcher(LogWatcher logWatcher) {
        LogUtils.logWatcher = logWatcher;
    }

    public static String formatTime() {
        Date currentTime = new Date();
        // The output looks like "<14:03:09>". A new formatter is built on each call because
        // SimpleDateFormat instances are not thread-safe.
        SimpleDateFormat timeFormatter = new SimpleDateFormat("HH:mm:ss");
        String dateString = timeFormatter.format(currentTime);
        return "<" + dateString + ">";
    }

    private static int generateTag() {
        // Gives one random number per long message, which may be negative. All segments of that
        // message carry the same tag number so they can be matched up.
        return UUID.randomUUID().toString().hashCode();
    }

    // android.util.Log is called through reflection.
    private static void realyLogPrint(LogLevel level, String tag, String msg, Throwable tr) {
        // Only the Logcat output gets the "APSDK." prefix. WebLogCat, the file and the watcher
        // receive the bare tag.
        tag = TAG_PREFIX + tag;
        switch (level) {
            case D:
                RefUtils.invokeMethod(Log.class, RefUtils.getMethod(Log.class, "d", String.class, String.class), tag, msg);
                break;
            case W:
                RefUtils.invokeMethod(Log.class, RefUtils.getMethod(Log.class, "w", String.class, String.class, Throwable.class), tag, msg, tr);
                break;
            case E:
                RefUtils.invokeMethod(Log.class, RefUtils.getMethod(Log.class, "e", String.class, String.class, Throwable.class), tag, msg, tr);
                break;
            // V has no Log.v call of its own and prints through Log.i. Only W and E pass the
            // throwable on.
            case V:
            case I:
                RefUtils.invokeMethod(Log.class, RefUtils.getMethod(Log.class, "i", String.class, String.class), tag, msg);
                break;
            case S:
                if (sensitiveEnabled) {
                    RefUtils.invokeMethod(Log.class, RefUtils.getMethod(Log.class, "i", String.class, String.class), tag, msg);
                }
                break;
            default:
                break;
        }

    }

    public static boolean isDebug() {
        return debug;
    }

    private static void doLog(LogLevel level, String tag, String msg, Throwable tr) {
        if (!debug) {
            // do nothing.
        } else {
            if (isWebLogCatExists) {
                Class<?> clazz = RefUtils.getClass("com.aptools.weblogcat.WebLogCat");
                if (clazz != null) {
                    // WebLogCat.log(String tag, String msg, String logLevel, Throwable tr)
                    Method method = RefUtils.getMethod(clazz, "log", String.class, String.class, String.class, Throwable.class);
                    if (method != null) {
                        // WebLogCat receives the whole, unsplit message and the level's enum name.
                        RefUtils.invokeMethod(clazz, method, tag, msg, level.name(), tr);
                    }
                }
            }
            // Only messages longer than 2000 characters are split. A 4500-character message prints
            // as segments 0, 1 and 2, covering [0,2000), [2000,4000) and [4000,4500). When debug
            // is on, a null msg throws NullPointerException here.
            if (msg.length() > FRAGMENT_LENGTH) {
                int logTag = generateTag();
                for (int i = 0; i <= msg.length() - 1; i += FRAGMENT_LENGTH) {
                    int index = i + FRAGMENT_LENGTH;
                    int end = Math.min(index, msg.length());
                    String logPrefix = String.format("[ APLogSegment<%d> - tag<%d> ] ", (i / FRAGMENT_LENGTH), logTag);
                    realyLogPrint(level, tag, logPrefix + msg.substring(i, end), tr);
                }
            } else {
                realyLogPrint(level, tag, msg, tr);
            }
            if (saveLog) {
                // saveLog starts false, and when set, the file receives the whole message.
                LogFileWriter.write(tag, msg);
            }
            if (logWatcher != null) {
                // The watcher gets one unsplit line, such as "<14:03:09>-[Net]:\t" followed by the
                // message.
                logWatcher.onLog(formatTime() + "-[" + tag + "]:\t" + msg);
            }
        }
    }

    public static void logSwitch(boolean logSwitch) {
        debug = logSwitch;
    }

    @Keep
    public static void saveLogToLocal(String tag, String msg) {
        // Writes to the file even when debug is off.
        LogFileWriter.write(tag, msg);
    }

    public static void v(String tag, String msg) {
        doLog(LogLevel.V, tag, msg, null);
    }

    public static void i(String tag, String msg) {
        doLog(LogLevel.I, tag, msg, null);
    }

    public static void d(String tag, String msg) {
        doLog(LogLevel.D, tag, msg, null);
    }

    public static void w(String tag, String msg) {
        w(tag, msg, null);
    }

    public static void w(String tag, String msg, Throwable tr) {
        doLog(LogLevel.W, tag, msg, tr);
    }

    public static void e(String tag, String msg) {
        e(tag, msg, null);
    }

    public static void e(String tag, String msg, Throwable tr) {
        doLog(LogLevel.E, tag, msg, tr);
    }

    public static void sLog(String tag, String msg) {
        doLog(LogLevel.S, tag, msg, null);
    }
}
