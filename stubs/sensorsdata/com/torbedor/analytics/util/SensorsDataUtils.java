/*
 * Stand-in for the analytics SDK's device helper (outside this project): the carrier is the SIM operator's
 * name the system reports, "" when there is none.
 */
package com.torbedor.analytics.util;

import android.content.Context;
import android.telephony.TelephonyManager;

public final class SensorsDataUtils {

    private SensorsDataUtils() {
    }

    public static String getCarrier(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String name = tm == null ? null : tm.getSimOperatorName();
        return name == null ? "" : name;
    }
}
