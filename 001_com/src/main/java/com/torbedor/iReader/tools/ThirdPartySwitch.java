package com.torbedor.iReader.tools;

import com.torbedor.iReader.app.Device;

/**
 * Checks made before a request to a partner service is sent.
 */
public class ThirdPartySwitch {

    /** No network is connected (Device's type -1), so a request cannot go out. */
    public static boolean isNetworkUnavailable() {
        return Device.getNetworkType() == -1;
    }
}
