package util;

public class TimeUtil {
    /** Whether more than duration milliseconds have passed since time (a time never set, 0, has). */
    public static boolean isExpired(long time, long duration) {
        return System.currentTimeMillis() - time > duration;
    }
}
