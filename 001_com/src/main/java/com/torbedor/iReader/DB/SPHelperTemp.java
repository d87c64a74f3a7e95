package com.torbedor.iReader.DB;

/**
 * Passing state (shown tips, counters, last times) kept apart from SPHelper's settings.
 */
public final class SPHelperTemp extends PrefsStore {
    public static final String PREFS_FILE_NAME = "iReader_temp";
    private static SPHelperTemp instance;

    private SPHelperTemp() {
        super(PREFS_FILE_NAME);
    }

    public static SPHelperTemp getInstance() {
        synchronized (SPHelperTemp.class) {
            if (instance == null) {
                instance = new SPHelperTemp();
            }
            return instance;
        }
    }
}
