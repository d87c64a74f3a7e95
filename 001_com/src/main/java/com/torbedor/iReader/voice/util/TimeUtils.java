package com.torbedor.iReader.voice.util;

/**
 * Reading times as the task nodes show them.
 */
public class TimeUtils {

    /** seconds as "N分钟", whole hours as "N小时", else "H小时M分钟". */
    public static String getTimeString(int seconds) {
        int minutes = seconds / 60;
        if (minutes < 60) {
            return minutes + "分钟";
        }
        int hours = minutes / 60;
        int rest = minutes % 60;
        return rest == 0 ? hours + "小时" : hours + "小时" + rest + "分钟";
    }
}
