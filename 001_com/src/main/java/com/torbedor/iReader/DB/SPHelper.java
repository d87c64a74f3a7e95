package com.torbedor.iReader.DB;

/**
 * The app's settings that stay across versions and users.
 */
public final class SPHelper extends PrefsStore {
    public static final String PREFS_FILE_NAME = "iReader_settings";
    private static final String KEY_IDEA_SWITCH = "idea_switch";
    private static SPHelper instance;

    private SPHelper() {
        super(PREFS_FILE_NAME);
    }

    public static SPHelper getInstance() {
        synchronized (SPHelper.class) {
            if (instance == null) {
                instance = new SPHelper();
            }
            return instance;
        }
    }

    /** The idea (reader comments) switch, on until the user turns it off. */
    public boolean isIdeaSwitchOn() {
        return getBoolean(KEY_IDEA_SWITCH, true);
    }

    public void setIdeaSwitch(boolean on) {
        setBoolean(KEY_IDEA_SWITCH, on);
    }
}
