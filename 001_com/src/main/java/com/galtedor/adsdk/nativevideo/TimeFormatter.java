package com.galtedor.adsdk.nativevideo;

import java.util.Locale;

/**
 * A time left or played (ms) as minutes and seconds, e.g. "01:05".
 */
public class TimeFormatter {

    public static String formatTime(int millis) {
        int seconds = Math.max(0, (millis + 999) / 1000);
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
