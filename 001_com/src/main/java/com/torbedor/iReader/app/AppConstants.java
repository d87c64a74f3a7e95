package com.torbedor.iReader.app;

/**
 * Whether the app's main screen has been started in this process (entries from outside, such as
 * the ad dispatch screen, go through the launcher first while it has not).
 */
public class AppConstants {
    public static volatile boolean appLaunched;

    /** The app's foreground state, where screens register to hear it (ForegroundMonitor). */
    public static ForegroundMonitor getInstance() {
        return ForegroundMonitor.getInstance();
    }

    /** The hint shown while the user is sent to authorize the withdrawal account. */
    public static final String AUTHOR_TIP = "授权后即可提现";
}
