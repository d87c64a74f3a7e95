package com.torbedor.iReader.tools;

import com.torbedor.iReader.read.Config.ConfigMgr;

/** The reading screen's display settings. */
public class DisplayUtil {

    /** Whether the reader hides the system status bar while reading (the "show system bar" setting is off). */
    public static boolean isHideStatusBar() {
        return !ConfigMgr.getInstance().getReadConfig().mEnableShowSysBar;
    }
}
