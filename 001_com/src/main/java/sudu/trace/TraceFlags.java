/*
 * Global static switches for tracing: general tracing starts on, startup and resume tracing start
 * off, and each setter stores and returns the given value.
 */
package sudu.trace;

public class TraceFlags {
    public static boolean traceEnabled = true;
    public static boolean startupTraceEnabled;
    public static boolean resumeTraceEnabled;
    public static String traceTag = "";
    public static String traceName;

    /**
     * Returning the argument lets a caller set and test the flag in one expression.
     */
    public static boolean setTraceEnabled(boolean enabled) {
        traceEnabled = enabled;
        return enabled;
    }

    public static boolean setResumeTraceEnabled(boolean enabled) {
        resumeTraceEnabled = enabled;
        return enabled;
    }

    public static boolean setStartupTraceEnabled(boolean enabled) {
        startupTraceEnabled = enabled;
        return enabled;
    }

}
