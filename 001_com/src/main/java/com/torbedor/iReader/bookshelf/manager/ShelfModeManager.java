package com.torbedor.iReader.bookshelf.manager;

import com.torbedor.iReader.DB.SPHelper;

/**
 * The shelf's display mode settings that the reader follows too.
 */
public class ShelfModeManager {

    public static final String KEY_USE_DEVICE_FONT_SIZE = "shelf_use_device_font_size";

    /** Whether the reader's default text size follows the device's font size instead of the screen density. */
    public static boolean useDeviceFontSize() {
        return SPHelper.getInstance().getBoolean(KEY_USE_DEVICE_FONT_SIZE, false);
    }
}
