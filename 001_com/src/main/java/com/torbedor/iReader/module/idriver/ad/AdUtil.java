package com.torbedor.iReader.module.idriver.ad;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.DATE;

/** Helpers of the ad and operation slots the app shows itself. */
public class AdUtil {

    /** Records that the event (e.g. the closed float of one campaign) happened today, under the slot's key. */
    public static void setTodayEvent(String key, String eventValue) {
        SPHelper.getInstance().setString(key, eventValue);
        SPHelper.getInstance().setLong(key + "_time", PluginRely.getServerTimeOrPhoneTime());
    }

    /** Whether setTodayEvent recorded this event for the key today. */
    public static boolean isTodayEvent(String key, String eventValue) {
        long time = SPHelper.getInstance().getLong(key + "_time", 0);
        return eventValue != null && eventValue.equals(SPHelper.getInstance().getString(key, null))
                && DATE.isSameDayOfMillis(PluginRely.getServerTimeOrPhoneTime(), time);
    }
}
