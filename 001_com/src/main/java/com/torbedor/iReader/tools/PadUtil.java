package com.torbedor.iReader.tools;

import android.content.res.Configuration;

import com.torbedor.iReader.app.APP;

/**
 * Tells a tablet from a phone: a screen whose smallest side is at least 600dp.
 */
public class PadUtil {

    public static boolean isPad() {
        Configuration config = APP.getAppContext().getResources().getConfiguration();
        return config.smallestScreenWidthDp >= 600;
    }
}
