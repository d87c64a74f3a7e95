package com.torbedor.iReader.ui.window;

/** Told of the reader's brightness controls: night, eye protection and system switches, and the brightness slider. */
public interface ListenerBright {
    void onSwitchNight(boolean enabled);

    void onSwitchProtectEyes(boolean enabled);

    /** The system brightness switch: on follows the system, off the brightness the reader saved. */
    void onSwitchSys(boolean enabled);

    /** The slider was let go at the brightness (0 to 100). */
    void onSeekBright(float bright);

    /** The slider moved to the brightness (0 to 100). */
    void onChangeBright(float bright);
}
