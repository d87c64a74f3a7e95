package com.torbedor.iReader.cartoon;

import com.torbedor.iReader.DB.SPHelper;

/**
 * The cartoon reader's switches (double-click zoom, turning with the sensor, the prompt before reading over a mobile
 * network), a book's update-notice state and whether the last opened cartoon was newly added to the shelf; all kept
 * in the app's settings.
 */
public class CartoonHelper {
    private static final String KEY_DOUBLE_CLICK_ZOOM = "cartoon_double_click_zoom";
    private static final String KEY_SENSOR = "cartoon_read_sensor";
    private static final String KEY_NETWORK_PROMPT = "cartoon_network_prompt";
    private static final String KEY_NEW_BOOK_ADDED = "cartoon_new_book_added";
    private static final String KEY_UPDATE_NOTIFY = "cartoon_update_notify_";

    public static boolean isDoubleClickZoomEnable() {
        return SPHelper.getInstance().getBoolean(KEY_DOUBLE_CLICK_ZOOM, true);
    }

    public static void setDoubleClickZoomEnable(boolean enable) {
        SPHelper.getInstance().setBoolean(KEY_DOUBLE_CLICK_ZOOM, enable);
    }

    public static boolean isSensorEnable() {
        return SPHelper.getInstance().getBoolean(KEY_SENSOR, false);
    }

    public static void setSensorEnable(boolean enable) {
        SPHelper.getInstance().setBoolean(KEY_SENSOR, enable);
    }

    public static boolean isNetworkPromptEnable() {
        return SPHelper.getInstance().getBoolean(KEY_NETWORK_PROMPT, true);
    }

    public static void setNetworkPromptEnable(boolean enable) {
        SPHelper.getInstance().setBoolean(KEY_NETWORK_PROMPT, enable);
    }

    public static void setNewBookAdded(boolean added) {
        SPHelper.getInstance().setBoolean(KEY_NEW_BOOK_ADDED, added);
    }

    public static void saveUpdateNotifyState(String bookId, boolean on) {
        SPHelper.getInstance().setBoolean(KEY_UPDATE_NOTIFY + bookId, on);
    }
}
